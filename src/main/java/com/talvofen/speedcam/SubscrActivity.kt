/*
 * Runs the subscription screen, which shows a loading state, a purchase showcase or the current
 * subscription, and leaves for LandingActivity when it is done. BillingUtils reports billing
 * results through a listener. Each callback writes a PageState to the view model, and the Compose
 * content branches on the view model's uiState.mode. onCreate must run three steps in order: read
 * targetMode from the intent, then build billingUtils with its listener, then call
 * billingUtils.launch. The listener reads targetMode and the SHOWCASE branch reads billingUtils,
 * so both must be set before either is used.
 */
package com.talvofen.speedcam

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.talvofen.speedcam.compose.BillingViewModel
import com.talvofen.speedcam.compose.CurrentSubscriptions
import com.talvofen.speedcam.compose.RadarAndroidTheme
import com.talvofen.speedcam.compose.RadarPrimary
import com.talvofen.speedcam.compose.RadarWhite
import com.talvofen.speedcam.compose.SubscriptionShowcase
import com.talvofen.speedcam.inapp.BillingUtils
import com.talvofen.speedcam.util.GAUtils
import com.talvofen.speedcam.util.SharedPreferences
import kotlinx.coroutines.launch

class SubscrActivity : ComponentActivity() {
    /**
     * Key for the TargetMode extra. start() in the companion cannot reach this instance field and
     * repeats the same literal, so the two strings must stay identical.
     */
    private val EXTRA_MODE = "EXTRA_MODE"

    /**
     * viewModels() scopes the view model to this activity, so page state survives configuration
     * changes.
     */
    internal val viewModel: BillingViewModel by viewModels()

    /**
     * Assigned in initBillingEngine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingUtils: BillingUtils
    /**
     * Read from the intent in onCreate; onPurchasingRestoringFinishing uses it to pick the toast
     * and the next page.
     */
    internal lateinit var targetMode: TargetMode

    /**
     * Why the screen was opened; after a restore finishes, this decides whether to show the
     * showcase, show the current subscription or exit.
     */
    enum class TargetMode {
        TRY_TO_RESTORE,
        APP_LAUNCHED,
        NORMAL
    }

    /**
     * Each listener callback logs and then switches to viewModelScope, which runs on the main
     * dispatcher, so toasts and mode changes happen on the UI thread.
     */
    private fun initBillingEngine() {
        billingUtils = BillingUtils(this, object :
            BillingUtils.Listener {
            override fun onAlreadyHasSubscription(purchases: List<Purchase>) {
                Log.d(TAG, "inappAction onAlreadyHasSubscription")
                // Stores the purchases before switching the mode, so the subscription page has
                // data when it is shown.
                viewModel.viewModelScope.launch {
                    viewModel.setActiveSubscriptions(purchases)
                    viewModel.mode = BillingViewModel.PageState.CURRENT_SUBSCRIPTION
                }
            }

            override fun onBillingUnavailable() {
                Log.d(TAG, "inappAction onBillingUnavailable")
                viewModel.viewModelScope.launch {
                    Toast.makeText(
                        this@SubscrActivity,
                        R.string.google_play_billing_unavailable,
                        Toast.LENGTH_LONG
                    ).show()

                    viewModel.closeShowCase()
                }
            }

            override fun onNoActiveSubscription() {
                Log.d(TAG, "inappAction onNoActiveSubscription")
                viewModel.viewModelScope.launch {
                    viewModel.mode = BillingViewModel.PageState.SHOWCASE
                }
            }

            override fun onPaidFailed() {
                Log.d(TAG, "inappAction onPaidFailed")
                viewModel.viewModelScope.launch {
                    // If the activity is already finishing, this skips the toast and the mode
                    // change; several callbacks below use the same guard.
                    if (isFinishing) return@launch

                    Toast.makeText(
                        this@SubscrActivity,
                        R.string.inapp_ads_disabling_error,
                        Toast.LENGTH_LONG
                    ).show()
                    viewModel.mode = BillingViewModel.PageState.NEED_EXIT
                }
            }

            override fun onPaidSuccess() {
                Log.d(TAG, "inappAction onPaidSuccess")
                viewModel.viewModelScope.launch {
                    if (isFinishing) return@launch

                    Toast.makeText(
                        this@SubscrActivity,
                        R.string.ads_successfully_disabled,
                        Toast.LENGTH_LONG
                    ).show()
                    viewModel.mode = BillingViewModel.PageState.NEED_EXIT
                }
            }

            override fun onPaidSuccessAlreadyOwned() {
                Log.d(TAG, "inappAction onPaidSuccessAlreadyOwned")
                viewModel.viewModelScope.launch {
                    if (isFinishing) return@launch

                    Toast.makeText(
                        this@SubscrActivity,
                        R.string.ads_successfully_disabled,
                        Toast.LENGTH_LONG
                    ).show()
                    // An item the user already owns goes to the current-subscription page, not to
                    // NEED_EXIT as in onPaidSuccess.
                    viewModel.mode = BillingViewModel.PageState.CURRENT_SUBSCRIPTION
                }
            }

            override fun onPurchasingRestoringError() {
                viewModel.viewModelScope.launch {
                    if (isFinishing) return@launch

                    Toast.makeText(
                        this@SubscrActivity,
                        R.string.inapp_purchase_restoring_error,
                        Toast.LENGTH_LONG
                    ).show()
                    viewModel.mode = BillingViewModel.PageState.NEED_EXIT
                }
            }

            override fun onPurchasingRestoringFinishing(restored: Boolean) {
                Log.d(TAG, "onPurchasingRestoringFinishing restored $restored")
                viewModel.viewModelScope.launch {
                    if (isFinishing) return@launch

                    // Only TRY_TO_RESTORE shows a toast, one that says whether anything was
                    // restored; the other modes continue silently.
                    when (targetMode) {
                        TargetMode.TRY_TO_RESTORE -> {
                            Toast.makeText(
                                this@SubscrActivity,
                                if (restored)
                                    R.string.ads_successfully_restored
                                else
                                    R.string.inapp_purchase_restoring_no_items,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        else -> {}
                    }
                    // Example outcomes: restored with APP_LAUNCHED gives NEED_EXIT. Restored with
                    // NORMAL or TRY_TO_RESTORE gives CURRENT_SUBSCRIPTION. Not restored with
                    // APP_LAUNCHED or NORMAL gives SHOWCASE. Not restored with TRY_TO_RESTORE
                    // gives NEED_EXIT.
                    viewModel.mode =
                        if (restored)
                            when (targetMode) {
                                TargetMode.APP_LAUNCHED -> BillingViewModel.PageState.NEED_EXIT
                                else -> BillingViewModel.PageState.CURRENT_SUBSCRIPTION
                            }
                        else
                            when (targetMode) {
                                TargetMode.APP_LAUNCHED -> BillingViewModel.PageState.SHOWCASE
                                TargetMode.NORMAL -> BillingViewModel.PageState.SHOWCASE
                                else -> BillingViewModel.PageState.NEED_EXIT
                            }
                }
            }

            // A cancelled purchase only logs, so the current page stays on screen.
            override fun onUserCancelFlow() {
                Log.d(TAG, "inappAction onUserCancelFlow")
            }
        })
    }

    /**
     * Full-screen loading view shown while the mode is INITIALIZATION: a centred spinner with a
     * caption pinned to the bottom.
     */
    @Composable
    fun InitializationUI() {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .background(RadarWhite)
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(42.dp)
            )
            Text(
                text = "Wait please...",
                modifier = Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .padding(20.dp)
                    .padding(bottom = 20.dp),
                color = RadarPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center
            )
        }
    }

    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 30 and up this draws content edge to edge behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        }
        // The unchecked cast throws if the extra is missing or is not a TargetMode, so this
        // activity must be opened through start().
        targetMode = intent.getSerializableExtra(EXTRA_MODE) as TargetMode
        Log.d("TALVOFEN", "mode $targetMode")
        // These layout flags are applied on every API level, including the ones that also take the
        // call above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContent {
            RadarAndroidTheme {
                val uiState = viewModel.uiState
                val context = LocalContext.current
                // The fixed key makes the effect run only once while it stays in the composition;
                // if the first-time flag is set, the view model moves to the PayWall page.
                LaunchedEffect(true) {
                    if (SharedPreferences.isSubscriptionFirstTimeShowed(context)) {
                        viewModel.setPage(BillingViewModel.OOBEPage.PayWall, context)
                    }
                }
                when (uiState.mode) {
                    BillingViewModel.PageState.INITIALIZATION -> InitializationUI()
                    BillingViewModel.PageState.SHOWCASE -> {
                        Log.d(TAG, "setContent BillingViewModel.PageMode.SHOWCASE")
                        // The showcase needs subscription details from BillingUtils; when they are
                        // null, the screen logs an analytics event and goes straight to
                        // LandingActivity.
                        val subscrDetails = billingUtils.subscriptionDetails
                        if (subscrDetails != null) {
                            // Starting the billing flow first records a start-trial analytics
                            // event, then hands off to billingUtils.
                            SubscriptionShowcase(
                                details = subscrDetails,
                                onLaunchBillingFlow = {
                                    GAUtils.sendEvent(
                                        context, "in_apps_category", GAUtils.EventAction.PAYWALL_ACTION_START_TRIAL
                                    )
                                    billingUtils.launchBillingFlow()
                                },
                            )
                        } else {
                            Log.w(
                                TAG,
                                "skipping BillingViewModel.PageMode.SHOWCASE because no SDK details found "
                            )
                            GAUtils.sendEvent(
                                context, "in_apps_category", GAUtils.EventAction.IN_APP_V4_NO_INVENTORY_FOUND
                            )
                            finish()
                            LandingActivity.start(this@SubscrActivity)
                        }
                    }
                    // The exit button sets NEED_EXIT, which the next composition handles; the Play
                    // Store button opens the account's subscription management through
                    // BillingUtils.
                    BillingViewModel.PageState.CURRENT_SUBSCRIPTION -> {
                        Log.d(TAG, "setContent BillingViewModel.PageMode.CURRENT_SUBSCRIPTION")
                        CurrentSubscriptions(
                            onExit = {
                                Log.d(TAG, "setContent onExit from subsctiption page")
                                viewModel.mode = BillingViewModel.PageState.NEED_EXIT
                            },
                            onPlayStore = {
                                Log.d(TAG, "setContent onManageSubscription")
                                BillingUtils.openPlayStoreAccountSubscr(context)
                            }
                        )
                    }
                    // Finishes this activity and opens LandingActivity; every exit path set by the
                    // callbacks above ends here.
                    BillingViewModel.PageState.NEED_EXIT -> {
                        Log.d(TAG, "setContent BillingViewModel.PageMode.NEED_EXIT")
                        finish()
                        LandingActivity.start(this@SubscrActivity)
                    }
                    else -> {}
                }
            }
        }
        // Set up google billing
        initBillingEngine()
        // Runs after the listener exists, so every result reported for this targetMode reaches the
        // callbacks above.
        billingUtils.launch(targetMode)
    }

    companion object {
        const val TAG = "SubscrScreen"

        /**
         * Builds the intent with the mode extra that onCreate casts back to TargetMode; the key
         * must match EXTRA_MODE.
         */
        fun start(context: Context, mode: TargetMode) {
            val intent = Intent(context, SubscrActivity::class.java)
            intent.putExtra("EXTRA_MODE", mode)
            context.startActivity(intent)
        }
    }
}
