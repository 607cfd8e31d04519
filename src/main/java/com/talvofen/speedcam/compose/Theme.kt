/*
 * Defines the app's fixed colours and corner shapes and applies them through a Material theme
 * wrapper for composable content.
 */
package com.talvofen.speedcam.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Color definition

val RadarPrimary = Color(0xFF0080FF)

val RadarSecondary = Color(0xFF0076F5)

val RadarBlack = Color(0xFF333333)

/**
 * The top byte is alpha: 0x4D is 77 of 255, about 30 percent opacity over RadarBlack's grey; 0x7F
 * below is 127, about 50 percent.
 */
val RadarBlack30 = Color(0x4D333333)

val RadarBlack50 = Color(0x7F333333)

val RadarWhite = Color.White

val RadarRed = Color(0xFFFF0000)

/**
 * Alpha 0x0C is 12 of 255, under 5 percent, giving a faint line.
 */
val RadarDivider = Color(0x0C333333)

val RadarStatButton = Color(0xFF59AC4F)

/**
 * Background and surface are white, and content drawn on them uses RadarBlack.
 */
private val DarkColorPalette = darkColors(
    primary = RadarPrimary,
    secondary = RadarSecondary,
    background = RadarWhite,
    surface = RadarWhite,
    onPrimary = RadarWhite,
    onBackground = RadarBlack,
    onSurface = RadarBlack,
    onError = RadarRed
)


val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(16.dp)
)

@Composable
fun RadarAndroidTheme(
    darkTheme: Boolean = false,
    content: @Composable() () -> Unit
) {

    MaterialTheme(
        colors = if (darkTheme) DarkColorPalette else DarkColorPalette,
        shapes = Shapes,
        content = content
    )
}
