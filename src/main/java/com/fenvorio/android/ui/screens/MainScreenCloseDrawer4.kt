/*
 * Closes a Material 3 drawer; must run inside a coroutine, since closing suspends.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) { drawerState.close() }
