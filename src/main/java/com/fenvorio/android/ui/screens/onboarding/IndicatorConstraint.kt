/*
 * ConstraintLayout constraint block for one element. It places the element 20 dp below the bottom
 * of the given indicator reference and 16 dp above the parent's bottom edge.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IndicatorConstraint(
    private val indicator: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(indicator.bottom, margin = 20.dp)
            bottom.linkTo(parent.bottom, margin = 16.dp)
        }
    }
}
