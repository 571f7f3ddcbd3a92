/*
 * Draws a centered row of two bordered, clickable plan boxes inside a ConstraintLayout scope, then
 * hands the scope's constraints to CustomPlanViewConstraintSetAction after each composition. The
 * class stands in as the layout's content lambda. invoke passes the caller's Composer into
 * content. content then marks contentTracker, resets the scope, builds the row and registers the
 * side effect. selectedPlan decides which box is highlighted. Taps report 1001 or 1002 through
 * onClick and leave selectedPlan unchanged.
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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionThemeSettings
import kotlinx.coroutines.channels.Channel

/**
 * The caller owns the holders and the channel; this class only writes to them or passes them on.
 * selectedPlan and isDarkMode are fixed for each instance, so showing a new selection needs a new
 * instance.
 */
class CustomPlanViewConstraintLayout(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val selectedPlan: Int,
    private val isDarkMode: Boolean,
    private val onClick: ((Int) -> Unit)
) : Function2<Composer, Int, Unit> {

    /**
     * Runs as composable code, and each recomposition repeats every step below in order.
     */
    private val content: @Composable () -> Unit = {
        contentTracker.value = Unit

        if (compositionSource.value == CompositionSource.Unknown) {
            // Only an Unknown source is replaced, so a source that other code has already recorded
            // stays as it is.
            compositionSource.value = CompositionSource.Content
        }

        with(scope) {
            // Clears the refs and constraints from the previous run so they do not carry over into
            // this one.
            reset()
            val (row, builder) = createRefs()
            Row(
                modifier = Modifier.constrainAs(row) { top.linkTo(parent.top) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected box uses colorPrimary at 75% alpha. For any other value, such as
                // 1002, this box is dark gray in dark mode and light gray otherwise.
                val monthlyBackgroundColor = if (selectedPlan == 1001) {
                    colorResource(R.color.colorPrimary).copy(
                        alpha = 0.75f
                    )
                } else {
                    if (isDarkMode) Color.DarkGray else Color.LightGray
                }

                // Padding comes before width and height, so the 150x100 dp box with its rounded
                // border sits inside an 8 dp margin and takes 166x116 dp in the row.
                Box(
                    modifier = Modifier
                        .padding(8.dp)
                        .width(150.dp)
                        .height(100.dp)
                        .border(
                            1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(8.dp)
                        )
                        .background(monthlyBackgroundColor, RoundedCornerShape(8.dp))
                        .clickable {
                            // Only reports the tap; this box is highlighted once the caller builds
                            // a new instance with selectedPlan 1001.
                            onClick.invoke(1001)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // A bold label marks the selected plan, matching the background choice above.
                    Text(
                        text = stringResource(R.string.monthly_plan_sub_button),
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = if (selectedPlan == 1001) FontWeight.Bold else FontWeight.Normal,
                            fontFamily = DevotionThemeSettings.currentFontFamily,
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Same rule as the first box, keyed on 1002; if selectedPlan is neither value,
                // both boxes stay gray.
                val yearlyBackgroundColor = if (selectedPlan == 1002) {
                    colorResource(R.color.colorPrimary).copy(
                        alpha = 0.75f
                    )
                } else {
                    if (isDarkMode) Color.DarkGray else Color.LightGray
                }

                Box(
                    modifier = Modifier
                        .padding(8.dp)
                        .width(150.dp)
                        .height(100.dp)
                        .border(
                            1.dp, colorResource(R.color.colorPrimary), RoundedCornerShape(8.dp)
                        ).background(yearlyBackgroundColor, RoundedCornerShape(8.dp))
                        .clickable {
                            // As above, the caller must pass 1002 back through selectedPlan before
                            // this box is highlighted.
                            onClick.invoke(1002)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.yearly_plan_sub_button),
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = if (selectedPlan == 1002) FontWeight.Bold else FontWeight.Normal,
                            fontFamily = DevotionThemeSettings.currentFontFamily,
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            // SideEffect runs after each composition that commits, so the action reads the
            // constraints the Row above has just set.
            SideEffect(
                CustomPlanViewConstraintSetAction(
                    scope,
                    start,
                    end,
                    channel
                )
            )
        }
    }

    override operator fun invoke(composer: Composer, changed: Int) {
        // A composable lambda is compiled to (Composer, Int) -> Unit, so it runs with the caller's composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
