/*
 * Holds four independent composable lambdas with no shared state. One draws
 * NewsletterRegistrationScreen from a fixed OnboardingModel with a no-op navigate callback. The
 * other three each draw a single small element: two email labels and an outlined email icon.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionThemeSettings

internal object `ComposableSingletons$NewsletterRegistrationScreenKt` {
    /**
     * Reuses the bring_your_bible_experience model text with order 4, and the remembered String
     * callback ignores its argument, so navigation never happens.
     */
    internal val `lambda$-77539016`: @Composable () -> Unit = {
      NewsletterRegistrationScreen(onBoardingModel = OnboardingModel("bring_your_bible_experience",
          "Bring Your Bible Experience Together!", "Start your personalized Bible journey. Let\\'s make your OneBible experience truly yours!",
          4), navigate = remember { { it: kotlin.String -> } })
    }

    /**
     * This label uses the theme's current font family at normal weight with 0.25 sp letter
     * spacing.
     */
    internal val `lambda$676789791`: @Composable () -> Unit = {
      Text(text = stringResource(R.string.on_boarding_email), style = TextStyle(fontWeight = FontWeight.Normal, fontFamily = DevotionThemeSettings.currentFontFamily, letterSpacing = 0.25.sp))
    }

    /**
     * Same string resource, drawn with the default text style.
     */
    internal val `lambda$-1128713504`: @Composable () -> Unit = {
      Text(text = stringResource(R.string.on_boarding_email))
    }

    internal val `lambda$-444752798`: @Composable () -> Unit = {
      Icon(imageVector = Icons.Outlined.Email, contentDescription = "username", tint = Color.LightGray)
    }
}
