/*
 * Shows a sponsor banner image across the width of its container, with the data loaded by a view
 * model for the given app name. The composable observes the model's sponsorship LiveData and
 * starts the load once on first composition. It draws the image only when the loaded sponsorship
 * is enabled, and a tap logs a click event and opens the sponsor link.
 */
package com.dorrerex.tools.sponsorship.ui

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.dorrerex.tools.sponsorship.viewmodels.SponsorshipViewModel
import com.dorrerex.tools.sponsorship.viewmodels.SponsorshipViewModelFactory

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SponsorshipView(
  viewModel: SponsorshipViewModel = viewModel(factory = SponsorshipViewModelFactory(LocalContext.current.applicationContext as Application)),
  appName: String,
  modifier: Modifier = Modifier,
) {
  val sponsorship by viewModel.sponsorship.observeAsState()
  val uriHandler = LocalUriHandler.current

  // Keyed on Unit, so the load runs once while this composable stays in composition; a later
  // change of appName does not start a new load.
  LaunchedEffect(Unit) {
    viewModel.loadSponsorshipData(appName)
  }
  ConstraintLayout(modifier = modifier.fillMaxWidth()) {

    val sponsorshipRef = createRef()

    // Until the load delivers a value, sponsorship is null and the layout stays empty.
    sponsorship?.let {

      if (it.enable) {
        // Logged once for each sponsorship shown, not on every recomposition.
        LaunchedEffect(it) { viewModel.trackEvent(SponsorshipViewModel.EVENT_ON_DISPLAY) }
        GlideImage(
          model = it.imageUrl,
          contentDescription = it.campaignName,
          modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
            .clickable {
              // With an empty sponsor link a tap does nothing, so no click is logged unless there
              // is a link to open.
              if (it.sponsorUrl.isNotEmpty()) {
                viewModel.trackEvent(SponsorshipViewModel.EVENT_ON_CLICK)
                uriHandler.openUri(it.sponsorUrl)
              }
            }
            .constrainAs(sponsorshipRef) {
              // Linking all four edges to the parent centres the image inside the layout.
              top.linkTo(parent.top)
              bottom.linkTo(parent.bottom)
              start.linkTo(parent.start)
              end.linkTo(parent.end)
            },
          contentScale = ContentScale.Fit,
        )
      }
    }
  }
}

@Preview(showBackground = true)
@Composable
private fun SponsorshipViewPreview() {
  MaterialTheme {
    // Only appName is passed, so the view model comes from the default argument and its factory.
    SponsorshipView(appName = "ytnav")
  }
}
