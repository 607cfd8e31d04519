/*
 * Builds the onboarding and subscription showcase screens from the uiState of a shared
 * BillingViewModel. SubscriptionShowcase draws nothing unless the mode is SHOWCASE, and picks its
 * content from state.page: either the intro text, a three-page pager with dots, or the pay wall
 * with a skip icon. On every page except the pay wall, a video with a white fade sits behind that
 * content. One bottom button moves the flow forward through viewModel.nextPage, or on the pay wall
 * calls onLaunchBillingFlow. The view model owns navigation, and these composables only read its
 * state and forward clicks.
 */
package com.talvofen.speedcam.compose

import android.net.Uri
import android.widget.VideoView
import androidx.compose.animation.core.EaseOutElastic
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.android.billingclient.api.SkuDetails
import com.talvofen.speedcam.R
import com.talvofen.speedcam.util.GAUtils
import com.talvofen.speedcam.util.SharedPreferences

/**
 * Must match the number of branches in the pager's page switch in ViewPagerWithIndicator, which
 * throws for any other position.
 */
private const val VIEW_PAGER_PAGE_COUNT = 3

/**
 * Read-only public view of the private page count, so other code can read it without changing it.
 */
val pageCount: Int
    get() = VIEW_PAGER_PAGE_COUNT

/**
 * Draws pageCount 8dp circles in a row, filling the dot whose index equals currentPage with
 * RadarBlack and the rest with RadarDivider. For example, pageCount 3 and currentPage 1 darken the
 * middle dot. A currentPage outside 0 until pageCount leaves every dot grey.
 */
@Composable
fun DotsIndicator(
    pageCount: Int,
    currentPage: Int,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        repeat(pageCount) {
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(if (it == currentPage) RadarBlack else RadarDivider)
            )
        }
    }
}

/**
 * Intro text shown for the Initial page. It fills the modifier's area and pushes its text to the
 * bottom. The caller aligns it BottomCenter with 90dp bottom padding so it sits above the button.
 */
@Composable
fun InitialPage(
    modifier: Modifier,
) {
    Column(
        modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weighted spacer takes all height left over, so the title and body end up at the
        // bottom of the column instead of the top.
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(id = R.string.onboarding_info_title_0),
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(id = R.string.onboarding_info_text_0),
            modifier = Modifier.fillMaxWidth(),
            fontSize = 15.sp,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * One page of the onboarding pager: a bold title over a centred body on a white background.
 * ViewPagerWithIndicator passes both strings in already resolved.
 */
@Composable
fun PageChunk(
    title: String,
    subtitle: String,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = subtitle,
            modifier = Modifier.fillMaxWidth(),
            fontSize = 15.sp,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * A row with a checkmark icon and a line of feature text. The icon has a null contentDescription,
 * so accessibility services read only the text.
 */
@Composable
fun SubscriptionFeatureItem(
    text: String,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painterResource(id = R.drawable.ic_oobe_checkmark), contentDescription = null
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = text,
            color = RadarBlack,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.SansSerif
        )
    }
}

/**
 * Entry composable for the showcase. details is passed on only to PayWallScreen.
 * onLaunchBillingFlow is called only when the button is pressed on the PayWall page.
 */
@ExperimentalFoundationApi
@Composable
fun SubscriptionShowcase(
    details: SkuDetails,
    onLaunchBillingFlow: () -> Unit,
) {

    // Gets the view model from the current ViewModelStoreOwner, so composables under the same
    // owner share one instance. checkNotNull throws IllegalStateException with the given message
    // when no owner is provided.
    val viewModel: BillingViewModel =
        viewModel(checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })
    val state = viewModel.uiState

    val context = LocalContext.current

    // In any mode other than SHOWCASE this composable emits no UI at all.
    if (state.mode == BillingViewModel.PageState.SHOWCASE) {
        Box(
            Modifier
                .fillMaxSize()
                .background(RadarWhite),
            contentAlignment = Alignment.TopStart
        ) {

            // The video and its gradient are emitted first inside the Box, so the page content and
            // the button drawn later sit on top of them.
            if (state.page != BillingViewModel.OOBEPage.PayWall) {
                VideoPlayerOOBE(
                    viewModel, modifier = Modifier.align(Alignment.TopCenter)
                )
                // Until onSizeChanged reports a height, heightInPx is 0 and both gradient stops
                // sit at the top edge. With a 1000px box, the fade to RadarWhite runs from y=450
                // to y=550. This hides the lower part of the video behind the page text.
                var heightInPx by remember { mutableStateOf(0) }
                Box(
                    Modifier
                        .fillMaxSize()
                        .onSizeChanged {
                            heightInPx = it.height
                        }
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(Color.Transparent, RadarWhite),
                                startY = heightInPx * 0.45f,
                                endY = heightInPx * 0.55f
                            )
                        )
                )
            }

            when (state.page) {
                BillingViewModel.OOBEPage.PayWall -> {
                    // Because the key is a constant, this runs once each time the PayWall branch
                    // enters composition. It records in preferences that the subscription screen
                    // has been shown.
                    LaunchedEffect(true) {
                        SharedPreferences.setSubscriptionFirstTimeShowed(context, true)
                    }
                    Box(
                        Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        PayWallScreen(details)

                        // Skip icon in the top-right corner. The modifier order sets the clickable
                        // area to the full 24dp, and the later 4dp padding draws the image at 16dp
                        // inside it.
                        Image(
                            painterResource(id = R.drawable.ic_oobe_skip),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 50.dp, end = 16.dp)
                                .size(24.dp)
                                .clickable {
                                    // The cancel event is sent before closeShowCase, so it is
                                    // logged even if closing removes this UI.
                                    GAUtils.sendEvent(
                                        context,
                                        "in_apps_category",
                                        GAUtils.EventAction.PAYWALL_ACTION_CANCEL
                                    )
                                    viewModel.closeShowCase()
                                }
                                .padding(4.dp),
                            contentDescription = null
                        )
                    }

                }
                BillingViewModel.OOBEPage.Initial -> {
                    InitialPage(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 90.dp)
                    )
                }
                // All three pager pages use one branch, so moving between First, Second and Third
                // keeps ViewPagerWithIndicator and its pagerState in composition. The pager then
                // animates between pages instead of being rebuilt.
                BillingViewModel.OOBEPage.First, BillingViewModel.OOBEPage.Second, BillingViewModel.OOBEPage.Third -> {
                    ViewPagerWithIndicator(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 130.dp), state
                    )
                }
                else -> {}
            }

            // Button label: the free-trial text on the pay wall and the continue text elsewhere,
            // both upper-cased.
            val title =
                if (state.page == BillingViewModel.OOBEPage.PayWall)
                    stringResource(id = R.string.start_free_trial).uppercase()
                else
                    stringResource(id = R.string.button_continue).uppercase()

            // Scale factor applied to the button. It starts at 0, so the button is invisible until
            // the effect below sets it.
            var animation = remember { mutableStateOf(0f) }

            // Restarts on every page change. On PayWall the scale waits 1500ms, then grows from 0
            // to 1 over 1500ms with an elastic overshoot past 1. On any other page it jumps
            // straight to 1.
            LaunchedEffect(state.page) {
                if(state.page == BillingViewModel.OOBEPage.PayWall)
                    animate(
                        initialValue = 0f,
                        targetValue = 1f,
                        animationSpec = tween(durationMillis = 1500, delayMillis = 1500, easing = EaseOutElastic)
                    ) { value, _ ->
                        animation.value = value
                    }
                else
                    animation.value = 1f
            }


            Button(
                modifier = Modifier
                    .scale(animation.value)
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 48.dp)
                    .height(56.dp)
                    .padding(horizontal = 32.dp),
                onClick = {
                    when (state.page) {
                        BillingViewModel.OOBEPage.PayWall -> {
                            onLaunchBillingFlow.invoke()
                        }
                        BillingViewModel.OOBEPage.Third -> {
                            // Setting the scale to 0 before advancing hides the button at once,
                            // instead of leaving it visible until the next page's effect runs. If
                            // that page is PayWall, the effect then grows it again from 0 after
                            // its delay.
                            animation.value = 0f
                            viewModel.nextPage(context)
                        }
                        else -> viewModel.nextPage(context)
                    }
                },
                shape = MaterialTheme.shapes.large,
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (state.page == BillingViewModel.OOBEPage.PayWall) RadarStatButton else RadarPrimary
                )
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.SansSerif
                )
            }
        }
    }
}

/**
 * The VideoView is remembered, so it survives recomposition. The effect keyed on it runs once per
 * view to load the raw video and request focus. When the video is prepared, the MediaPlayer is
 * handed to the view model. This composable never starts playback itself.
 */
@Composable()
fun VideoPlayerOOBE(viewModel: BillingViewModel, modifier: Modifier) {
    val context = LocalContext.current
    val videoView = remember { VideoView(context) }
    // Prepare data
    LaunchedEffect(videoView) {
        val videoUrl = Uri.parse("android.resource://${context.packageName}/${R.raw.oobe_try_1}")
        videoView.setVideoURI(videoUrl)
        videoView.requestFocus()
        videoView.setOnPreparedListener {
            // The !! throws NullPointerException if the listener receives a null MediaPlayer.
            viewModel.setMediaPlayerOOBE(it!!)
        }
    }

    // factory only returns the remembered view, and update is empty, so all setup happens in the
    // LaunchedEffect above.
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { videoView },
        update = {
        },
    )
}

/**
 * Plays the pay wall video on a loop. Playback starts as soon as the video is prepared, and each
 * completion starts it again. The URI is set in update, which runs after factory has created the
 * view.
 */
@Composable()
fun VideoPlayerPayWall(modifier: Modifier) {
    val context = LocalContext.current
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { context ->
            val video = VideoView(context)
            video.setOnPreparedListener {
                it.start()
            }
            video.setOnCompletionListener {
                it.start()
            }
            return@AndroidView video
        },
        update = { videoView ->
            val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.paywall}");
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        },
    )
}

@Composable
fun ViewPagerWithIndicator(
    modifier: Modifier,
    uiState: BillingViewModel.BillingUIState,
) {

    Column(
        modifier
            .fillMaxWidth()
            .background(RadarWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // initialPage comes from the current page index, so the first frame already shows the
        // right page without animating to it. The page count is the fixed constant.
        val pagerState = rememberPagerState(
            initialPage = uiState.page.index,
            pageCount = {
                VIEW_PAGER_PAGE_COUNT
            })

        // Re-runs whenever the page index changes and animates the pager to it. The pager cannot
        // be swiped by hand, so the shown page always follows uiState.page.
        LaunchedEffect(key1 = uiState.page.index) {
            pagerState.animateScrollToPage(uiState.page.index)
        }

        // With userScrollEnabled false the pager never responds to swipes. Its page changes only
        // through the animateScrollToPage call above.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            userScrollEnabled = false
        ) { position ->
            // Our page content
            val text: Pair<Int, Int> = when (position) {
                // Maps each pager position to a pair of title and body string resources. Any
                // position beyond the three listed throws IllegalStateException.
                0 -> {
                    Pair(R.string.onboarding_info_title_1, R.string.onboarding_info_text_1)
                }
                1 -> {
                    Pair(R.string.onboarding_info_title_2, R.string.onboarding_info_text_2)
                }
                2 -> {
                    Pair(R.string.onboarding_info_title_3, R.string.onboarding_info_text_3)
                }
                else -> throw IllegalStateException()
            }
            PageChunk(
                stringResource(id = text.first),
                stringResource(id = text.second)
            )
        }
        // The dots take uiState.page.index, not the pager's current page. The highlight therefore
        // moves at once, while the pager is still animating.
        DotsIndicator(VIEW_PAGER_PAGE_COUNT, uiState.page.index)
    }
}
