/*
 * Shows an onboarding upsell screen where the user picks a plan, starts a subscription purchase,
 * or moves on. The plan choice, the subscription id sent to billing and two message flags live in
 * saveable Compose state. The purchase button calls the billing view model, and the observed
 * acknowledgement event sets the flags when its products include the stored id. Once the flags are
 * set, the plan card and purchase button hide, a message card appears, and the skip button's label
 * changes to a continue label, while its click still just forwards to onContinueClick.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Application
import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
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
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.OnboardingHeader
import com.fenvorio.android.ui.components.PlanCard
import com.fenvorio.android.util.SalemAuth
import com.fenvorio.android.util.getSubscriptionId
import com.dorrerex.billing_android_sdk.SalemBillingViewModel
import com.dorrerex.billing_android_sdk.SalemBillingViewModelFactory

/**
 * The billing view model defaults to one built by its factory from the application context cast to
 * App, so the hosting application must be an App or the cast throws.
 */
@Composable
fun DevotionsUnlimited(
    billingViewModel: SalemBillingViewModel = viewModel(
        factory = SalemBillingViewModelFactory(LocalContext.current.applicationContext as App)
    ),
    model: OnboardingModel,
    onContinueClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = androidx.compose.foundation.lazy.rememberLazyListState()
    val isDarkTheme = DevotionThemeSettings.isDarkThemeEnabled

    // Starts on plan type 1001, which the purchase button labels with the monthly text;
    // rememberSaveable keeps the choice across configuration changes and saved-state restore.
    val selectedPlan = rememberSaveable { mutableIntStateOf(1001) }
    // Null until the billing view model posts its first acknowledgement event, so the check below
    // stays false until then.
    val onAcknowledgePurchaseEvent by billingViewModel.onAcknowledgePurchaseEvent.observeAsState()
    val subscriptionId = rememberSaveable { mutableStateOf("") }
    val showThanksMessage = rememberSaveable { mutableStateOf(false) }
    val showSubMessage = rememberSaveable { mutableStateOf(false) }

    val activity = LocalActivity.current
    val context = LocalContext.current

    // Runs on every recomposition and only ever sets the flags to true, so once an acknowledged
    // purchase matches the id stored at launch, the screen stays in its subscribed state even if
    // the event later changes.
    if(onAcknowledgePurchaseEvent?.products?.contains(subscriptionId.value) == true){
        showThanksMessage.value = true
        showSubMessage.value = true
    }

    LazyColumn(modifier = modifier, state = scrollState, horizontalAlignment = Alignment.Start) {
        item {
            OnboardingHeader(model = model, modifier = Modifier.padding(bottom = 20.dp))
        }
        item {
            // The thanks text shows only after a matched acknowledgement; when showSubMessage was
            // set by the already-unlimited check on tap, showThanksMessage stays false and the
            // already-subscribed text shows instead.
            val infoMsg = if (showThanksMessage.value) {
                stringResource(R.string.subscription_thanks_text)
            } else {
                stringResource(R.string.suscribed_already_text)
            }
            AnimatedVisibility(showSubMessage.value) {
                UnlimitedCard(infoMsg, modifier = Modifier.padding(bottom = 16.dp))
            }
        }
        item {
            AnimatedVisibility(!showSubMessage.value) {
                // The card receives the current selection to compare with its own planType of
                // 1001; the callback logs and stores whatever type the card reports.
                PlanCard(
                    planTitle = stringResource(R.string.premium_plan_title1),
                    planSubtitle = stringResource(R.string.premium_plan_subtitle1),
                    planDescription = stringResource(R.string.premium_plan_description1),
                    planIcon = Icons.Outlined.Favorite,
                    planIconColor = R.color.custom_red,
                    planType = 1001,
                    benefits = listOf(
                        stringResource(R.string.upgrade_point_1),
                        stringResource(R.string.upgrade_point_2)
                    ),
                    selectedPlan = selectedPlan.intValue,
                    onPlanSelected =  {
                        Log.d("PLAN_TYPE", it.toString())
                        selectedPlan.intValue = it
                    },
                    modifier = Modifier.padding(bottom = 16.dp)
                )
            }
        }
        item {
            AnimatedVisibility(!showSubMessage.value) {
                OutlinedButton(
                    onClick = {
                        if (activity != null) {
                            // A user already flagged unlimited skips billing and only gets the
                            // message card, which shows the already-subscribed text since
                            // showThanksMessage is still false. With no current activity the tap
                            // does nothing, because launchBillingFlow needs one.
                            if(SalemAuth.getInstance(App.get() as Application).user?.isUnlimited == true){
                                showSubMessage.value = true
                            } else{
                                billingViewModel.launchBillingFlow(activity, getSubscriptionId(selectedPlan.intValue))
                                // Storing the id lets the check near the top match the later
                                // acknowledgement event to this purchase; it is set only here, so
                                // changing the selected plan afterwards does not alter which
                                // product is matched.
                                subscriptionId.value = getSubscriptionId(selectedPlan.intValue)
                            }
                        }
                    }, modifier = Modifier
                        .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                        .fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f),
                        contentColor = colorResource(R.color.colorPrimary).copy(alpha = 0.75f)
                    )
                ) {
                    Text(
                        text = when (selectedPlan.intValue) {
                            1001 -> stringResource(R.string.monthly_selected_plan_button)
                            1002 -> stringResource(R.string.yearly_selected_plan_button)
                            else -> stringResource(R.string.monthly_selected_plan_button)
                        },
                        modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = DevotionThemeSettings.currentFontFamily,
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            }
        }
        item {
            // Stays visible in both states, unlike the plan card and purchase button; the 80dp
            // bottom padding leaves space below the last list item.
            OutlinedButton(
                onClick = onContinueClick, modifier = Modifier
                    .padding(start = 16.dp, top = 15.dp, end = 16.dp, bottom = 80.dp)
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDarkTheme) Color.DarkGray else Color.LightGray
                )
            ) {
                // The label flips from the decline text to the continue text once the message card
                // shows, though the click action is the same in both states.
                Text(
                    text = if (!showSubMessage.value) stringResource(R.string.no_thanks_sub_button) else stringResource(
                        R.string.continue_after_sub_button
                    ),
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DevotionThemeSettings.currentFontFamily,
                        letterSpacing = 0.25.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }
}
