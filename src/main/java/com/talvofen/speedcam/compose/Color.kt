package com.talvofen.speedcam.compose

// The screens' colour names, the same colours as the theme's (Theme.kt).

val radarPrimary = RadarPrimary

val radarSecondary = RadarSecondary

val radarWhite = RadarWhite

val radarStatButton = RadarStatButton
