/*
 * Snapshots the layout scope's current container into a new RawConstraintSet each time it is
 * invoked, either seeding the start and end states or sending the set on the channel.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

private class UpdateConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val constraintSet = RawConstraintSet(
            scope.containerObject.clone()
        )
        // Once both sets exist, later changes go through the channel; the first one seeds both.
        if (start.value != null && end.value != null) {
            // trySend does not suspend, so this works from a plain non-suspending callback.
            channel.trySend(constraintSet)
        } else {
            start.value = constraintSet
            // Both states hold the same instance after the first call, so start and end match.
            end.value = start.value
        }
    }
}
