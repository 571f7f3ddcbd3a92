/*
 * Requests a new constraint layout measurement: flipping the Boolean changes a state that measure
 * reads, and the constraint set is flagged as known dirty.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

private class ConstraintRemeasureTrigger(
    val remeasureRequesterState: MutableState<Boolean>,
    val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        remeasureRequesterState.value =
            !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
