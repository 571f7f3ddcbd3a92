/*
 * Builds the profile editing screen: the stateful ProfileScreen reads the signed-in user, keeps
 * editable copies of its name, motto and photo URL in Compose state, and turns ViewModel results
 * into toasts, while ProfileScreenContent only draws the values and callbacks it is handed. Text
 * edits stay in local state until Save copies them onto the user object and passes it to
 * UserViewModel; a blocked user gets AccountBlockedDialog instead. Photo changes go through the
 * system media picker to an upload coroutine that receives the upload flag, image URL and
 * blocked-dialog state as shared MutableState holders. Password changes swap the form for
 * NewPasswordCard and show a progress dialog until an AuthenticationViewModel success or failure
 * flag clears it. Four previews render ProfileScreenContent in its filled, empty, uploading and
 * password-card states.
 */
package com.fenvorio.android.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.fenvorio.android.ui.components.AccountBlockedDialog
import com.fenvorio.android.ui.components.NewPasswordCard
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.viewModels.AuthenticationViewModel
import com.fenvorio.android.viewModels.AuthenticationViewModelFactory
import com.fenvorio.android.viewModels.UserViewModel
import com.fenvorio.android.viewModels.UserViewModelFactory
import com.dorrerex.analytics.FirebaseSalemAnalytics
import kotlinx.coroutines.launch

private const val TAG = "ProfileScreen"

/**
 * Main profile screen - handles data binding and delegates to [ProfileScreenContent] for rendering.
 */
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    userViewModel: UserViewModel = viewModel(
        factory = UserViewModelFactory(LocalContext.current.applicationContext as App),
    ),
    authenticationViewModel: AuthenticationViewModel = viewModel(
        factory = AuthenticationViewModelFactory(LocalContext.current.applicationContext as App),
    ),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The user is looked up again on every recomposition, but the remembered states below read it
    // only on first composition, so later changes to the user do not reset what is being edited; a
    // null user leaves every field as an empty string.
    val user = SalemAuth.getInstance(App.get()).user

    var firstName by remember { mutableStateOf(user?.firstName ?: "") }
    var lastName by remember { mutableStateOf(user?.lastName ?: "") }
    var motto by remember { mutableStateOf(user?.motto ?: "") }
    // Held as a MutableState object rather than only a delegate, so the same holder can be passed
    // to the upload coroutine while the delegate on the next line reads it for rendering.
    val profileImageUrlState = remember { mutableStateOf(user?.profileImageUrl ?: "") }
    var profileImageUrl by profileImageUrlState
    // Like the image URL, the upload flag is kept as an object so the coroutine and this screen
    // share one holder; while it is true the photo picker and the Save button are both blocked.
    val isUploadingState = remember { mutableStateOf(false) }
    var isUploading by isUploadingState
    val email = user?.emailAddress ?: ""
    var showChangePassword by remember { mutableStateOf(false) }
    var showPasswordProgressDialog by remember { mutableStateOf(false) }

    // The initial value is null, so the toast effect below does nothing until the ViewModel
    // actually emits a result.
    val didUserUpdateProfile by userViewModel.didUserUpdateProfile.observeAsState(null)
    // Both password flags default to false, so their effects stay idle on first composition and
    // run only when a flag flips to true.
    val didChangePasswordSuccess by authenticationViewModel.didChangePasswordSuccess.observeAsState(false)
    val didChangePasswordFail by authenticationViewModel.didChangePasswordFail.observeAsState(false)
    // Shared by the Save handler, the upload coroutine and the dialog at the bottom; any of them
    // can set it, and only the dialog's dismiss clears it.
    val showAccountBlockedDialog = remember { mutableStateOf(false) }

    // On success both the progress dialog and the password card close, so the form comes back
    // without any user action.
    LaunchedEffect(didChangePasswordSuccess) {
        if (didChangePasswordSuccess) {
            showPasswordProgressDialog = false
            showChangePassword = false
            Toast.makeText(context, "Password changed successfully", Toast.LENGTH_SHORT).show()
        }
    }
    // On failure only the progress dialog closes; showChangePassword stays true, so the card
    // remains open and the user can submit again.
    LaunchedEffect(didChangePasswordFail) {
        if (didChangePasswordFail) {
            showPasswordProgressDialog = false
            Toast.makeText(context, "Password change failed. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    // The launcher must be registered during composition, not inside the click handler; the picker
    // hands back null when the user cancels, and that case returns without doing anything.
    val photoPickLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri: Uri? ->
            if (uri == null) return@rememberLauncherForActivityResult
            val userDocId = user?.userDocId
            if (userDocId.isNullOrEmpty()) {
                // Without a document id there is nothing to upload against, so the picked image is
                // dropped after the toast and no coroutine starts.
                Toast.makeText(context, "User not found", Toast.LENGTH_SHORT).show()
                return@rememberLauncherForActivityResult
            }
            scope.launch {
                // The states are this screen's own: the upload writes the new URL into
                // profileImageUrl so the avatar reloads without rereading the user.
                uploadProfilePhoto(
                    context = context,
                    uri = uri,
                    uid = userDocId,
                    initialUser = user!!,
                    userViewModel = userViewModel,
                    isUploading = isUploadingState,
                    profileImageUrl = profileImageUrlState,
                    showBlockedDialog = showAccountBlockedDialog,
                )
            }
        },
    )

    // stringResource is composable-only, so the text is resolved here and captured, because it
    // cannot be called inside the effect's coroutine.
    val changeFinishedMsg = stringResource(R.string.change_finished)
    // Keyed on the emitted value, the effect runs again each time the ViewModel publishes a new
    // result, and the null initial value skips the toast.
    LaunchedEffect(didUserUpdateProfile) {
        didUserUpdateProfile?.let {
            Toast.makeText(context, changeFinishedMsg, Toast.LENGTH_SHORT).show()
        }
    }

    // Resolved outside the effect for the same reason as the toast text; keying on Unit logs the
    // view once per entry into composition, not on every recomposition.
    val analyticsScreenName = stringResource(R.string.analytics_screen_profile)
    LaunchedEffect(Unit) {
        FirebaseSalemAnalytics.getInstance(context).logView(analyticsScreenName)
    }

    // The content gets plain values plus callbacks that write back into the states above. Typing
    // only changes local state, and password submission turns on the progress dialog before
    // calling the ViewModel, whose result reaches this screen only through the two flags observed
    // earlier.
    ProfileScreenContent(
        email = email,
        firstName = firstName,
        lastName = lastName,
        motto = motto,
        profileImageUrl = profileImageUrl,
        isUploading = isUploading,
        showChangePassword = showChangePassword,
        showPasswordProgressDialog = showPasswordProgressDialog,
        onBack = onBack,
        onFirstNameChange = { firstName = it },
        onLastNameChange = { lastName = it },
        onMottoChange = { motto = it },
        onPickPhoto = {
            if (!isUploading) {
                // Besides the disabled edit button, isUploading is checked again here, so a second
                // picker cannot open while an upload is still running.
                photoPickLauncher.launch(
                    PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly),
                )
            }
        },
        onSave = {
            if (user?.isBlocked == true) {
                // A blocked user's edits are not sent; they stay in the fields, and the dialog is
                // shown instead.
                showAccountBlockedDialog.value = true
            } else if (user != null) {
                // The new values are written straight onto the shared user instance before
                // updateProfileInfo is called, so they are already on that object whatever the
                // ViewModel reports.
                user.firstName = firstName
                user.lastName = lastName
                user.motto = motto
                userViewModel.updateProfileInfo(user)
            }
        },
        onChangePassword = { showChangePassword = true },
        onClosePasswordCard = { showChangePassword = false },
        onPasswordSubmit = { password ->
            showPasswordProgressDialog = true
            authenticationViewModel.allPassAdminChangePassword(
                user?.allPassUserId ?: -1,
                password,
            )
        },
    )

    // The dialog's dismiss callback is the only place in this function that sets the flag back to
    // false.
    if (showAccountBlockedDialog.value) {
        AccountBlockedDialog(
            onDismiss = { showAccountBlockedDialog.value = false },
        )
    }
}

/**
 * Pure presentation composable for [ProfileScreen].
 * Displays the profile UI with the given state. Contains no business logic or ViewModels.
 *
 * @param email User's email (read-only)
 * @param firstName User's first name
 * @param lastName User's last name
 * @param motto User's motto
 * @param profileImageUrl URL for profile image (empty for placeholder)
 * @param isUploading Whether profile picture upload is in progress
 * @param showChangePassword Whether to show the change password card instead of the main content
 * @param showPasswordProgressDialog Whether to show the password change progress dialog
 * @param onBack Callback when back is clicked
 * @param onFirstNameChange Callback when first name changes
 * @param onLastNameChange Callback when last name changes
 * @param onMottoChange Callback when motto changes
 * @param onPickPhoto Callback when user taps to change profile photo
 * @param onSave Callback when user taps Save
 * @param onChangePassword Callback when user taps Change your password
 * @param onClosePasswordCard Callback when user closes the password change card (back)
 * @param onPasswordSubmit Callback when user submits a new password
 */
@Composable
fun ProfileScreenContent(
    email: String,
    firstName: String,
    lastName: String,
    motto: String,
    profileImageUrl: String,
    isUploading: Boolean = false,
    showChangePassword: Boolean = false,
    showPasswordProgressDialog: Boolean = false,
    onBack: () -> Unit,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onMottoChange: (String) -> Unit,
    onPickPhoto: () -> Unit,
    onSave: () -> Unit,
    onChangePassword: () -> Unit = {},
    onClosePasswordCard: () -> Unit = {},
    onPasswordSubmit: (String) -> Unit = {},
) {
    val fontFamily = rememberSelectedFontFamily()

    // The Scaffold content holds two AnimatedVisibility blocks driven by opposite values of
    // showChangePassword, so exactly one of the password card and the form is visible, and
    // toggling the flag crossfades between them.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(id = R.string.profile),
                        color = Color.White,
                        fontFamily = fontFamily,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = devotion_primary,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                ),
            )
        },
    ) { paddingValues ->
        AnimatedVisibility(
            visible = showChangePassword,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The card is centred in the space the top bar leaves; submit and close go straight to
            // the callbacks, and the card itself holds no screen state.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                NewPasswordCard(
                    onClick = onPasswordSubmit,
                    onCloseClick = onClosePasswordCard,
                    modifier = Modifier.padding(horizontal = 8.dp),
                )
            }
        }
        AnimatedVisibility(
            visible = !showChangePassword,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
        // Scaffold padding comes first, then 24dp of inner spacing, then scrolling, so the form
        // scrolls inside the padded area and stays clear of the top bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // BottomEnd alignment places the edit button, the second child, over the lower-right
            // corner of the avatar.
            Box(
                contentAlignment = Alignment.BottomEnd,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // An empty URL becomes a null model, so Coil shows the fallback app icon
                    // instead of attempting a load; the same icon is used as the placeholder while
                    // loading and as the error image when loading fails.
                    AsyncImage(
                        model = profileImageUrl.takeIf { it.isNotEmpty() },
                        contentDescription = "Profile photo",
                        modifier = Modifier
                            .size(100.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(R.drawable.ic_app_icon),
                        error = painterResource(R.drawable.ic_app_icon),
                        fallback = painterResource(R.drawable.ic_app_icon),
                    )
                    // The 40dp spinner is drawn centred over the 100dp avatar while an upload
                    // runs; the avatar keeps its old image underneath.
                    if (isUploading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(40.dp),
                            strokeWidth = 3.dp,
                        )
                    }
                }
                // Disabled during an upload, which matches the guard in ProfileScreen's
                // onPickPhoto.
                IconButton(
                    onClick = onPickPhoto,
                    modifier = Modifier.size(32.dp),
                    enabled = !isUploading,
                ) {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = null,
                    )
                }
            }

            // The email can be seen but not edited: the field is disabled and read-only, it
            // ignores changes, and onSave never touches the email.
            OutlinedTextField(
                value = email,
                onValueChange = { },
                modifier = Modifier.fillMaxWidth(),
                enabled = false,
                readOnly = true,
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = fontFamily,
                ),
                label = { Text("Email") },
            )

            OutlinedTextField(
                value = firstName,
                onValueChange = onFirstNameChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontFamily = fontFamily),
                label = { Text("First name") },
                singleLine = true,
            )

            OutlinedTextField(
                value = lastName,
                onValueChange = onLastNameChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontFamily = fontFamily),
                label = { Text("Last name") },
                singleLine = true,
            )

            // Unlike the name fields, the motto may wrap; maxLines caps its height at three lines.
            OutlinedTextField(
                value = motto,
                onValueChange = onMottoChange,
                modifier = Modifier.fillMaxWidth(),
                maxLines = 3,
                textStyle = TextStyle(fontFamily = fontFamily),
                label = { Text("Motto") },
            )

            // Save is disabled during an upload, so profile info and a new photo are not submitted
            // at the same time.
            Button(
                onClick = onSave,
                modifier = Modifier.fillMaxWidth().fillMaxWidth(0.5f),
                enabled = !isUploading,
            ) {
                Text(
                    text = stringResource(id = R.string.save_button),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                    ),
                )
            }

            // This only raises showChangePassword through the callback, which hides this column
            // and brings in the password card.
            TextButton(
                onClick = onChangePassword,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = "Change your password",
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = fontFamily,
                    ),
                )
            }
        }
        }

        // Placed after both animated blocks; Dialog opens its own window, so the black full-screen
        // overlay covers the top bar as well as the content.
        if (showPasswordProgressDialog) {
            // With an empty dismiss handler, neither back nor an outside tap closes the overlay;
            // it goes away only when ProfileScreen clears showPasswordProgressDialog after a
            // success or failure flag arrives.
            Dialog(onDismissRequest = { }) {
                Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

// Previews
@Preview(name = "Profile – filled", showBackground = true)
@Composable
private fun PreviewProfileScreen() {
    // With an empty image URL the avatar shows the app icon fallback, even though the text fields
    // are filled.
    ProfileScreenContent(
        email = "john.doe@example.com",
        firstName = "John",
        lastName = "Doe",
        motto = "\"Be still, and know that I am God.\" - Psalm 46:10",
        profileImageUrl = "",
        showChangePassword = false,
        showPasswordProgressDialog = false,
        onBack = {},
        onFirstNameChange = {},
        onLastNameChange = {},
        onMottoChange = {},
        onPickPhoto = {},
        onSave = {},
        onChangePassword = {},
        onClosePasswordCard = {},
        onPasswordSubmit = {},
    )
}

@Preview(name = "Profile – empty fields", showBackground = true)
@Composable
private fun PreviewProfileScreenEmpty() {
    // Every field is empty, so the text fields show only their labels and the avatar shows the
    // fallback icon.
    ProfileScreenContent(
        email = "",
        firstName = "",
        lastName = "",
        motto = "",
        profileImageUrl = "",
        showChangePassword = false,
        showPasswordProgressDialog = false,
        onBack = {},
        onFirstNameChange = {},
        onLastNameChange = {},
        onMottoChange = {},
        onPickPhoto = {},
        onSave = {},
        onChangePassword = {},
        onClosePasswordCard = {},
        onPasswordSubmit = {},
    )
}

@Preview(name = "Profile – uploading", showBackground = true)
@Composable
private fun PreviewProfileScreenUploading() {
    // isUploading is true, so this preview shows the spinner over the avatar and disables both the
    // edit button and Save.
    ProfileScreenContent(
        email = "john.doe@example.com",
        firstName = "John",
        lastName = "Doe",
        motto = "\"Be still, and know that I am God.\" - Psalm 46:10",
        profileImageUrl = "",
        isUploading = true,
        showChangePassword = false,
        showPasswordProgressDialog = false,
        onBack = {},
        onFirstNameChange = {},
        onLastNameChange = {},
        onMottoChange = {},
        onPickPhoto = {},
        onSave = {},
        onChangePassword = {},
        onClosePasswordCard = {},
        onPasswordSubmit = {},
    )
}

@Preview(name = "Profile – change password card", showBackground = true)
@Composable
private fun PreviewProfileScreenChangePassword() {
    // showChangePassword is true, so only NewPasswordCard is drawn and the form column is hidden.
    ProfileScreenContent(
        email = "john.doe@example.com",
        firstName = "John",
        lastName = "Doe",
        motto = "\"Be still, and know that I am God.\" - Psalm 46:10",
        profileImageUrl = "",
        showChangePassword = true,
        showPasswordProgressDialog = false,
        onBack = {},
        onFirstNameChange = {},
        onLastNameChange = {},
        onMottoChange = {},
        onPickPhoto = {},
        onSave = {},
        onChangePassword = {},
        onClosePasswordCard = {},
        onPasswordSubmit = {},
    )
}
