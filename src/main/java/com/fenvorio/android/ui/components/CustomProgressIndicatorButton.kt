/*
 * Draws a circular progress ring around a tappable icon, filling the ring to the fraction
 * currentValue divided by count. The fraction lives in remembered state that a SideEffect updates
 * after each composition through a launched coroutine, and the indicator reads that state while
 * drawing. The icon tint switches between two color resources based on the dark theme setting.
 */
package com.fenvorio.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenvorio.android.R
import com.fenvorio.android.theme.DevotionTheme
import com.fenvorio.android.theme.DevotionThemeSettings
import kotlinx.coroutines.launch

@Composable
fun CustomProgressIndicatorButton(
  modifier: Modifier = Modifier,
  currentValue: Float = 1f,
  count: Int,
  desc: String,
  imageVector: ImageVector,
  onClick: () -> Unit,
) {
  val isDarkThemeEnabled = DevotionThemeSettings.isDarkThemeEnabled
  // Starts empty, so the first frame shows no progress until the SideEffect's coroutine writes the
  // real fraction.
  val progress = remember { mutableFloatStateOf(0f) }
  val coroutineScope = rememberCoroutineScope()

  // Runs after every successful composition, so new currentValue or count arguments are picked up
  // on recomposition.
  SideEffect {
    // Values beyond the total count reset the indicator to empty
    val valueToUse = if (currentValue > count) {
      0f
    } else {
      currentValue
    }

    coroutineScope.launch {
      progress.floatValue = valueToUse / count
    }
  }
  Box(
    modifier = modifier,
    contentAlignment = Alignment.Center,
  ) {
    // The progress lambda reads the state each time the ring is drawn, not once when this
    // composable runs.
    CircularProgressIndicator(
      progress = { progress.floatValue },
      modifier = Modifier
        .size(64.dp)
        .background(color = Color.Transparent),
      color = MaterialTheme.colorScheme.secondary,
      trackColor = MaterialTheme.colorScheme.surfaceVariant,
    )
    // The 48dp icon sits centered inside the 64dp ring; only the icon is clickable, not the ring
    // around it.
    Icon(
      imageVector = imageVector,
      contentDescription = desc,
      modifier = Modifier
        .size(48.dp)
        .clickable(onClick = { onClick() }),
      tint = colorResource(id = if (isDarkThemeEnabled) R.color.white else R.color.icons_controls),
    )
  }
}

@Preview
@Composable
fun CustomProgressIndicatorButtonPreview() {
  DevotionTheme {
    // Here 0.5 divided by 2 gives 0.25, so the ring renders a quarter full.
    CustomProgressIndicatorButton(
      currentValue = 0.5f,
      count = 2,
      desc = "Clipboard icon",
      imageVector = Icons.Outlined.ContentCopy,
      onClick = {},
    )
  }
}
