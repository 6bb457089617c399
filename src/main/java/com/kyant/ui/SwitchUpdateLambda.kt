/*
 * Holds the arguments of one Switch or RadioButton call and replays that call with a given
 * Composer: classId 0 picks Switch, any other value picks RadioButton.
 */
package com.kyant.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class SwitchUpdateLambda(
    private val checked: Boolean,
    private val onCheckedChange: ((Boolean) -> Unit)?,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
    private val classId: Int
) : (Composer, Int) -> Unit {

    /**
     * The Int parameter is not read; the captured flags go on with bit 0 set, e.g. 6 becomes 7,
     * before updateChangedFlags.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            0 -> Switch(
                checked, onCheckedChange,
                modifier,
                composer, updateChangedFlags(changed or 1),
                defaults
            )
            else -> RadioButton(
                checked, onCheckedChange,
                modifier,
                composer, updateChangedFlags(changed or 1),
                defaults
            )
        }
    }
}
