package com.talvofen.speedcam.trip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Keeps one shared lambda instance instead of creating a new one at each use.
 */
internal object ComposableSingletonsTripStatActivityKt {
    // Content of the "return back" button on the trip statistics screen
    val returnBackButtonContent: @Composable RowScope.() -> Unit = {
        ReturnBackButtonLambda()
    }
}
