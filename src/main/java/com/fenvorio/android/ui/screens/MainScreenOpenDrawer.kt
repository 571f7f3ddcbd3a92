/*
 * Opens a Material 3 drawer, suspending until its open animation finishes; call from a coroutine.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun openDrawer(drawerState: DrawerState) { drawerState.open() }
