/*
 * Closes a Material 3 drawer; a cancelled caller stops the close animation.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) { drawerState.close() }
