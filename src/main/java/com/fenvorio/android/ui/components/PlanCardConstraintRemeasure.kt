/*
 * Forces the ConstraintLayout to measure again by flipping a state that the measure policy reads
 * and by flagging the constraint set as dirty.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class PlanCardConstraintRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        // Negating the value means every call produces a change, even when it is made twice in a
        // row.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
