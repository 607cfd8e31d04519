/*
 * Supplies the label for a manage-subscription button as a RowScope composable: the
 * manage_subscription string, upper-cased with Locale.ROOT so it ignores the device locale, drawn
 * in RadarBlack at 15 sp semibold sans-serif.
 */
package com.talvofen.speedcam.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talvofen.speedcam.R
import java.util.Locale

val ManageSubscriptionButtonText : @Composable RowScope.() -> Unit = {
    Text(color = RadarBlack,
        text = stringResource(id = R.string.manage_subscription).uppercase(Locale.ROOT), fontFamily = FontFamily.SansSerif,
        fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}
