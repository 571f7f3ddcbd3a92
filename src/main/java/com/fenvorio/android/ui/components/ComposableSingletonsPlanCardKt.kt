package com.fenvorio.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.fenvorio.android.R

internal object ComposableSingletonsPlanCardKt {
    
    /**
     * color takes a colour resource id from R.color, not a Color value.
     */
    val adFreeLabel: @Composable () -> Unit = {
        DecoratedLabel(
            text = "Ad Free",
            leadingIcon = Icons.Default.Star,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = R.color.custom_yellow
        )
    }

    /**
     * Only subtitle and description come from string resources; the title is a fixed literal.
     */
    val givingPlanHeader: @Composable () -> Unit = {
        PlanCardHeader(
            title = "Giving",
            subtitle = stringResource(R.string.premium_plan_subtitle1),
            description = stringResource(R.string.premium_plan_description1),
            icon = Icons.Filled.Favorite,
            iconColorRes = R.color.custom_red
        )
    }

    /**
     * selectedPlan matches planType (both 1001), so this previews the case where the plan is the
     * selected one.
     */
    val adFreePlanPreview: @Composable () -> Unit = {
        PlanCard(
            planTitle = "Ad Free",
            planSubtitle = "$1.99/month",
            planIcon = Icons.Default.Star,
            planIconColor = R.color.custom_yellow,
            planType = 1001,
            benefits = listOf("Add free experience", "Access all Bible translations", "No Ads"),
            selectedPlan = 1001,
            onPlanSelected = { }
        )
    }

    /**
     * The empty change callback keeps nothing from edits; 1002 is only sample input.
     */
    val customPlanPreview: @Composable () -> Unit = {
        CustomPlanView(
            selectedPlan = 1002,
            onClick = { }
        )
    }
}
