/*
 * Acts as a semantics block that sets designInfoProvider to the given Measurer2, exposing the
 * layout's measurer through the semantics of the node it is applied to.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

import kotlin.Unit
import kotlin.jvm.functions.Function1

class ConstraintLayoutDesignInfo(
    private val measurer: Measurer2,
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
