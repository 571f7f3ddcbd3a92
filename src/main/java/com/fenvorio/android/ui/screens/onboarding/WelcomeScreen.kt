/*
 * Shows the onboarding welcome page: the header built from the model sits at the top-start corner,
 * and a fixed welcome image sits below it. The image is placed relative to the header's reference,
 * so moving or resizing the header also moves the image.
 */
package com.fenvorio.android.ui.screens.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.R
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.ui.components.OnboardingHeader

@Composable
fun WelcomeScreen(model: OnboardingModel, modifier: Modifier = Modifier) {
    ConstraintLayout(modifier = modifier) {
        val (header, imageRef) = createRefs()

        OnboardingHeader(
            model = model,
            modifier = Modifier
                .padding(bottom = 20.dp)
                .constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                })
        Image(
            painter = painterResource(id = R.drawable.welcome1),
            contentDescription = "Welcome",
            modifier = Modifier.constrainAs(imageRef) {
                // The header's 20dp bottom padding is part of its measured size, so header.bottom
                // already includes it; adding this 10dp margin leaves about 30dp between the
                // header content and the image.
                top.linkTo(header.bottom, margin = 10.dp)
                // Linking both start and end to the parent centres the image. The 1dp end margin
                // moves that centre half a dp toward the start.
                start.linkTo(parent.start, margin = 0.dp)
                end.linkTo(parent.end, margin = 1.dp)

            },
            contentScale = ContentScale.Fit
        )
    }

}

@Preview(showBackground = true)
@Composable
private fun WelcomeScreenPreview() {
    DevotionTheme {
        // The preview uses sample title and description text in the app theme, so the header and
        // image can be checked without real onboarding data.
        WelcomeScreen(model = OnboardingModel(
            title = "Welcome",
            description = "single line",

            )
        )
    }

}
