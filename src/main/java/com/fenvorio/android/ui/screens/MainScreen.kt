/*
 * Builds the app's root screen: a modal navigation drawer that wraps the navigation graph, plus a
 * dialog that shows one message at a time from MessageViewModel. Messages flow from the view
 * model's LiveData into Compose state, and the first enabled, not-yet-shown message becomes the
 * dialog's content. Confirming the dialog records its id and picks the next candidate from the
 * same list. One remembered NavController is shared by the deep-link effect, every drawer item and
 * AppNavGraph, so they all act on the same back stack. Login state from MainViewModel decides
 * which route several drawer items open, and DrawerHeader renders the user's photo, name and email
 * with fallbacks.
 */
package com.fenvorio.android.ui.screens

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.firestore.models.MessageModel
import com.fenvorio.android.firestore.models.SalemUserModel
import com.fenvorio.android.firestore.viewmodels.MessageViewModel
import com.fenvorio.android.firestore.viewmodels.MessageViewModelFactory
import com.fenvorio.android.navigation.AppNavGraph
import com.fenvorio.android.navigation.Screen
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.MessageDialog
import com.fenvorio.android.viewModels.MainViewModel
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import kotlinx.coroutines.launch

/**
 * Root composable; the default messageViewModel casts the application context to App, so if the
 * running Application is not an App the cast throws ClassCastException when the default is built.
 */
@Composable
fun MainScreen(

    mainViewModel: MainViewModel,
    billingViewModel: SalemBillingViewModel,
    deepLinkIntent: Intent?,
    messageViewModel: MessageViewModel = viewModel(
        factory = MessageViewModelFactory(
            LocalContext.current.applicationContext as App
        )
    )
) {
    // Remembered so the same controller and back stack survive recomposition; the deep-link
    // effect, the drawer items and AppNavGraph all navigate through this one instance.
    val navController = rememberNavController()
    // The drawer starts closed; it opens only through onOpenDrawer passed to AppNavGraph, and each
    // item click closes it again.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // A null user counts as not logged in wherever the code tests isLoggedIn() == true, but the
    // Unlimited item tests == false, so a null user skips its login branch.
    val currentUser by mainViewModel.currentUser.collectAsState<SalemUserModel?>()
    val isUnlimited by mainViewModel.isUnlimited.collectAsState()
    // drawerState.open() and close() are suspend functions, so click handlers launch them in this
    // composition-bound scope instead of calling them directly.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Used for the drawer labels and the message dialog; DrawerHeader reads
    // DevotionThemeSettings.currentFontFamily instead.
    val fontFamily = rememberSelectedFontFamily()

    // The initial emptyList() means no dialog appears until the LiveData emits a list.
    val messages by messageViewModel.messages
        .observeAsState(emptyList())

    // Active message currently shown
    var activeMessage by remember { mutableStateOf<MessageModel?>(null) }

    // Load messages immediately
    LaunchedEffect(Unit) {
        // Keyed on Unit, so loading starts once when MainScreen enters composition and is not
        // repeated on recomposition.
        messageViewModel.loadMessages()
    }

    // Pick next message each time messages update
    LaunchedEffect(messages) {
        // Reruns whenever a new messages list arrives and takes the first match in list order; for
        // example, [A disabled, B enabled but shown, C enabled and unseen] yields C. If nothing
        // matches, activeMessage becomes null and the dialog disappears, including when a new list
        // replaces one that was showing.
        activeMessage = messages
            .filter {
                // isMessageShown is queried per candidate, so the shown-state is read fresh on
                // every pick rather than cached here.
                it.enable &&
                        !messageViewModel.isMessageShown(it.docId)
            }.firstOrNull()
    }

    // Show message if available
    activeMessage?.let { message ->
        MessageDialog(
            message = message,
            onConfirm = {
                // User dismissed it: remember this message
                messageViewModel.setMessageShown(message.docId)

                // Recompute next unseen message
                activeMessage = messages
                    .filter {
                        // Same selection rule as the effect above; moving on depends on
                        // isMessageShown returning true for the id just passed to setMessageShown,
                        // otherwise the confirmed message is picked again.
                        it.enable &&
                                !messageViewModel.isMessageShown(it.docId)
                    }
                    .firstOrNull()
            },

            fontFamily = fontFamily
        )
    }

    // Handle deep links
    LaunchedEffect(deepLinkIntent) {
        // Keyed on the intent, so a new intent object reruns this; any intent with a data URI
        // leads to Devotions whatever the URI holds, while a null intent or one without data does
        // nothing.
        deepLinkIntent?.data?.let { uri ->
            Log.d("DEEP_LINK", "Received: $uri")
            // popUpTo with inclusive = true removes the existing Devotions entry and everything
            // above it before pushing a fresh one, so repeated deep links do not stack duplicate
            // Devotions screens.
            navController.navigate(Screen.Devotions.route) {
                popUpTo(Screen.Devotions.route) { inclusive = true }
            }
        }
    }

    // Each item navigates or launches an activity, then launches drawerState.close(); selected is
    // false for every item, so none is ever highlighted.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {

                // Header
                DrawerHeader(currentUser)

                HorizontalDivider()

                // Devotions
                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.devotions),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        navController.navigate(Screen.Devotions.route) {
                            // Same back-stack reset as the deep-link handler, so choosing
                            // Devotions from deep inside the app returns to a single Devotions
                            // entry.
                            popUpTo(Screen.Devotions.route) { inclusive = true }
                        }
                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Home, contentDescription = null) }
                )

                // Profile / Login
                NavigationDrawerItem(
                    label = {
                        Text(
                            if (currentUser?.isLoggedIn() == true)
                                stringResource(R.string.profile)
                            else
                                stringResource(R.string.signuplogin),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },

                    selected = false,
                    onClick = {
                        val route =
                            if (currentUser?.isLoggedIn() == true)
                                Screen.Profile.route
                            else
                                Screen.LoginRegister.route

                        navController.navigate(route)
                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Person, contentDescription = null) }
                )

                // Bookmarks
                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.bookmarks),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        if (currentUser?.isLoggedIn() == true)
                            navController.navigate(Screen.Bookmarks.route)
                        else
                            navController.navigate(Screen.LoginRegister.route)

                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Star, contentDescription = null) }
                )

                // UNLIMITED / UPGRADE
                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.menu_unlimited),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        // Known user who is not logged in → login screen
                        if (currentUser?.isLoggedIn() == false) {
                            // Reached only for a non-null user whose isLoggedIn() is false; with a
                            // null user and isUnlimited false, control goes to the Upgrade branch
                            // instead.
                            navController.navigate(Screen.LoginRegister.route)
                        }
                        // Unlimited → Unlimited screen
                        else if (isUnlimited) {
                            // isUnlimited is read from its collected state value, so the route
                            // follows the most recent emission.
                            navController.navigate(Screen.Unlimited.route)
                        }
                        // Not unlimited → Upgrade screen
                        else {
                            // Covers logged-in users without unlimited access and a null user
                            // without it.
                            navController.navigate(Screen.Upgrade.route)
                        }

                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Lock, contentDescription = null) }
                )

                // Prayer request
                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.menu_prayer),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        try {
                            // startActivity throws when no installed app handles the VIEW intent;
                            // the catch keeps the click from crashing and the drawer still closes
                            // afterwards.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "https://www.prayer-site.example/online-prayer-request?utm_source=app&utm_medium=DBDAndroid".toUri()
                                )
                            )
                        } catch (e: Exception) {
                            // The failure is only printed; the user gets no visible feedback.
                            e.printStackTrace()
                        }
                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Favorite, contentDescription = null) }
                )


                // Feedback

                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.menu_feedback),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        try {
                            // Try to open the Play Store app
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "market://details?id=com.fenvorio.android".toUri()
                                )
                            )
                        } catch (e: Exception) {
                            // If Play Store app is not installed, fallback to browser; with none
                            // either, the drawer still closes.
                            try {
                                // Web fallback for devices where no app handles the market:
                                // scheme.
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        "https://play.google.com/store/apps/details?id=com.fenvorio.android".toUri()
                                    )
                                )
                            } catch (browserError: Exception) {
                                // A failed fallback is also only printed, and the click still ends
                                // by closing the drawer.
                                browserError.printStackTrace()
                            }
                            // The first error is printed after the fallback attempt, whether or
                            // not the fallback succeeded.
                            e.printStackTrace()
                        }
                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.ThumbUp, contentDescription = null) }
                )


                // Settings
                NavigationDrawerItem(
                    label = {
                        Text(
                            stringResource(R.string.settings),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        navController.navigate(Screen.Settings.route)
                        scope.launch { drawerState.close() }
                    },
                    icon = { Icon(Icons.Filled.Settings, contentDescription = null) }
                )

                // Separates the account action at the bottom from the navigation items above it.
                HorizontalDivider()

                // Logout / Login
                NavigationDrawerItem(
                    label = {
                        Text(
                            if (currentUser?.isLoggedIn() == true)
                                stringResource(R.string.menu_logout)
                            else
                                stringResource(R.string.signuplogin),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Light,
                                fontFamily = fontFamily,
                                letterSpacing = 0.25.sp
                            )
                        )
                    },
                    selected = false,
                    onClick = {
                        if (currentUser?.isLoggedIn() == true)
                            mainViewModel.signOut()
                        else
                            navController.navigate(Screen.LoginRegister.route)

                        scope.launch { drawerState.close() }
                    },
                    icon = {
                        Icon(
                            if (currentUser?.isLoggedIn() == true)
                                Icons.AutoMirrored.Filled.Logout
                            else
                                Icons.AutoMirrored.Filled.Login,
                            contentDescription = null
                        )
                    }
                )
            }
        }
    ) {
        // The graph receives the same controller the drawer uses; onOpenDrawer launches open() in
        // scope because open() is a suspend function.
        AppNavGraph(
            navController = navController,
            onOpenDrawer = { scope.launch { drawerState.open() } }
        )
    }
}

/**
 * Shows the user's photo, name and email, replacing each missing part with an app icon or a string
 * resource; a null user shows every fallback.
 */
@Composable
private fun DrawerHeader(user: SalemUserModel?) {

    // A missing URL becomes an empty string here and is turned into a null model below.
    val photoURL = user?.profileImageUrl ?: ""

    // The fixed 160dp height with BottomStart alignment and 16dp padding places the photo and text
    // in the lower-left corner of the header.
    Box(
        Modifier
            .fillMaxWidth()
            .height(160.dp)
            .padding(16.dp),
        contentAlignment = Alignment.BottomStart
    ) {
        Column {

            // ifEmpty { null } passes a null model, so Coil shows the fallback painter instead of
            // trying to load an empty URL; placeholder covers the time a load is running and error
            // covers a failed load, all with the same icon.
            AsyncImage(
                model =photoURL.ifEmpty {null},
                contentDescription = "Profile photo",
                placeholder = painterResource(R.drawable.ic_app_icon),
                error = painterResource(R.drawable.ic_app_icon),
                fallback = painterResource(R.drawable.ic_app_icon),
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            // Fixed gap between the photo and the name line.
            Spacer(Modifier.height(8.dp))

            Text(
                text = if (user != null) {
                    // Joining with a space and then trimming removes the stray space when one part
                    // is missing: firstName "Ann" with a null lastName gives "Ann", and both null
                    // give "".
                    val name = ((user.firstName ?: "") + " " + (user.lastName ?: ""))
                        .trim()

                    // isBlank also catches names made only of whitespace, such as "  ", which fall
                    // back to the username string.
                    if (name.isBlank())
                        stringResource(R.string.username)
                    else name
                } else {
                    // With no user at all, the same username resource is shown.
                    stringResource(R.string.username)
                },

                fontFamily = DevotionThemeSettings.currentFontFamily,
                style = MaterialTheme.typography.titleMedium
            )

            // The elvis operator replaces only null, so an empty email string is shown as empty
            // text rather than the email resource.
            Text(
                text = user?.emailAddress
                    ?: stringResource(R.string.email),
                fontFamily = DevotionThemeSettings.currentFontFamily,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
