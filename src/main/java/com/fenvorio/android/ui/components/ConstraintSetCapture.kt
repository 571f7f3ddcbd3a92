/*
 * Each call takes a snapshot of the scope's current container object as a raw constraint set.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

private class ConstraintSetCapture(
    val scope: ConstraintLayoutScope,
    val start: MutableState<RawConstraintSet?>,
    val end: MutableState<RawConstraintSet?>,
    val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(
            scope.containerObject.clone()
        )
        // Once both start and end hold a set, each later snapshot is sent to the channel; trySend
        // does not suspend.
        if (start.value != null && end.value != null) {
            channel.trySend(set)
        } else {
            // Until then, start and end are both set to the same first snapshot.
            start.value = set
            end.value = start.value
        }
    }
}
