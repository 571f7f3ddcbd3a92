/*
 * Shows the premium upgrade screen: a back-arrow top bar, a monthly plan card, a purchase button
 * and a renewal note. Tapping the button starts the billing flow for the selected plan's
 * subscription ID and saves that ID. The billing view model's acknowledgement LiveData is
 * observed, and once an acknowledged purchase lists the saved ID, a dialog makes the user restart
 * the app. A screen-view analytics event is logged once when the screen enters composition.
 */
package com.fenvorio.android.ui.screens

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvorio.android.App
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.PlanCard
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.getSubscriptionId
import com.fenvorio.android.util.restartApp
import com.dorrerex.analytics.FirebaseSalemAnalytics
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import com.dorrerex.billing_android_sdk.SalemBillingViewModelFactory

/**
 * The default view model is built from the application context, so the application must be an App
 * or the cast throws a ClassCastException.
 */
@Composable
fun UpgradeScreen(
    billingViewModel: SalemBillingViewModel = viewModel(factory = SalemBillingViewModelFactory(LocalContext.current.applicationContext as App)),
    onBack: () -> Unit,
    onPurchaseMonthly: () -> Unit,
    onPurchaseYearly: () -> Unit
) {
    // The value is null until the LiveData emits, which is why the check below uses safe calls
    // before contains.
    val upgradeScreenPurchase by billingViewModel.onAcknowledgePurchaseEvent.observeAsState()
    // 1001 matches the monthly PlanCard's planType and the label check below. Plain remember, so the
    // choice resets to monthly on recreation.
    var selectedPlan by remember { mutableIntStateOf(1001) }
    // Read here during composition because stringResource cannot be called inside the
    // LaunchedEffect coroutine.
    val screenName = stringResource(R.string.analytics_screen_upgrade)
    // Saveable, so the product ID survives activity recreation while the billing flow is in front
    // and can still be matched when the acknowledgement arrives.
    var purchasedProductId by rememberSaveable { mutableStateOf("") }
    // Plain remember: after recreation this resets, but the check below sets it again if the
    // latest event still lists the product.
    var showDialog by remember { mutableStateOf(false) }

    // May be null when the screen is not hosted by an activity; the purchase click then does
    // nothing.
    val activity = LocalActivity.current
    val context = LocalContext.current

    // Keyed on Unit, so the view is logged once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        FirebaseSalemAnalytics.getInstance(context).logView(screenName)
    }

    // Ask for a restart once the purchase of the chosen plan has been acknowledged
    if (upgradeScreenPurchase?.products?.contains(purchasedProductId) == true) {
        // Written during composition, so it is true again on any recomposition in which the latest
        // acknowledged event still lists the product.
        showDialog = true
    }

    if (showDialog) {
      // onDismissRequest is empty, so back presses and outside taps do not close the dialog; only
      // OK closes it, and OK also restarts the app.
      AlertDialog(
            title = { Text(text = stringResource(id = R.string.restart_app)) },
            text = { Text(stringResource(id = R.string.restart_app_desc)) },
            onDismissRequest = { },
          confirmButton = {
              TextButton(
                  onClick = {
                      showDialog = false
                      restartApp(context)
                  }
              ) { Text(stringResource(id = R.string.ok)) }
          },
        )
    }
    // The dialog is declared before the Scaffold, so it is drawn as a window above the screen
    // content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.premium_plan_title1),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                stringResource(R.string.premium_plan_subtitle1),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )

            // Tapping the card passes its planType, 1001, to onPlanSelected, which stores it in
            // selectedPlan and highlights this card.
            PlanCard(
                planTitle = stringResource(R.string.monthly_plan_sub_button),
                planSubtitle = stringResource(R.string.price_month),
                planIcon = Icons.Default.Star,
                planIconColor = R.color.custom_yellow,
                planType = 1001,
                benefits = listOf(
                    stringResource(R.string.feature_1),
                    stringResource(R.string.feature_2),
                    stringResource(R.string.feature_3)
                ),
                selectedPlan = selectedPlan,
                onPlanSelected = { selectedPlan = it },
            )

            Spacer(Modifier.height(8.dp))
            // Primary color at 75% opacity is used for both the container and the content colors;
            // the label below sets white explicitly, so it stays readable.
            val backgroundColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
            val btnContentColor = backgroundColor
            val colors = ButtonDefaults.buttonColors(
                containerColor = backgroundColor,
                contentColor = btnContentColor
            )
            OutlinedButton(
                onClick = {
                    if (activity != null) {
                        // let is called without a safe call, so the block runs whatever user
                        // holds, null included.
                        SalemAuth.getInstance(App.get()).user.let {
                            // The plan code, for example 1001 for monthly, is mapped by
                            // getSubscriptionId to the product the billing flow buys.
                            billingViewModel.launchBillingFlow(activity, getSubscriptionId(selectedPlan))
                            // Stored so the acknowledgement check can match it; a second tap on
                            // another plan replaces the stored ID.
                            purchasedProductId = getSubscriptionId(selectedPlan)
                        }
                    }

                }, modifier =
                    Modifier
                        .padding(top = 10.dp, start = 16.dp, end = 16.dp)
                        .fillMaxWidth(),
                colors = colors
            ) {
                // Only 1001 gives the monthly label; any other stored plan code shows the yearly
                // label.
                val btnText = if (selectedPlan == 1001) stringResource(R.string.monthly_selected_plan_button) else stringResource(R.string.yearly_selected_plan_button)
                Text(
                    text = btnText,
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    color = Color.White,
                    style = TextStyle(
                        fontSize = 18.sp ,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DevotionThemeSettings.currentFontFamily,
                        letterSpacing = 0.25.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }

            // Shown under the button on every state of the screen, whatever plan is selected.
            Text( stringResource(R.string.subscription_renew_text),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center)
        }
    }
}
