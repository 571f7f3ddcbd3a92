package com.fenvorio.android.viewModels

import com.fenvorio.android.model.DevotionListItem

/**
 * Sealed interface representing every possible UI state
 * for the Devotions list screen.
 */
sealed interface DevotionsUiState {

    /** Data is being fetched from Firestore. */
    data object Loading : DevotionsUiState

    /** Devotions loaded successfully. [items] contains the mixed list of
     *  content cards and ad banner slots in display order. */
    data class Success(val items: List<DevotionListItem>) : DevotionsUiState

    /** Fetch completed but returned no devotions. */
    data object Empty : DevotionsUiState

    /** Fetch failed. [message] holds a human-readable description. */
    data class Error(val message: String) : DevotionsUiState
}
