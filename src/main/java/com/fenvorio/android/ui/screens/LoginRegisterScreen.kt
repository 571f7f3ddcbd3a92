/*
 * Shows a screen that offers a choice between logging in and signing up, and hands each choice
 * back to the caller through callbacks. The public entry point loads the selected font family,
 * logs a screen view once, and builds a scaffold from two private pieces: a top bar with a back
 * arrow and a centred column holding a heading, a description and two buttons. Every text element
 * gets the same font family, passed down as a parameter. The screen keeps no state of its own, so
 * navigation stays with whoever supplies the three callbacks.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.devotion_primary
import com.fenvorio.android.theme.rememberSelectedFontFamily
import com.dorrerex.analytics.FirebaseSalemAnalytics

@Composable
fun LoginRegisterScreen(
    onShowLogin: () -> Unit,
    onShowRegister: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once here and passed to both children, so the title, heading, description and button
    // labels all use the same selected font.
    val family = rememberSelectedFontFamily()
    val context = LocalContext.current
    // Resolved during composition because stringResource is a composable call and cannot run
    // inside the LaunchedEffect coroutine below.
    val analyticsScreenName = stringResource(R.string.analytics_screen_sign_up_choose)
    // The Unit key makes the view log run once each time the screen enters composition, not on
    // every recomposition. Leaving and coming back logs it again.
    LaunchedEffect(Unit) {
        FirebaseSalemAnalytics.getInstance(context)
            .logView(analyticsScreenName)
    }
    // The padding that the Scaffold passes to content includes the top bar's height.
    // LoginRegisterContent must apply it, or the column would sit under the bar.
    Scaffold(
        modifier = modifier,
        topBar = { LoginRegisterTopBar(family, onBackClick) },
        content = { padding -> LoginRegisterContent(family, onShowLogin, onShowRegister, padding) }
    )
}

@Composable
private fun LoginRegisterTopBar(family: FontFamily, onBackClick: () -> Unit) {
    TopAppBar(
        title = {
            Text(
                text = stringResource(R.string.signuplogin),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = family
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = devotion_primary)
    )
}

@Composable
private fun LoginRegisterContent(
    family: FontFamily,
    onShowLogin: () -> Unit,
    onShowRegister: () -> Unit,
    padding: PaddingValues
) {
    // Order matters: the scaffold insets are applied first and the fixed 32dp margin sits inside
    // them. The centred arrangement then places the whole group in the middle of the remaining
    // space.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.signuplogin),
            modifier = Modifier.fillMaxWidth(),
            fontFamily = family,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.signup_login_desc),
            modifier = Modifier.fillMaxWidth(),
            fontFamily = family,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(32.dp))
        // Width is set before padding, so the padding eats into the 75% share. For example, a
        // 300dp column gives 225dp, and the 16dp on each side leaves a 193dp button surface.
        OutlinedButton(
            onClick = onShowLogin,
            modifier = Modifier
                .fillMaxWidth(0.75f)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = devotion_primary.copy(alpha = 0.75f),
                contentColor = devotion_primary.copy(alpha = 0.75f)
            )
        ) {
            Text(
                text = stringResource(R.string.login),
                modifier = Modifier.padding(vertical = 5.dp),
                color = Color.White,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = family,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
        // This spacer and the TextButton's 12dp top padding add up to 24dp, on top of the login
        // button's 10dp vertical padding.
        Spacer(Modifier.height(12.dp))
        // Drawn as text only in the primary colour, so sign-up stands out less than the filled
        // login button.
        TextButton(
            onClick = onShowRegister,
            modifier = Modifier.padding(top = 12.dp),
            shape = RoundedCornerShape(5.dp)
        ) {
            Text(
                text = stringResource(R.string.signup),
                modifier = Modifier.padding(horizontal = 25.dp, vertical = 5.dp),
                color = devotion_primary,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = family,
                    letterSpacing = 0.25.sp
                )
            )
        }
    }
}

/**
 * Wrapped in DevotionTheme so the MaterialTheme typography the content reads is defined. The empty
 * callbacks make both buttons and the back arrow do nothing.
 */
@Composable
fun LoginRegisterScreenPreview() {
    DevotionTheme {
        LoginRegisterScreen(
            onShowLogin = {},
            onShowRegister = {},
            onBackClick = {}
        )
    }
}
