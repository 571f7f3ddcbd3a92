/*
 * Click callback that launches a coroutine in the given scope, which animates the pager one page
 * forward through advanceToNextPage.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdvanceClick(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
): () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            advanceToNextPage(pagerState)
        }
    }
}
