/*
 * Draws the return-back button label for the trip statistics screen as white, semibold, 16sp
 * sans-serif text, inside the button's row content.
 */
package com.talvofen.speedcam.trip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.talvofen.speedcam.R
import com.talvofen.speedcam.compose.radarWhite

@Composable
internal fun RowScope.ReturnBackButtonLambda() {
    // The string resource is uppercased when drawn, so the label shows in capitals whatever case
    // the resource text uses.
    Text(
        text = stringResource(id = R.string.return_back).uppercase(),
        color = radarWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif
    )
}
