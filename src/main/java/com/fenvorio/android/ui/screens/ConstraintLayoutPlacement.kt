/*
 * Placement block that, once the layout has its size, asks Measurer2 to place each measurable
 * using the placeable the measure pass stored for it in the shared map.
 */
package com.fenvorio.android.ui.screens

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

import kotlin.Unit
import kotlin.jvm.functions.Function1

class ConstraintLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
