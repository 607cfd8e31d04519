/*
 * Builds the subscription paywall in Jetpack Compose: a video player band on top, then one of two
 * panels chosen by hasSubscription. Subscribers see only a centered message. Everyone else sees a
 * scrollable offer: a title, three feature rows, a thin divider, a price line built from Play
 * Billing SkuDetails, and a subtitle. When details is null, the price line is skipped, but the
 * spacer and subtitle below it still show.
 */
package com.talvofen.speedcam.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.billingclient.api.SkuDetails
import com.talvofen.speedcam.R
import com.talvofen.speedcam.inapp.parseAndCreateString

/**
 * With both defaults (null details, no subscription), the offer panel shows without its price
 * line. The caller decides subscription state; nothing here checks it.
 */
@Composable
fun PayWallScreen(details: SkuDetails? = null, hasSubscription: Boolean = false) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RadarWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read once at the top of the composition so it can be passed to parseAndCreateString for
        // both the subscription and trial periods below.
        val context = LocalContext.current
        VideoPlayerPayWall(Modifier.background(RadarBlack30))
        if (hasSubscription) {
            // The weight is relative to other weighted siblings in the outer Column. As the only
            // weighted child, this panel takes the height left after the video player, provided
            // the parent bounds the height.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(RadarWhite)
                    .weight(0.5f)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Kotlin's uppercase() uses invariant-locale rules, so the casing does not follow
                // the device language.
                Text(
                    text = stringResource(R.string.your_have_active_subscription).uppercase(),
                    color = RadarSecondary,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // verticalScroll comes before weight, so content taller than the weighted area scrolls
            // inside it instead of being cut off.
            Column(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .background(RadarWhite)
                    .weight(0.5f)
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.subscription_screen_title).uppercase(),
                    color = RadarBlack,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(16.dp))
                // features
                SubscriptionFeatureItem(stringResource(R.string.subscription_screen_text_3))
                Spacer(modifier = Modifier.height(16.dp))
                SubscriptionFeatureItem(stringResource(R.string.subscription_screen_text_1))
                Spacer(modifier = Modifier.height(16.dp))
                SubscriptionFeatureItem(stringResource(R.string.subscription_screen_text_2))
                Spacer(modifier = Modifier.height(24.dp))
                // 1dp divider line across the full width
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                ) {
                    drawLine(
                        color = RadarDivider,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // apply makes the SkuDetails the receiver, so price and both periods are read from
                // it. They fill the subscription_price_text placeholders in order: price, billing
                // period, free-trial period.
                details?.apply {
                    Text(
                        text = stringResource(
                            R.string.subscription_price_text,
                            this.price,
                            this.subscriptionPeriod.parseAndCreateString(context),
                            this.freeTrialPeriod.parseAndCreateString(context)
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        color = RadarBlack,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
                // This spacer and the subtitle sit outside the null check, so they render even
                // when no SkuDetails has been passed in.
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.subscription_price_subtitle),
                    color = RadarBlack30,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
