/*
 * Builds a constraint block that puts a child 16.dp below the referenced divider, aligned to the
 * parent start. Its end is left unconstrained, so it is not centred.
 */
package com.fenvorio.android.ui.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PlanCardDividerConstraint(
    private val dividerRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraintScope: ConstrainScope) {
        // top
        constraintScope.top.linkTo(dividerRef.bottom, 16.dp)

        // start
        constraintScope.start.linkTo(constraintScope.parent.start)
    }
}
