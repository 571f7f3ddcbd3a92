/*
 * Holds one composable lambda that draws UnlimitedCard with the localized suscribed_already_text
 * string as its message.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvorio.android.R

internal object `ComposableSingletons$UnlimitedCardKt` {
    internal val `lambda$1497424126`: @Composable () -> Unit = {
      UnlimitedCard(message = stringResource(R.string.suscribed_already_text))
    }
}
