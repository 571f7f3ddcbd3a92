/*
 * Holds one composable lambda that previews PermissionCard with fixed prompt text and an empty
 * grant callback.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPermissionCardKt {
    
    /**
     * permissionGranted is true, so this previews the already-granted case.
     */
    val permissionCardPreview: @Composable () -> Unit = {
        PermissionCard(
            title = "Would you like to receive daily inspiration?",
            description = "We'd love to send you daily verses to support your spiritual journey. May we send you notifications?",
            permissionGranted = true,
            onGrantClicked = { }
        )
    }
}
