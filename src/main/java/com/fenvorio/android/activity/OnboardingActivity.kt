package com.fenvorio.android.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvorio.android.fragments.OnboardingFragment

/**
 * Hosts OnboardingFragment, which finishes this activity once onboarding is done.
 */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, OnboardingFragment.newInstance()).commit()
        }
    }
}
