/*
 * Wires the app's screens into one Compose navigation host whose root is the devotions list.
 * Screens never hold the controller. Each one gets callbacks that either push a route built by a
 * Screen helper or pop the back stack. Routes that take an argument read it from their back stack
 * entry and use a default when it is absent. One devotions view model is created above the host
 * and passed to both the list and the detail screen, so the two share its state.
 */
package com.fenvorio.android.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.fenvorio.android.App
import com.fenvorio.android.ui.components.LoginCardSettings
import com.fenvorio.android.ui.screens.AuthenticationScreen
import com.fenvorio.android.ui.screens.BookmarksScreen
import com.fenvorio.android.ui.screens.DetailScreen
import com.fenvorio.android.ui.screens.DevotionsScreen
import com.fenvorio.android.ui.screens.HumorScreen
import com.fenvorio.android.ui.screens.InfoScreen
import com.fenvorio.android.ui.screens.LoginRegisterScreen
import com.fenvorio.android.ui.screens.ProfileScreen
import com.fenvorio.android.ui.screens.SettingsScreen
import com.fenvorio.android.ui.screens.TriviaScreen
import com.fenvorio.android.ui.screens.UnlimitedScreen
import com.fenvorio.android.ui.screens.UpgradeScreen
import com.fenvorio.android.util.Preferences
import com.fenvorio.android.util.restartApp
import com.fenvorio.android.viewModels.DevotionsScreenViewModel

/**
 * The caller owns the NavHostController and its back stack, so it can also navigate from outside
 * this graph. The default devotionsVm is resolved by viewModel() at this call site, before
 * NavHost, so it is scoped to the enclosing ViewModelStoreOwner rather than to a destination. It
 * therefore survives moves between the list and the detail screen. The cast of applicationContext
 * to App throws if the application class is anything else.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    onOpenDrawer: () -> Unit = {},
    // Shared ViewModel for devotions - needs local context for factory
    devotionsVm: DevotionsScreenViewModel = viewModel(
        factory = DevotionsScreenViewModel.Factory(
            LocalContext.current.applicationContext as App
        )
    ),
) {
    // Devotions is the start destination and so the bottom of the back stack, which the login and
    // register screens pop back to.
    NavHost(
        navController = navController,
        startDestination = Screen.Devotions.route
    ) {
        // Devotions - Main screen
        composable(Screen.Devotions.route) {
            // Read here during composition because the toggle lambda below runs later, outside
            // composition, and cannot read LocalContext itself.
            val context = LocalContext.current
            // The toggle treats an unsaved "is_dark_theme" as dark. So the first toggle saves
            // false, and later toggles invert the stored value. restartApp is then called with the
            // same context.
            DevotionsScreen(
                viewModel = devotionsVm,
                onDevotionClick = { devoId ->
                    navController.navigate(Screen.Detail.createRoute(devoId))
                },
                onHumorClick = { day ->
                    navController.navigate(Screen.Humor.createRoute(day))
                },
                onTriviaClick = { day ->
                    navController.navigate(Screen.Trivia.createRoute(day))
                },
                onOpenDrawer = onOpenDrawer, // Open drawer
                onToggleDarkMode = {
                    val currentlyDark = if (!Preferences.exist(context, "is_dark_theme")) true
                    else Preferences.getBoolean(context, "is_dark_theme")

                    Preferences.saveBoolean(context, "is_dark_theme", !currentlyDark)
                    restartApp(context)
                }
            )
        }

        // Detail
        composable(
            route = Screen.Detail.route,
            arguments = listOf(navArgument(Screen.Args.DEVO_ID) { type = NavType.StringType })
        ) { backStackEntry ->
            val devoId = backStackEntry.arguments?.getString(Screen.Args.DEVO_ID).orEmpty()
            // If the entry has no arguments bundle, orEmpty turns the null into an empty id.
            // onLoginClick pushes LoginRegister on top of this detail entry.
            DetailScreen(
                devoId = devoId,
                viewModel = devotionsVm, // Use shared ViewModel
                onBack = { navController.popBackStack() },
                onLoginClick = { navController.navigate(Screen.LoginRegister.route) }
            )
        }

        // Humor
        composable(
            route = Screen.Humor.route,
            arguments = listOf(navArgument(Screen.Args.HUMOR_DAY) { type = NavType.IntType })
        ) { backStackEntry ->
            val day = backStackEntry.arguments?.getInt(Screen.Args.HUMOR_DAY) ?: 1
            // The ?: 1 default applies only when the arguments bundle itself is null.
            // Bundle.getInt returns 0 for a missing key in an existing bundle.
            HumorScreen(
                day = day,
                onBack = { navController.popBackStack() }
            )
        }

        // Trivia
        composable(
            route = Screen.Trivia.route,
            arguments = listOf(navArgument(Screen.Args.TRIVIA_DAY) { type = NavType.IntType })
        ) { backStackEntry ->
            val day = backStackEntry.arguments?.getInt(Screen.Args.TRIVIA_DAY) ?: 1
            // Uses the same defaulting as Humor, reading TRIVIA_DAY instead.
            TriviaScreen(
                day = day,
                onBack = { navController.popBackStack() }
            )
        }

        // Bookmarks
        composable(Screen.Bookmarks.route) {
            // Tapping a bookmark pushes Detail above Bookmarks, so back returns to this list.
            BookmarksScreen(
                onBack = { navController.popBackStack() },
                onBookmarkClick = { devoId ->
                    navController.navigate(Screen.Detail.createRoute(devoId))
                }
            )
        }

        // Profile
        composable(Screen.Profile.route) {
            ProfileScreen(
                onBack = { navController.popBackStack() }
            )
        }

        // Auth - Login/Register options screen
        composable(Screen.LoginRegister.route) {
            // Login and Register are pushed above this entry, so backing out of either returns
            // here.
            LoginRegisterScreen(
                onShowLogin = {
                    navController.navigate(Screen.Login.route)
                },
                onShowRegister = {
                    navController.navigate(Screen.Register.route)
                },
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

        // Auth - Login screen
        composable(Screen.Login.route) {
            // Popping to Devotions with inclusive false clears every entry above it in one step.
            // For example, Devotions → Detail → LoginRegister → Login becomes just Devotions.
            // Content-change events are ignored.
            AuthenticationScreen(
                onFinish = {
                    navController.popBackStack(Screen.Devotions.route, inclusive = false)
                },
                onContentChanged = { },
                defaultContent = LoginCardSettings.SIGN_IN_TYPE
            )
        }

        // Auth - Register screen
        composable(Screen.Register.route) {
            // Opens on the sign-up card, otherwise the same as Login, including the pop back to
            // Devotions.
            AuthenticationScreen(
                onFinish = {
                    navController.popBackStack(Screen.Devotions.route, inclusive = false)
                },
                onContentChanged = { },
                defaultContent = LoginCardSettings.SIGN_UP_TYPE
            )
        }

        // Upgrade/Premium
        composable(Screen.Upgrade.route) {
            // Both purchase callbacks leave through navigateUp, while the back button uses
            // popBackStack.
            UpgradeScreen(
                onBack = { navController.popBackStack() },
                onPurchaseMonthly = {
                    navController.navigateUp()
                },
                onPurchaseYearly = {
                    navController.navigateUp()
                }
            )
        }

        // Unlimited
        composable(Screen.Unlimited.route) {
            // As with Bookmarks, opening a devotion stacks Detail above this screen.
            UnlimitedScreen(
                onBack = { navController.popBackStack() },
                onDevotionClick = { devoId ->
                    navController.navigate(Screen.Detail.createRoute(devoId))
                }
            )
        }

        // Settings
        composable(Screen.Settings.route) {
            // About and Legal share the Info route and differ only in the action id: 1 for About,
            // 2 for Legal.
            SettingsScreen(
                onBack = { navController.popBackStack() },
                onNavigateToAbout = { 
                    navController.navigate(Screen.Info.createRoute(1))
                },
                onNavigateToLegal = { 
                    navController.navigate(Screen.Info.createRoute(2))
                }
            )
        }

        // Info (About, Privacy)
        composable(
            route = Screen.Info.route,
            arguments = listOf(navArgument(Screen.Args.ACTION_ID) { type = NavType.IntType })
        ) { backStackEntry ->
            val infoType = backStackEntry.arguments?.getInt(Screen.Args.ACTION_ID) ?: 1
            // infoType falls back to 1, the About id, only when the arguments bundle is null.
            InfoScreen(
                actionId = infoType,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
