/*
 * Constraint lambda that places a composable 16 dp below the given icon reference and spans it
 * between the parent's start and end, inset 8 dp on each side.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowIconConstraints(private val icon: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(icon.bottom, margin = 16.dp)
        scope.start.linkTo(scope.parent.start, margin = 8.dp)
        scope.end.linkTo(scope.parent.end, margin = 8.dp)
    }
}
