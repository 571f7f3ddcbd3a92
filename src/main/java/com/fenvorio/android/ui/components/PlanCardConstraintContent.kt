/*
 * Composes the plan card's ConstraintLayout children: a header, a plan selector, a divider and a
 * feature list, each constrained against the child above it. Before composing, invoke marks
 * content as composed through the shared contentTracker and compositionSource states and resets
 * the scope. After composition, a remembered side effect receives the scope, the start and end
 * constraint set states and the channel.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import com.fenvorio.android.R
import kotlinx.coroutines.channels.Channel

/**
 * Content of the ConstraintLayout inside PlanCard: header, plan selector,
 * divider and the list of plan features.
 */
class PlanCardConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintSet>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val icon: ImageVector,
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val iconColorRes: Int,
    private val selectedPlan: Int,
    private val onClick: (Int) -> Unit,
    private val isDarkMode: Boolean,
    private val features: List<String>
) {
    @Composable
    operator fun invoke() {
        // Writes the same state that PlanCardConstraintMeasurePolicy reads during measure, which
        // ties the layout's measure pass to this content being composed.
        contentTracker.value = Unit
        val sourceState = compositionSource
        // Only an Unknown source is switched to Content; any other value already set elsewhere is
        // left unchanged.
        if (sourceState.value == CompositionSource.Unknown) {
            sourceState.value = CompositionSource.Content
        }
        // Clears the scope before createRefs runs, so each recomposition builds its references and
        // constraints from an empty scope.
        scope.reset()

        with(scope) {
            // The destructuring order fixes the roles: the first ref goes to the header, and each
            // later child's constraint is keyed on the ref created just before it.
            val (refHeader, refPlanView, refDivider, refFeatures) = createRefs()

            PlanCardHeader(
                icon = icon,
                title = title,
                subtitle = subtitle,
                description = description,
                iconColorRes = iconColorRes,
                modifier = Modifier.constrainAs(refHeader, remember { PlanCardHeaderConstraint })
            )

            CustomPlanView(
                selectedPlan = selectedPlan,
                onClick = remember(onClick) { PlanCardSelectClick(onClick) },
                modifier = Modifier.constrainAs(refPlanView, remember(refHeader) {
                    PlanCardPlanViewConstraint(refHeader)
                })
            )

            HorizontalDivider(
                thickness = 0.5.dp,
                color = if (isDarkMode) Color.DarkGray else Color.LightGray,
                modifier = Modifier.constrainAs(refDivider, remember(refPlanView) {
                    PlanCardDividerConstraint(refPlanView)
                })
            )

            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier.constrainAs(refFeatures, remember(refDivider) {
                    PlanCardColumnConstraint(refDivider)
                })
            ) {
                // An empty features list leaves the Column with no labels.
                for (feature in features) {
                    DecoratedLabel(
                        text = feature,
                        leadingIcon = Icons.Default.CheckCircleOutline,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = R.color.colorPrimary
                    )
                }
            }
        }

        // The effect object is remembered by scope and channel only, so a later change to start or
        // end alone does not create a new one; SideEffect runs it after each successful
        // composition.
        SideEffect(remember(scope, channel) {
            PlanCardConstraintSideEffect(scope, start, end, channel)
        })
    }
}
