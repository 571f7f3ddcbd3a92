/*
 * Constraint block that places an element 10 dp below the parent's top edge and centers it
 * horizontally within the parent.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TopToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(parent.top, margin = 10.dp)
            centerHorizontallyTo(parent)
        }
    }
}
