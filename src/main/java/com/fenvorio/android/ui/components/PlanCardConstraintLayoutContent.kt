/*
 * Lays out a plan card inside the caller's ConstraintLayout. It places a header in the top-left
 * corner, a plan selector to the header's right, a thin divider and a column of feature labels.
 * Each child binds to one of four shared references. The divider hangs off the selector and the
 * list hangs off the divider, so their vertical positions follow the selector, not the header.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenvorio.android.R

// Plan card body: header, plan selector, divider and the feature list.
@Composable
internal fun ConstraintLayoutScope.PlanCardConstraintLayoutContent(
  icon: ImageVector,
  title: String,
  subtitle: String,
  description: String,
  iconColorRes: Int,
  selectedPlan: Int,
  onClick: (Int) -> Unit,
  isDarkMode: Boolean,
  features: List<String>,
) {
  // Four references come from one createRefs call, and each child claims exactly one of them
  // through constrainAs so its siblings can anchor to it.
  val createRefs = createRefs()
  val headerRef = createRefs.component1()
  val planViewRef = createRefs.component2()
  val dividerRef = createRefs.component3()
  val featuresRef = createRefs.component4()
  PlanCardHeader(icon,
    title,
    subtitle,
    description,
    iconColorRes,
    Modifier.constrainAs(headerRef) {
      // Linking start and end to the same anchor with bias 0 pins the start edge 16dp from the
      // parent instead of stretching the header; the top link below does the same vertically.
      val startAnchor = parent.start
      linkTo(
        start = startAnchor,
        end = startAnchor,
        startMargin = 16.dp,
        endMargin = 0.dp,
        startGoneMargin = 0.dp,
        endGoneMargin = 0.dp,
        bias = 0.0f,
      )
      val topAnchor = parent.top
      linkTo(
        top = topAnchor,
        bottom = topAnchor,
        topMargin = 16.dp,
        bottomMargin = 0.dp,
        topGoneMargin = 0.dp,
        bottomGoneMargin = 0.dp,
        bias = 0.0f,
      )
    })
  CustomPlanView(selectedPlan, { onClick(it) }, Modifier.constrainAs(planViewRef) {
    // The selector's start sits on the header's end edge, so a wider header pushes the selector
    // right.
    val startAnchor = headerRef.end
    linkTo(
      start = startAnchor,
      end = startAnchor,
      startMargin = 0.dp,
      endMargin = 8.dp,
      startGoneMargin = 0.dp,
      endGoneMargin = 0.dp,
      bias = 0.0f,
    )
    // Linking top and bottom to the parent with bias 0.5 centres the selector vertically within
    // the card.
    val topAnchor = parent.top
    val bottomAnchor = parent.bottom
    linkTo(
      top = topAnchor,
      bottom = bottomAnchor,
      topMargin = 0.dp,
      bottomMargin = 0.dp,
      topGoneMargin = 0.dp,
      bottomGoneMargin = 0.dp,
      bias = 0.5f,
    )
  })
  HorizontalDivider(Modifier.constrainAs(dividerRef) {
    val startAnchor = parent.start
    linkTo(
      start = startAnchor,
      end = startAnchor,
      startMargin = 0.dp,
      endMargin = 24.dp,
      startGoneMargin = 0.dp,
      endGoneMargin = 0.dp,
      bias = 0.0f,
    )
    // The divider sits 16dp below the selector's bottom, so its height position depends only on
    // the selector.
    val topAnchor = planViewRef.bottom
    linkTo(
      top = topAnchor,
      bottom = topAnchor,
      topMargin = 16.dp,
      bottomMargin = 0.dp,
      topGoneMargin = 0.dp,
      bottomGoneMargin = 0.dp,
      bias = 0.0f,
    )
  }, thickness = 0.5.dp, color = if (isDarkMode) Color.DarkGray else Color.LightGray)
  // Only the top edge is linked, so the list starts right under the divider and, with no
  // horizontal link, at the parent's start.
  Column(Modifier.constrainAs(featuresRef) {
    top.linkTo(dividerRef.bottom)
  }, Arrangement.Center, Alignment.Start) {
    // An empty list leaves an empty column; every entry gets the same check icon, 16sp normal
    // weight and primary colour.
    features.forEach { feature ->
      DecoratedLabel(
        feature, Icons.Default.CheckCircleOutline, 16.sp, FontWeight.Normal, R.color.colorPrimary
      )
    }
  }
}
