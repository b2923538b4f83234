/*
 * Each instance holds one captured value whose type depends on classId. The two composable
 * branches receive value, value, composer and changed flags. They OR in bits from composer.changed
 * and let shouldExecute decide between running and skipping the group. The font branch returns a
 * Typeface, and the last branch hands coordinates, tags and a name to the map view model.
 */
package org.maplibre.compose.location

import android.graphics.Typeface
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.PathParserKt
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import kotlin.text.MatcherMatchResult
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

/**
 * Several four-argument callbacks sharing one class, selected by [classId]:
 * 0 draws the bearing triangle, 1 forwards a lazy item to its content, 2 resolves a typeface,
 * any other value saves a local POI.
 */
class LocationPuckLambda1(
    @JvmField val classId: Int,
    @JvmField val captured: Any?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val colors = captured as LocationPuckColors
                val width = p1 as Float
                val height = p2 as Float
                val composer = p3 as GapComposer
                val changed = p4 as Int
                // When bits 2 and 4 of changed are both clear, 4 is ORed in if the composer
                // reports width as changed and 2 otherwise; if either bit is already set, changed
                // is kept as given.
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(width)) 4 else 2) or changed
                } else {
                    changed
                }
                // Height gets the same treatment in the next pair of bits, adding 32 or 16 only
                // when bits 16 and 32 are clear.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(height)) 32 else 16)
                }
                // Masking with 0x93 keeps bit 1 and both input bits. The value 146 is 2 + 16 +
                // 128, the pattern where width and height carry 2 and 16 rather than 4 and 32.
                if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                    // The path is a right triangle with its right angle at the origin, one leg
                    // down to height and one across to width, closed and painted with the bearing
                    // color.
                    val nodes = ArrayList<PathNode>(32)
                    nodes.add(PathNode.MoveTo(0f, 0f))
                    nodes.add(PathNode.LineTo(0f, height))
                    nodes.add(PathNode.LineTo(width, 0f))
                    nodes.add(PathNode.Close)
                    PathParserKt.Path_9cdaXJ4(
                        nodes, null, SolidColor(colors.bearingColor), 0f, 0f, 0f, 0f, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val content = captured as ComposableLambdaImpl
                val scope = p1 as LazyItemScopeImpl
                val composer = p3 as GapComposer
                var changed = p4 as Int
                // Only the scope is checked here, since the second argument is never read; 4 marks
                // it changed and 2 unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(scope)) 4 else 2)
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x83) != 130)) {
                    // The content lambda gets the scope, the composer and only bits 2, 4 and 8 of
                    // the flags, which are the mask 0xe.
                    content.invoke(scope, composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val intrinsics = captured as AndroidParagraphIntrinsics
                val family = p1 as SystemFontFamily
                val weight = p2 as FontWeight
                val style = p3 as FontStyle
                val synthesis = p4 as FontSynthesis
                // The paragraph's own font family resolver does the resolution, with style and
                // synthesis passed as their raw values.
                val result = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(family, weight, style.value, synthesis.value)
                // An immutable result is returned directly. Any other result is pushed onto the
                // front of resolvedTypefaces, linked to the previous head, and its typeface is
                // returned.
                return if (result !is TypefaceResult.Immutable) {
                    // Track the mutable result so later font loads can invalidate it
                    val node = MatcherMatchResult(result, intrinsics.resolvedTypefaces)
                    intrinsics.resolvedTypefaces = node
                    node.groups as Typeface
                } else {
                    result.value as Typeface
                }
            }
            else -> {
                // Latitude, longitude, the tag list and an optional name pass straight to
                // saveLocalPoi, and a null name is forwarded as null.
                val model = captured as MapViewModel
                val lat = p1 as Double
                val lon = p2 as Double
                val tags = p3 as List<*>
                val name = p4 as String?
                model.saveLocalPoi(lat, lon, tags, name = name)
                return unit
            }
        }
    }
}
