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
     * selectedColor takes a colour resource id from R.color, not a Color value.
     */
    val adFreeLabel: @Composable () -> Unit = {
        DecoratedLabel(
            label = "Ad Free",
            icon = Icons.Default.Star,
            textSize = 18.sp,
            fontWeight = FontWeight.Bold,
            selectedColor = R.color.custom_yellow
        )
    }

    /**
     * Only header and description come from string resources; the title is a fixed literal.
     */
    val givingPlanHeader: @Composable () -> Unit = {
        PlanCardHeader(
            title = "Giving",
            header = stringResource(R.string.premium_plan_subtitle1),
            description = stringResource(R.string.premium_plan_description1),
            icon = Icons.Filled.Favorite,
            selectedColor = R.color.custom_red
        )
    }

    /**
     * selectedPlanId matches planId (both 1001), so this previews the case where the plan is the
     * selected one.
     */
    val adFreePlanPreview: @Composable () -> Unit = {
        PlanCard(
            title = "Ad Free",
            price = "$1.99/month",
            icon = Icons.Default.Star,
            selectedColor = R.color.custom_yellow,
            planId = 1001,
            features = listOf("Add free experience", "Access all Bible translations", "No Ads"),
            selectedPlanId = 1001,
            onClick = { }
        )
    }

    /**
     * The empty change callback keeps nothing from edits; 1002 is only sample input.
     */
    val customPlanPreview: @Composable () -> Unit = {
        CustomPlanView(
            amount = 1002,
            onCustomPlanValueChange = { }
        )
    }
}
