package com.talvofen.speedcam.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.talvofen.speedcam.SubscrActivity
import com.talvofen.speedcam.service.InAppPurchaseCheckService
import com.talvofen.speedcam.util.SharedPreferences

/**
 * Google Play billing for the remove-ads subscription: connects to the store, loads the offer,
 * finds the user's active purchases and runs the purchase flow. Every outcome is reported through
 * [Listener]; an owned purchase is also saved with
 * SharedPreferences.setAdsWasDisabledByInAppPurchasing.
 */
class BillingUtils(private val context: Context, private val listener: Listener) :
    PurchasesUpdatedListener {

    interface Listener {
        fun onAlreadyHasSubscription(purchases: List<Purchase>) {}
        fun onBillingUnavailable() {}
        fun onNoActiveSubscription() {}
        fun onPaidFailed()
        fun onPaidSuccess()
        fun onPaidSuccessAlreadyOwned()
        fun onPurchasingRestoringError()
        fun onPurchasingRestoringFinishing(restored: Boolean)
        fun onUserCancelFlow() {}
    }

    enum class JobType {
        /** Reports the active subscription (onAlreadyHasSubscription) or its absence (onNoActiveSubscription). */
        CHECK_SUBSCRIPTION,
        /** Restores earlier purchases and reports onPurchasingRestoringFinishing. */
        RESTORE_PURCHASES
    }

    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /** The subscription offer shown on the showcase; null until loaded or when the store has none. */
    var subscriptionDetails: SkuDetails? = null
        private set

    /**
     * Connects, loads the offer, then checks the purchases: a screen opened normally learns
     * whether a subscription is active, the other modes restore purchases.
     */
    fun launch(mode: SubscrActivity.TargetMode) {
        Log.d(TAG, "launch mode $mode")
        connect {
            loadSubscriptionDetails {
                runJob(
                    if (mode == SubscrActivity.TargetMode.NORMAL) JobType.CHECK_SUBSCRIPTION
                    else JobType.RESTORE_PURCHASES
                )
            }
        }
    }

    fun doJob(jobType: JobType) {
        Log.d(TAG, "doJob $jobType")
        connect { runJob(jobType) }
    }

    /** Starts the store's purchase sheet for the loaded offer; needs an Activity context. */
    fun launchBillingFlow() {
        val details = subscriptionDetails
        val activity = context as? Activity
        if (details == null || activity == null) {
            Log.w(TAG, "launchBillingFlow no offer or no activity")
            listener.onPaidFailed()
            return
        }
        val result = billingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setSkuDetails(details).build()
        )
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "launchBillingFlow failed $result")
            listener.onPaidFailed()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated $billingResult")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val owned = activeSubscriptions(purchases.orEmpty())
                if (owned.isEmpty()) {
                    listener.onPaidFailed()
                } else {
                    owned.forEach { acknowledge(it) }
                    SharedPreferences.setAdsWasDisabledByInAppPurchasing(context, true)
                    listener.onPaidSuccess()
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                SharedPreferences.setAdsWasDisabledByInAppPurchasing(context, true)
                listener.onPaidSuccessAlreadyOwned()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener.onUserCancelFlow()
            else -> listener.onPaidFailed()
        }
    }

    private fun connect(onReady: () -> Unit) {
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished $billingResult")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onReady()
                } else {
                    listener.onBillingUnavailable()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    private fun loadSubscriptionDetails(then: () -> Unit) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(SUBSCRIPTION_SKUS)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(params) { result, detailsList ->
            Log.d(TAG, "onSkuDetailsResponse $result $detailsList")
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // The first SKU of the list that the store offers is the one shown.
                subscriptionDetails = SUBSCRIPTION_SKUS.firstNotNullOfOrNull { sku ->
                    detailsList?.firstOrNull { it.sku == sku }
                }
            }
            then()
        }
    }

    private fun runJob(jobType: JobType) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            Log.d(TAG, "onQueryPurchasesResponse $result $purchases")
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                if (jobType == JobType.RESTORE_PURCHASES) {
                    listener.onPurchasingRestoringError()
                } else {
                    listener.onBillingUnavailable()
                }
                return@queryPurchasesAsync
            }
            val owned = activeSubscriptions(purchases)
            owned.forEach { acknowledge(it) }
            SharedPreferences.setAdsWasDisabledByInAppPurchasing(context, owned.isNotEmpty())
            when (jobType) {
                JobType.RESTORE_PURCHASES -> listener.onPurchasingRestoringFinishing(owned.isNotEmpty())
                JobType.CHECK_SUBSCRIPTION ->
                    if (owned.isNotEmpty()) listener.onAlreadyHasSubscription(owned)
                    else listener.onNoActiveSubscription()
            }
        }
    }

    private fun activeSubscriptions(purchases: List<Purchase>): List<Purchase> =
        purchases.filter { p ->
            p.purchaseState == Purchase.PurchaseState.PURCHASED && p.skus.any { it in SUBSCRIPTION_SKUS }
        }

    private fun acknowledge(purchase: Purchase) {
        if (purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { result ->
            Log.d(TAG, "onAcknowledgePurchaseResponse $result")
        }
    }

    companion object {
        const val TAG = "BillingUtils"

        val SUBSCRIPTION_SKUS = listOf(
            InAppPurchaseCheckService.SKU_REMOVE_ADS_SUBSCRIPTION,
            InAppPurchaseCheckService.SKU_REMOVE_ADS_SUBSCRIPTION_3,
            InAppPurchaseCheckService.SKU_REMOVE_ADS_SUBSCRIPTION_12
        )

        /** Opens the store's subscription management page for this app. */
        fun openPlayStoreAccountSubscr(context: Context) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
