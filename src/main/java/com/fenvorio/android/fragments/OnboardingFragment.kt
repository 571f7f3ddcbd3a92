/*
 * Hosts the Compose onboarding screen in a fragment. The view model is built through a factory
 * from the App instance, onboarding data is loaded in onCreate, and finishing the screen loads the
 * user and closes the host activity.
 */
package com.fenvorio.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenvorio.android.App
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.ui.screens.onboarding.OnboardingScreen
import com.fenvorio.android.viewModels.OnboardingViewModel
import com.fenvorio.android.viewModels.OnboardingViewModelFactory

class OnboardingFragment: Fragment() {

    /**
     * The lambda runs on the first read of viewModel, which happens in onCreate while the fragment
     * is attached to its activity.
     */
    private val viewModel: OnboardingViewModel by viewModels {
        val app = activity?.application as App
        OnboardingViewModelFactory(app)
    }

    companion object {
        @JvmStatic
        fun newInstance(): OnboardingFragment {
            val fragment = OnboardingFragment()
            // The arguments are an empty Bundle, so the fragment needs no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once per fragment instance, not on every view rebuild. A recreated
        // fragment calls it again on the retained view model.
        viewModel.loadOnBoarding()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is built entirely in Compose, with the host activity as its context.
        return ComposeView(requireActivity()).apply {
            setContent {
                DevotionTheme {
                    // The user is loaded before finish() is called, while the activity is still
                    // running.
                    OnboardingScreen(
                        onFinish = {
                            App.get().loadSalemUser() // Load user details
                            activity?.finish()
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
