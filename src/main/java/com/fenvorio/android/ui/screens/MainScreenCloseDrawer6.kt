/*
 * Closes a Material 3 drawer, returning only after the close animation completes.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) { drawerState.close() }
