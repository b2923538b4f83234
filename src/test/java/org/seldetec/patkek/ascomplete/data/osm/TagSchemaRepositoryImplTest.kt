/*
 * Checks the tag editor's suggestions as pure function calls. Key suggestions cap at six for blank
 * input and eight for typed input. Value suggestions come from the key's known values, and
 * matching ignores case.
 */
package org.seldetec.patkek.ascomplete.data.osm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TagSchemaRepositoryImplTest {
    private val repository = TagSchemaRepositoryImpl()

    @Test
    fun blankKeyOffersTheFirstSixCommonKeysEvenWhenUsed() {
        // With blank input, usedKeys is not applied: surveillance is listed as used, yet the
        // result is still the first six common keys.
        val keys = repository.keySuggestions("", usedKeys = listOf("surveillance"))

        assertEquals(TagSchemaData.commonKeys.take(6).map { it.key }, keys)
    }

    @Test
    fun typedKeyOffersAtMostEightUnusedKeysContainingIt() {
        // Uppercase input matches lowercase keys, and camera:type is left out because it is
        // already used. Exactly eight come back, in the order shown.
        val keys = repository.keySuggestions("CAMERA", usedKeys = listOf("camera:type"))

        assertEquals(
            listOf("camera:mount", "camera:direction", "camera:angle", "camera:model", "speed_camera",
                "camera:features", "camera:recording", "camera:height"),
            keys
        )
    }

    @Test
    fun valuesComeFromTheMatchingKeyFilteredByTheTypedText() {
        // The key is looked up regardless of case. Blank text returns all values, "PAN" keeps
        // those containing it regardless of case, and an unknown key gives an empty list.
        assertEquals(listOf("fixed", "dome", "panning", "doorbell", "panorama"),
            repository.valueSuggestions("Camera:Type", ""))
        assertEquals(listOf("panning", "panorama", "panorama_with_ptz"),
            repository.valueSuggestions("camera:type", "PAN"))
        assertTrue(repository.valueSuggestions("unknown:key", "").isEmpty())
    }
}
