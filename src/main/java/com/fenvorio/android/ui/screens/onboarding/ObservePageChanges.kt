/*
 * Turns the pager's current page into a snapshot flow and logs each new value until its coroutine
 * is cancelled.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

internal suspend fun observePageChanges(pagerState: PagerState) {
    snapshotFlow(CurrentPageSource(pagerState)).collect(PageChangeLogger)
}
