/*
 * Renders an onboarding step that collects an email address and passes it to the caller when a
 * button is pressed. A ConstraintLayout stacks the onboarding header, an email text field and a
 * subscribe button from top to bottom, and the whole layout scrolls vertically. The typed text
 * lives only in local remembered state. Nothing is validated or stored here; the raw field text
 * goes to onSubscribe on click. A preview wraps the screen in the app theme with sample header
 * content.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import com.fenvorio.android.ui.components.OnboardingHeader

/**
 * Composable that owns the email input state itself. Callers supply the header content through
 * model and receive the entered text through onSubscribe, exactly as typed, including an empty
 * string if nothing was entered.
 */
@Composable
fun NewsletterRegistrationScreen(
    model: OnboardingModel,
    onSubscribe: (String) -> Unit,
    modifier: Modifier = Modifier
) {

    // Read on each composition; it picks the button label color below, white in the dark theme and
    // black otherwise.
    val darkModeEnabled = DevotionThemeSettings.isDarkThemeEnabled
    // verticalScroll lets the stacked content scroll when it is taller than the space it is given.
    ConstraintLayout(
        modifier = modifier
            .verticalScroll(rememberScrollState())
    )
    {
        // One reference per child; the constrainAs blocks use them to chain header, email field
        // and button vertically.
        val (header, email, subscribe) = createRefs()

        // TextFieldValue keeps cursor and selection along with the text. remember keeps it across
        // recompositions but not across configuration changes, because it is not rememberSaveable.
        var emailText by remember { mutableStateOf(TextFieldValue("")) }

        OnboardingHeader(
            model = model, modifier = Modifier
                .padding(bottom = 20.dp)
                .constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                })

        OutlinedTextField(
            value = emailText,
            onValueChange = { emailText = it },
            label = {
                Text(
                    text = stringResource(R.string.on_boarding_newsletter_subscription_email_label)
                )
            },
            placeholder = {
                Text(
                    text = stringResource(R.string.on_boarding_newsletter_subscription_email_label),
                )
            },
            trailingIcon = {
                Text(
                    text = stringResource(R.string.on_boarding_newsletter_subscription_email_trailing_icon)
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),

            shape = RoundedCornerShape(5.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 10.dp)
                .constrainAs(email) {
                    // The 20dp margin adds to the header's 20dp bottom padding and the field's own
                    // 10dp top padding, so the visible gap is about 50dp.
                    top.linkTo(header.bottom, margin = 20.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            textStyle = TextStyle(
                fontWeight = FontWeight.Normal,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp
            )
        )

        // Primary color at 75% opacity, used for both container and content color. The label Text
        // below sets its own color, which overrides the content color for that text.
        val buttonColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f)
        val colors: ButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.75f),
            contentColor = buttonColor,
        )

        // The click reads emailText at click time, so the latest typed value is sent. The button
        // takes 75% of the parent width, and linking both start and end centers it horizontally
        // with 10dp margins.
        OutlinedButton(
            onClick = { onSubscribe(emailText.text) }, modifier = Modifier
                .fillMaxWidth(0.75f)
                .constrainAs(subscribe) {
                    top.linkTo(email.bottom, margin = 50.dp)
                    start.linkTo(parent.start, margin = 10.dp)
                    end.linkTo(parent.end, margin = 10.dp)
                }, colors = colors
        ) {
            // The label color follows darkModeEnabled from above rather than the button's content
            // color.
            Text(
                text = stringResource(R.string.on_boarding_newsletter_subscription_button),
                modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                color = if (darkModeEnabled) Color.White else Color.Black,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = DevotionThemeSettings.currentFontFamily,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * The preview supplies only a title and description to OnboardingModel, and passes a no-op lambda
 * positionally as onSubscribe.
 */
@Preview(showBackground = true)
@Composable
private fun NewsletterRegistrationScreenPreview() {
    DevotionTheme {
        NewsletterRegistrationScreen(
            model = OnboardingModel(
                title = "On boarding: Newsletter Registration",
                description = "Register to get the lastest news and the latest Acme and Globex app available"
            ),
            {})
    }
}
