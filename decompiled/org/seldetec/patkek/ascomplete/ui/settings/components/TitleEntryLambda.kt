/*
 * Renders a text string in one of four ways, chosen by kind, whenever it is invoked with a
 * composer and flags. Kind 0 hands the text to TitleEntry. Kinds 1, 2 and any other value call
 * Text directly, but only when composer.shouldExecute agrees; otherwise they skip to the group
 * end. The secondary constructor always selects kind 0.
 */
package org.seldetec.patkek.ascomplete.ui.settings.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

class TitleEntryLambda(val text: String, val kind: Int, @Suppress("UNUSED_PARAMETER") tag: Byte) : Function2<GapComposer, Int, kotlin.Unit> {

    // The int argument is ignored; this constructor always builds the TitleEntry variant.
    constructor(@Suppress("UNUSED_PARAMETER") ignored: Int, text: String) : this(text, 0, 0)

    override fun invoke(composer: GapComposer, flags: Int) {
        when (kind) {
            0 -> {
                // Kind 0 ignores the incoming flags and passes TitleEntry flags built from the
                // constant 1.
                val changed = updateChangedFlags(1)
                TitleEntry(text, composer, changed)
            }
            1 -> {
                // The low bit and whether the two low bits equal 2 decide whether to run; flags 2
                // gives shouldExecute(0, false).
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    Text(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Unlike kind 1, this passes TextOverflow.Ellipsis, 1 and different flag
                    // constants.
                    Text(text, null, 0L, 0L, null, null, 0L, null, 0L, TextOverflow.Ellipsis, false, 1, 0, null, composer, 0, 24960, 241662)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here, including negative values.
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    var modifier = Modifier.padding(horizontal = 8.dp)
                    // The padded modifier goes where the other kinds pass null.
                    Text(text, modifier, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

}
