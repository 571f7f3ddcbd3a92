/*
 * Shows an onboarding model's title and description as two left-aligned text blocks, the
 * description stacked below the title inside a ConstraintLayout. Both texts take their font family
 * from DevotionThemeSettings.currentFontFamily.
 */
package com.fenvorio.android.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.model.firestore.OnboardingModel
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings

/**
 * Design-time preview with sample text, wrapped in DevotionTheme; private, so only tooling uses
 * it.
 */
@Preview
@Composable
private fun OnboardingHeaderPreview() {
    DevotionTheme {
        OnboardingHeader(
            model = OnboardingModel(
                title = "Get daily bible devotion",
                description = "Read morning and evening bible devotion to strengthen your faith and growth"
            )
        )
    }
}

@Composable
fun OnboardingHeader(model: OnboardingModel, modifier: Modifier = Modifier) {
    // The caller's modifier sizes and places the whole layout, while each Text starts from a fresh
    // Modifier that carries only its constraints.
    ConstraintLayout(modifier = modifier) {
        // The destructuring gives exactly two references, one for each Text below.
        val (title, description) = createRefs()

        Text(
            text = model.title,
            modifier = Modifier.constrainAs(title) {
                // The title is anchored to the parent's top-start corner.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            style = TextStyle(
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Start,
            ),
        )

        Text(
            text = model.description,
            modifier = Modifier.constrainAs(description) {
                // Linked to the title's bottom, so a title that wraps onto more lines pushes the
                // description down and the 20dp gap stays the same.
                top.linkTo(title.bottom, margin = 20.dp)
                start.linkTo(parent.start)
            },
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Start,
            ),
        )
    }
}
