/*
 * Pins the constrained element to the parent's bottom-start corner, 16dp in from the start edge
 * and 16dp up from the bottom.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object StartMarginConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.start.linkTo(anchor = constraint.parent.start, margin = 16.dp)
        constraint.bottom.linkTo(anchor = constraint.parent.bottom, margin = 16.dp)
    }
}
