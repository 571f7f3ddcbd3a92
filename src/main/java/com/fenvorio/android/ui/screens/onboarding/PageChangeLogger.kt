/*
 * Flow collector that writes each received page index to the debug log under the PAGE_CHANGE tag.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal object PageChangeLogger : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        Log.d("PAGE_CHANGE", "Page changed to $value")
    }
}
