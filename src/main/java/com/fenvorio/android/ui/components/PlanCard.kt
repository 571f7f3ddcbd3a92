/*
 * Builds a plan card: a header with icon, title, subtitle and description, the two-button plan
 * selector, a thin divider and a list of checked benefits. PlanCard creates four ConstraintLayout
 * references and gives each later section a constraint built from the reference of the section
 * above it, so the sections stack in order. The selector's taps reach the caller only through
 * onPlanSelected, and the highlight comes back as selectedPlan. PlanCardHeader and every benefit
 * row reuse DecoratedLabel, which tints its icon from a colour resource id.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings

/**
 * A plan offer: header, the monthly/yearly selector, a divider and the plan's benefits, one under
 * the other (the chain of PlanCardConstraintContent, on public ConstraintLayout API). The selector
 * reports the chosen plan code (1001 monthly, 1002 yearly) through onPlanSelected and highlights
 * whatever selectedPlan the caller passes back; planType is the plan the card offers.
 */
@Composable
fun PlanCard(
    planTitle: String,
    planSubtitle: String,
    planDescription: String = "",
    planIcon: ImageVector,
    planIconColor: Int,
    planType: Int,
    benefits: List<String>,
    selectedPlan: Int,
    onPlanSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once per composition; only the divider colour depends on it.
    val isDarkMode = DevotionThemeSettings.isDarkThemeEnabled
    Card(modifier = modifier.fillMaxWidth()) {
        // The 16dp top and bottom padding frames the stacked sections inside the card.
        ConstraintLayout(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp)) {
            // Destructuring createRefs yields exactly these four references, so a new section also
            // needs a new reference here.
            val (refHeader, refPlanView, refDivider, refFeatures) = createRefs()

            PlanCardHeader(
                icon = planIcon,
                title = planTitle,
                subtitle = planSubtitle,
                description = planDescription,
                iconColorRes = planIconColor,
                modifier = Modifier.constrainAs(refHeader, PlanCardParentConstraint)
            )

            // remember keyed on onPlanSelected rebuilds the click wrapper only when the caller
            // passes a different callback, so CustomPlanView is not handed a new object on every
            // recomposition.
            CustomPlanView(
                selectedPlan = selectedPlan,
                onClick = remember(onPlanSelected) { PlanCardOptionClick(onPlanSelected) },
                modifier = Modifier.constrainAs(refPlanView, remember(refHeader) {
                    // Rebuilt only when refHeader changes, which keeps the plan view tied to the
                    // header above it.
                    PlanCardBelowHeaderConstraint(refHeader)
                })
            )

            // A 0.5dp line in dark or light gray, the same grays the unselected plan buttons use.
            HorizontalDivider(
                thickness = 0.5.dp,
                color = if (isDarkMode) Color.DarkGray else Color.LightGray,
                modifier = Modifier.constrainAs(refDivider, remember(refPlanView) {
                    // Hangs the divider from the plan view's reference, so it moves with the
                    // selector.
                    PlanCardDividerConstraint(refPlanView)
                })
            )

            // Start-aligned column of benefits, placed after the divider in the chain.
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier.constrainAs(refFeatures, remember(refDivider) {
                    PlanCardButtonConstraint(refDivider)
                })
            ) {
                // One row for each string, in list order; an empty list leaves the column empty
                // but still in place in the chain.
                for (benefit in benefits) {
                    // Every benefit shares the check icon tinted colorPrimary at 16sp, whereas the
                    // header's icon tint comes from planIconColor.
                    DecoratedLabel(
                        text = benefit,
                        leadingIcon = Icons.Default.CheckCircleOutline,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = R.color.colorPrimary
                    )
                }
            }
        }
    }
}

/**
 * The plan's icon (tinted with the colour resource iconColorRes) and title, then its subtitle and
 * description.
 */
@Composable
fun PlanCardHeader(
    icon: ImageVector,
    title: String,
    subtitle: String,
    description: String,
    iconColorRes: Int,
    modifier: Modifier = Modifier,
) {
    // Title row at 20sp bold with the icon, subtitle at 16sp semi-bold, description at 14sp; all
    // three follow the current font family.
    Column(modifier = modifier) {
        DecoratedLabel(
            text = title,
            leadingIcon = icon,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = iconColorRes,
        )
        Text(
            text = subtitle,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
            ),
        )
        // With PlanCard's default empty description this still composes an empty Text.
        Text(
            text = description,
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
            ),
        )
    }
}

/**
 * A line of text after an icon tinted with the colour resource color.
 */
@Composable
fun DecoratedLabel(
    text: String,
    leadingIcon: ImageVector,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    color: Int,
) {
    // 4dp above and below each label puts stacked rows 8dp apart.
    Row(
        modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription screen readers skip the icon and read only the text;
        // color is a resource id resolved through colorResource, not a Color value.
        Icon(
            imageVector = leadingIcon,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp).size(24.dp),
            tint = colorResource(id = color),
        )
        Text(
            text = text,
            style = TextStyle(
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
            ),
        )
    }
}
