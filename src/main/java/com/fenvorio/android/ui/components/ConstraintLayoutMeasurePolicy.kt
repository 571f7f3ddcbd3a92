/*
 * Measures the constraint layout's children through the shared measurer and then places them, in
 * one pass. Measurement fills a local map from each measurable to its placeable, and the placement
 * lambda reads that map afterwards, so both steps must use the same map. Two Boolean states are
 * read during measure only to subscribe to them: a change to either one invalidates this
 * measurement.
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

private class ConstraintLayoutMeasurePolicy(
    val contentTracker: MutableState<Boolean>,
    val measurer: Measurer2,
    val constraintSet: ConstraintSetForInlineDsl,
    val optimizationLevel: Int,
    val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map is built for each measure pass and passed to both performMeasure and
        // ConstraintLayoutPlacement, so placeables from an earlier pass are never placed.
        val placeableMap = mutableMapOf<Measurable, Placeable>()
        // read so that content changes trigger a remeasure
        contentTracker.value.let {

            val measureResult = with(measurer) {
                performMeasure(
                    constraints = constraints,
                    layoutDirection = layoutDirection,
                    constraintSet = constraintSet,
                    measurables = measurables,
                    placeableMap = placeableMap,
                    optimizationLevel = optimizationLevel,
                )
            }
            // read so that toggling the requester triggers a remeasure
            remeasureRequesterState.value
            // The layout's size is taken directly from the width and height that the measurer
            // computed.
            return layout(
                width = measureResult.width,
                height = measureResult.height
            ) {
                ConstraintLayoutPlacement(measurer, measurables, placeableMap)
                    .invoke(this)
            }
        }
    }
}
