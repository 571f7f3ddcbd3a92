/*
 * Closes a Material 3 drawer, suspending until its close animation finishes.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) { drawerState.close() }
