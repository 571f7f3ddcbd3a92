/*
 * Stores a composable lambda rendering SponsorshipView for the app name "dbd".
 */
package com.dorrerex.tools.sponsorship.ui

import androidx.compose.runtime.Composable

internal val dbdSponsorshipView: @Composable () -> Unit = {
    SponsorshipView(appName = "dbd")
}
