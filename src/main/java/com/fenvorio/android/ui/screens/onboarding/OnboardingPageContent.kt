/*
 * Draws one onboarding pager page by choosing a screen from the loaded onboarding list by its
 * docId. The class holds the view model, activity, pager state and shared states that the page
 * handlers need. The invoke extension on PagerScope gets the page index and builds each handler
 * through remember, keyed on the objects that handler wraps. Nothing is drawn while the list is
 * empty.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.viewModels.OnboardingViewModel
import kotlinx.coroutines.CoroutineScope

internal class OnboardingPageContent(
    private val viewModel: OnboardingViewModel,
    private val currentActivity: Activity,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val onFinish: () -> Unit,
    private val onBoardingList: State<List<OnboardingModel>>,
    private val notificationsEnabled: State<Boolean>,
    private val showDialog: MutableState<Boolean>,
) {

    @Composable
    operator fun PagerScope.invoke(
        page: Int,
    ) {
        // While the list is still loading and empty, no page is drawn, which also keeps the index
        // lookup below from throwing.
        if (onBoardingList.value.isNotEmpty()) {
            // The page index maps straight to a list position, so the pager's page count must not
            // exceed the list size.
            val onBoardingItem = onBoardingList.value[page]
            when (onBoardingItem.docId) {
                "welcome" -> {
                    WelcomeScreen(model = onBoardingItem, modifier = Modifier.fillMaxSize())
                }

                "unlock_full_experience" -> {
                    // Reading the state inside the composable makes this page recompose when the
                    // notification setting changes.
                    val isNotificationsEnabled = notificationsEnabled.value
                    UnlockFullExperienceScreen(
                        model = onBoardingItem,
                        notificationsEnabled = isNotificationsEnabled,
                        onNotificationEnabled = remember(viewModel, currentActivity) {
                            // A new handler is built only when the view model or activity instance
                            // changes, not on every recomposition.
                            PermissionResultHandler(viewModel, currentActivity)
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }

                "newsletter_registration" -> {
                    NewsletterRegistrationScreen(
                        model = onBoardingItem,
                        modifier = Modifier.fillMaxSize(),
                        onSubscribe = remember(viewModel) { NewsletterSubmitHandler(viewModel, showDialog) }
                    )
                }

                "devotions_unlimited" -> {
                    // "No thanks" / "Continue" goes on to the next page: the pager hides its own next
                    // button on this page.
                    DevotionsUnlimited(
                        model = onBoardingItem,
                        onContinueClick = remember(coroutineScope, pagerState) {
                            NextPageClick(coroutineScope, pagerState)
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }

                "bring_your_bible_experience" -> {
                    BringYourBibleExperienceScreen(
                        model = onBoardingItem,
                        modifier = Modifier.fillMaxSize(),
                        onClick = remember(viewModel, onFinish) { FinishOnboardingClick(viewModel, onFinish) }
                    )
                }

                else -> {
                    // Any docId not matched above shows placeholder text rather than failing.
                    Text("Coming Soon")
                }
            }
        }
    }
}
