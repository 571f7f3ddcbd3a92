/*
 * Wraps the placement step of a ConstraintLayout as a lambda. When run inside a PlacementScope, it
 * hands the stored measurer, the measurables and their measured placeables to performLayout, which
 * positions them.
 */
package com.fenvorio.android.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class CustomPlanViewPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable?>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        measurer.performLayout(
            placementScope,
            measurables,
            placeableMap
        )
    }
}
