/*
 * Snapshots the layout scope's current constraints on each call. The first snapshot seeds both the
 * start and end states, and every later one is offered to the channel.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) :() -> Unit {
    override fun invoke() {
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        if (start.value == null || end.value == null) {
            start.value = rawConstraintSet
            end.value = start.value
        } else {
            // trySend does not suspend, so a snapshot is dropped if the channel cannot take it
            // right away.
            channel.trySend(rawConstraintSet)
        }
    }
}
