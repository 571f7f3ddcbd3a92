/*
 * Supplies a ConstraintLayout constrainAs block that hangs an element from a bottom guideline,
 * with a 10.dp inset on each side.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/** ConstraintLayout constraints for the block below the bottom guideline, with horizontal margins. */
internal class FooterConstraints(
    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // Only the top is linked, so the element's height comes from its own content rather
            // than from a span.
            top.linkTo(bottomGuideline)
            start.linkTo(parent.start, margin = 10.dp)
            end.linkTo(parent.end, margin = 10.dp)
        }
    }
}
