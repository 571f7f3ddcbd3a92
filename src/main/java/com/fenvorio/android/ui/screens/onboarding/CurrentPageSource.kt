/*
 * Exposes the pager's current page index as a function, so snapshotFlow can track its changes.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState

internal class CurrentPageSource(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
