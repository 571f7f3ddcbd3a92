/*
 * Draws an onboarding card of fixed height with the caller's text centred near the top and a
 * shopping-bag icon tinted in the primary colour near the bottom. A ConstraintLayout fills the
 * card and places both children against guidelines set in from the top and bottom edges.
 */
package com.fenvorio.android.ui.screens.onboarding

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings

@Composable
fun UnlimitedCard(contentText: String, modifier: Modifier = Modifier) {
    val darkTheme = DevotionThemeSettings.isDarkThemeEnabled
    // Padding comes after height in the chain, so it sits inside the 350dp bound. The visible card
    // is therefore 350 − 32 − 32 = 286dp tall.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(350.dp)
            .padding(top = 32.dp, bottom = 32.dp)
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (txtTitle, imgIcon) = createRefs()
            // Guidelines are fractions of the layout's height. In the 286dp card each one sits
            // 28.6dp in from its edge.
            val topGuideline = createGuidelineFromTop(0.1f)
            val bottomGuideline = createGuidelineFromBottom(0.1f)

            Text(
                text = contentText,
                modifier = Modifier
                    .padding(16.dp)
                    .constrainAs(txtTitle){
                         // The text's top lands 28.6 + 16 = 44.6dp below the card's top. Its own
                         // 16dp padding then insets the glyphs further.
                         top.linkTo(topGuideline, 16.dp)
                        // Linking both the start and the end to the parent centres the text
                        // horizontally.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = DevotionThemeSettings.currentFontFamily,
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Center
                )
            )

            Icon(
                imageVector = Icons.Outlined.ShoppingBag,
                contentDescription = "done",
                modifier = Modifier
                    .width(100.dp)
                    .height(100.dp)
                    .constrainAs(imgIcon){
                        bottom.linkTo(bottomGuideline, 16.dp)
                        start.linkTo(parent.start)
                        // The 16dp margin applies only to the end side, so the centred icon is
                        // shifted 8dp toward the start.
                        end.linkTo(parent.end, 16.dp)
                    },
                tint = colorResource(id = R.color.colorPrimary)
            )
        }
    }
}

@Preview(uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
private fun UnlimitedCardPreview() {

    DevotionTheme {

    }

}
