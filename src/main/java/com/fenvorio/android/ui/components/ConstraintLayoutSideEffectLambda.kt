/*
 * Wraps the scope's current constraints in a RawConstraintSet after composition: the first
 * snapshot fills both start and end, and each later one is offered to the channel.
 */
package com.fenvorio.android.ui.components

import androidx.constraintlayout.compose.ConstraintLayoutScope

internal class ConstraintLayoutSideEffectLambda(
    private val scope: ConstraintLayoutScope,
    private val start: androidx.compose.runtime.MutableState<androidx.constraintlayout.compose.RawConstraintSet?>,
    private val end: androidx.compose.runtime.MutableState<androidx.constraintlayout.compose.RawConstraintSet?>,
    private val channel: kotlinx.coroutines.channels.Channel<androidx.constraintlayout.compose.RawConstraintSet>
) : Function0<Unit> {
    override fun invoke() {
        val rawSet = androidx.constraintlayout.compose.RawConstraintSet(scope.containerObject.clone())
        // The first set is stored directly; later ones are sent through the channel
        if (start.value != null && end.value != null) {
            // trySend does not suspend; if the channel cannot take the set, the call fails and
            // this snapshot is dropped.
            channel.trySend(rawSet)
        } else {
            start.value = rawSet
            // start and end hold the same set object after the first pass.
            end.value = start.value
        }
    }
}
