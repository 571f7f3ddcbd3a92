/*
 * Ties a child's top, start and end to the parent's matching edges, placing it at the top and
 * centring it horizontally.
 */
package com.fenvorio.android.ui.components

import androidx.constraintlayout.compose.ConstrainScope

internal object PlanCardParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        constraintScope.top.linkTo(constraintScope.parent.top)
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
    }
}
