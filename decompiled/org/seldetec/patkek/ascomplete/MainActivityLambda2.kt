/*
 * A lambda object that composes App with its captured settings, and classId selects its role. With
 * id 0 it checks the changed flags in p2 through shouldExecute and skips the group when told to.
 * Any other id calls App directly, with updated changed flags.
 */
package org.seldetec.patkek.ascomplete

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

import org.seldetec.patkek.ascomplete.data.preferences.Settings

class MainActivityLambda2 : Function2<GapComposer, Int, Unit> {
	// 0: composable content, 1: recomposition of the enclosing call
	@JvmField val classId: Int
	@JvmField val settings: Settings

	constructor(settings: Settings) {
		classId = 0
		this.settings = settings
	}

	constructor(settings: Settings, changed: Int) {
		classId = 1
		this.settings = settings
	}

	override fun invoke(p1: GapComposer, p2: Int) = p1.run {
		when (classId) {
			0 -> if (shouldExecute(p2 and 1, p2 and 0b11 != 0b10)) {
				App(settings, this, 8)
			} else {
				skipToGroupEnd()
			}
			else -> App(settings, this, updateChangedFlags(9))
		}
	}
}
