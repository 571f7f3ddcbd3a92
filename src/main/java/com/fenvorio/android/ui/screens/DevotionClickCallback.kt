/*
 * A no-argument click callback that forwards the held devotion's devoID to the given handler.
 */
package com.fenvorio.android.ui.screens

import com.fenvorio.android.firestore.models.DevotionModel

internal class DevotionClickCallback(
    private val onDevotionClick: (String) -> Unit,
    private val devotion: DevotionModel
) : () -> Unit {
    override fun invoke() {
        onDevotionClick(devotion.devoID)
    }
}
