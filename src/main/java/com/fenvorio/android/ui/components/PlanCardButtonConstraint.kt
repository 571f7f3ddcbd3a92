/*
 * Builds a reusable constraint block that puts a child 16.dp below the referenced button. It keeps
 * 16.dp margins from the parent's start and end edges, so it stays horizontally centred.
 */
package com.fenvorio.android.ui.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PlanCardButtonConstraint(
    private val buttonRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraintScope: ConstrainScope) {
        // top
        constraintScope.top.linkTo(buttonRef.bottom, 16.dp)

        // start
        constraintScope.start.linkTo(constraintScope.parent.start, 16.dp)

        // end
        constraintScope.end.linkTo(constraintScope.parent.end, 16.dp)
    }
}
