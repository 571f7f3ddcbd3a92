/*
 * Measures a ConstraintLayout's children by handing them, the incoming constraints and the
 * inline-DSL constraint set to Measurer2. It then reports the size that call returns and defers
 * placement to ConstraintLayoutPlacement, which uses the placeables collected here.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Filled by performMeasure and handed on to placement; LinkedHashMap keeps the order in
        // which measurables were added.
        val placeableMap: MutableMap<Measurable, Placeable> = LinkedHashMap()
        // Reading a state in measure, even without using its value, makes this pass depend on it.
        // Writes by the content, or a toggle by ConstraintLayoutRemeasure, therefore cause a new
        // measure.
        contentTracker.value
        val layoutSize =
            measurer.performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                placeableMap,
                optimizationLevel,
            )
        remeasureRequesterState.value
        return layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = ConstraintLayoutPlacement(measurer, measurables, placeableMap),
        )
    }
}
