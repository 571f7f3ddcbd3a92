/*
 * Pins a constrained composable's top, start and end edges to its parent, leaving its bottom edge
 * free.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
