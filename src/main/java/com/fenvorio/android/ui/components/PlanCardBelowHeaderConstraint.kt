/*
 * Builds a reusable constraint block that places a child directly under the given header
 * reference. Its start and end are tied to the parent edges, with no margins.
 */
package com.fenvorio.android.ui.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PlanCardBelowHeaderConstraint(
    private val headerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraintScope: ConstrainScope) {
        // top
        constraintScope.top.linkTo(headerRef.bottom)

        // start
        constraintScope.start.linkTo(constraintScope.parent.start)

        // end
        constraintScope.end.linkTo(constraintScope.parent.end)
    }
}
