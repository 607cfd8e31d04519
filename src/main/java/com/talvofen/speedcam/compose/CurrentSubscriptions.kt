package com.talvofen.speedcam.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The page for a user who already has a subscription: the paywall in its "active subscription"
 * form, a button to manage the subscription in the store and one to leave.
 */
@Composable
fun CurrentSubscriptions(onExit: () -> Unit, onPlayStore: () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .background(RadarWhite),
        contentAlignment = Alignment.TopStart
    ) {
        PayWallScreen(hasSubscription = true)
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .padding(bottom = 48.dp)
        ) {
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                onClick = onPlayStore,
                shape = MaterialTheme.shapes.large,
                content = ManageSubscriptionButtonText
            )
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(56.dp),
                onClick = onExit,
                shape = MaterialTheme.shapes.large,
                colors = ButtonDefaults.buttonColors(containerColor = RadarPrimary),
                content = CloseButtonText
            )
        }
    }
}
