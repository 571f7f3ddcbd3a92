/*
 * Supplies a ConstraintLayout constrainAs block that places an element between a header reference
 * and a bottom guideline, stretched across the parent's width.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/** ConstraintLayout constraints that constrain to header bottom and bottom guideline. */
internal class BelowHeaderConstraints(
    private val header: ConstrainedLayoutReference,
    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // Both vertical edges are linked, so the 20.dp gap below the header and the 16.dp gap
            // above the guideline together fix the element's vertical span.
            top.linkTo(header.bottom, margin = 20.dp)
            bottom.linkTo(bottomGuideline, margin = 16.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
