package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/** Links the end and bottom to the parent's end and bottom with an 8dp margin. */
internal object EndMarginConstraint : (ConstrainScope) -> Unit {
    /**
     * Holds no state, so this single object can be passed to every constrained element.
     */
    override fun invoke(constraint: ConstrainScope) {
        constraint.end.linkTo(anchor = constraint.parent.end, margin = 8.dp)
        constraint.bottom.linkTo(anchor = constraint.parent.bottom, margin = 8.dp)
    }
}
