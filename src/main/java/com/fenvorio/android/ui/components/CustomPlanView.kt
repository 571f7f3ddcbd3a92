/*
 * Draws a row of two fixed plan buttons, monthly with code 1001 and yearly with 1002, and leaves
 * all selection state to the caller. CustomPlanView reads the theme's dark-mode flag once and
 * passes it, the selected code and the click callback to each PlanOption. PlanOption compares its
 * own code with selectedPlan to choose its fill colour and font weight, and a tap reports only
 * that code.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings

/**
 * The monthly (1001) and yearly (1002) plan buttons, the body of CustomPlanViewConstraintLayout
 * on public ConstraintLayout API. A tap only reports the code; the highlight changes when the
 * caller passes a new selectedPlan.
 */
@Composable
fun CustomPlanView(selectedPlan: Int, onClick: (Int) -> Unit, modifier: Modifier = Modifier) {
    // Read once here and passed down, so both buttons show the same unselected gray.
    val isDarkMode = DevotionThemeSettings.isDarkThemeEnabled
    ConstraintLayout(modifier = modifier) {
        // The single reference only pins the row to the layout's top edge.
        val row = createRef()
        Row(
            modifier = Modifier.constrainAs(row) { top.linkTo(parent.top) },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Monthly comes first, then yearly, left to right in the centred row.
            PlanOption(1001, R.string.monthly_plan_sub_button, selectedPlan, isDarkMode, onClick)
            PlanOption(1002, R.string.yearly_plan_sub_button, selectedPlan, isDarkMode, onClick)
        }
    }
}

/**
 * One plan button: primary colour at 75% alpha and bold text when selected, otherwise a gray that
 * follows isDarkMode.
 */
@Composable
private fun PlanOption(code: Int, label: Int, selectedPlan: Int, isDarkMode: Boolean, onClick: (Int) -> Unit) {
    // With selectedPlan 1002 the yearly button gets the primary colour and the monthly one gets
    // gray; a code that matches neither, such as 0, leaves both gray.
    val backgroundColor = if (selectedPlan == code) {
        colorResource(R.color.colorPrimary).copy(alpha = 0.75f)
    } else {
        if (isDarkMode) Color.DarkGray else Color.LightGray
    }
    // Padding comes before the size, so each button takes 166 by 116dp around a 150 by 100dp face,
    // and the border, fill and tap area cover only that face; the two buttons make a row 332dp
    // wide.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .width(150.dp)
            .height(100.dp)
            .border(1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(8.dp))
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clickable { onClick.invoke(code) },
        contentAlignment = Alignment.Center
    ) {
        // Bold text marks the same selection as the fill colour, so the two always agree.
        Text(
            text = stringResource(label),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = if (selectedPlan == code) FontWeight.Bold else FontWeight.Normal,
                fontFamily = DevotionThemeSettings.currentFontFamily,
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center
            )
        )
    }
}
