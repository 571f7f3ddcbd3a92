/*
 * Wraps placement as a function on a placement scope. It hands the measured children and their
 * placeable map, filled during measurement, to the measurer, which positions them.
 */
package com.fenvorio.android.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutPlacement(
    val measurer: Measurer2,
    val measurables: List<Measurable>,
    val placeableMap: Map<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.performLayout(
                measurables = measurables,
                placeableMap = placeableMap
            )
        }
    }
}
