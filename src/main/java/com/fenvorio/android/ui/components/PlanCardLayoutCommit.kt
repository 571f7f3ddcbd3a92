/*
 * Takes a snapshot of the layout scope's current constraints each time it runs. The first run,
 * while either state is still null, seeds both start and end with the same set. Later snapshots go
 * to the channel.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class PlanCardLayoutCommit(
    private val scope: ConstraintLayoutScope,
    private val startState: MutableState<RawConstraintSet?>,
    private val endState: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {

    override fun invoke() {
        // current state
        val currentState = RawConstraintSet(scope.containerObject.clone())

        // compare
        if (startState.value == null || endState.value == null) {
            // starter values
            startState.value = currentState
            endState.value = startState.value
        } else {
            // send
            channel.trySend(currentState)
        }
    }
}
