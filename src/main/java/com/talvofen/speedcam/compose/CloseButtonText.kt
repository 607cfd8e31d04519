/*
 * Supplies the label for a close button as a RowScope composable: the drawer_close string,
 * upper-cased with Locale.ROOT so the result does not depend on the device locale, in white 15 sp
 * semibold sans-serif.
 */
package com.talvofen.speedcam.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talvofen.speedcam.R
import java.util.Locale

val CloseButtonText : @Composable RowScope.() -> Unit = {
    Text(color = Color.White,
    text = stringResource(id = R.string.drawer_close).uppercase(Locale.ROOT), fontFamily = FontFamily.SansSerif, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}
