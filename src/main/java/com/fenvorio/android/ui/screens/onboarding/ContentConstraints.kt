/*
 * Supplies a ConstraintLayout constrainAs block that pins an element from the parent's top down to
 * a given bottom guideline, across the full parent width.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/** ConstraintLayout constraints that span from the parent top down to the bottom guideline. */
internal class ContentConstraints(
    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            // The 16.dp margin keeps the element's bottom edge clear of the guideline.
            bottom.linkTo(bottomGuideline, margin = 16.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
