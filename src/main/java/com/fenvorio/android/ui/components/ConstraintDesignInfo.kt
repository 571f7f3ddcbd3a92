/*
 * Supplies a semantics block that publishes the constraint measurer as the node's design info
 * provider, so design tooling can query layout data.
 */
package com.fenvorio.android.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.DesignInfoProvider
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

private class ConstraintDesignInfo(
    val measurer: Measurer2
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(prop: SemanticsPropertyReceiver) {
        prop.designInfoProvider = measurer as DesignInfoProvider
    }
}
