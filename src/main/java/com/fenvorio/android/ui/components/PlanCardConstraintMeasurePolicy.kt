/*
 * Measures the ConstraintLayout children by delegating to Measurer2 with the inline constraint
 * set. It returns a layout whose placement step reuses the placeables created while measuring.
 */
package com.fenvorio.android.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import java.util.LinkedHashMap

class PlanCardConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map is made for each measure pass; performMeasure fills it with a placeable for
        // each measurable, and the same map is passed on to the placement step.
        val placeableMap = LinkedHashMap<Measurable, Placeable>()
        // Reading the state makes the measure pass react to content changes
        contentTracker.value
        // Returns the overall size computed from the incoming constraints, the layout direction
        // and the constraint set.
        val size = measurer.performMeasure(
            constraints = constraints,
            layoutDirection = layoutDirection,
            constraintSet = constraintSet,
            measurables = measurables,
            optimizationLevel = optimizationLevel,
            placeableMap = placeableMap
        )
        // Reading the state makes the measure pass react to remeasure requests
        remeasureRequesterState.value

        // Placement is deferred: PlanCardConstraintPlacement runs later in the layout phase and
        // reads the map built above.
        return layout(
            width = size.width,
            height = size.height,
            placementBlock = PlanCardConstraintPlacement(
                measurer = measurer,
                measurables = measurables,
                placeableMap = placeableMap
            )
        )
    }
}
