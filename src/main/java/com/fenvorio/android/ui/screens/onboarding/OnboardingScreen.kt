/*
 * Shows the onboarding flow as a Compose screen built on OnboardingViewModel. It reads the view
 * model's LiveData as state, calls the notification check once, and reports newsletter errors with
 * a toast. A five-page pager and the shared state are passed to
 * OnboardingScreenConstraintLayoutContent inside a ConstraintLayout. PagerNavButton draws a
 * themed, clickable 48dp icon.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.ProgressAlertDialog
import com.fenvorio.android.viewModels.OnboardingViewModel

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(
    viewModel: OnboardingViewModel = viewModel(),
    onFinish: () -> Unit
) {

    // The screen must be hosted in an Activity, because this cast throws for any other context.
    val context = LocalContext.current as Activity

    // Keying on Unit runs the check once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.checkNotificationPermissions(context)
    }

    // The initial values are used until each LiveData emits its first value.
    val onBoardingList: List<OnboardingModel> by viewModel.onBoardingList.observeAsState(emptyList())
    val notificationsEnabled: Boolean by viewModel.notificationsEnabled.observeAsState(false)
    val didSubscribeToNewsletter: Boolean by viewModel.didSubscribeToNewsletter.observeAsState(false)
    val newsletterSubscriptionError: String by viewModel.newsletterSubscriptionError.observeAsState(
        initial = ""
    )

    // Passed down to the page content; the error branch below sets it back to false.
    val showProgress = remember { mutableStateOf(false) }

    // Starts at 1f and is passed to the content as a mutable state.
    var progress = remember { mutableFloatStateOf(1f) }

    val darkThemeEnabled = DevotionThemeSettings.isDarkThemeEnabled

    val scope = rememberCoroutineScope()

    val applicationContext = context.applicationContext

    // An empty error string means no error. Any other value shows a long toast once, hides the
    // progress dialog and is cleared.
    if (newsletterSubscriptionError.isNotEmpty() || newsletterSubscriptionError.isNotBlank()) {
        Toast.makeText(
            applicationContext,
            newsletterSubscriptionError,
            Toast.LENGTH_LONG
        ).show()

        showProgress.value = false
        // Clearing the error is needed, because otherwise every recomposition would show the toast
        // again.
        viewModel.resetNewsletterSubscriptionError()
    }

    if (showProgress.value) {
        // The dialog stays visible for as long as showProgress is true.
        ProgressAlertDialog("Processing ...") {

        }
    }

    Scaffold { paddingValues ->

        val pagerState = rememberPagerState { 5 }

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Wrapping these values in rememberUpdatedState lets the content read the latest
            // values through stable State objects.
            OnboardingScreenConstraintLayoutContent(pagerState, scope, viewModel, darkThemeEnabled,
                rememberUpdatedState(didSubscribeToNewsletter), showProgress, context, onFinish,
                rememberUpdatedState(onBoardingList), rememberUpdatedState(notificationsEnabled), progress)
        }
    }
}


@Composable
internal fun PagerNavButton(
    imageVector: ImageVector, desc: String, onClick: () -> Unit, modifier: Modifier = Modifier
) {

    // The icon is white in dark theme and uses the controls color otherwise.
    val themeController = if (DevotionThemeSettings.isDarkThemeEnabled) {
        colorResource(id = R.color.white)
    } else {
        colorResource(id = R.color.icons_controls)
    }


    // The modifier passed in comes first, and the fixed size and click handler are then added
    // after it.
    Icon(
        imageVector = imageVector,
        contentDescription = desc,
        modifier = modifier
            .size(48.dp)
            .clickable { onClick() },
        tint = themeController
    )
}
