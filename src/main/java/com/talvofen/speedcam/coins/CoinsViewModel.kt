/*
 * Runs coin-spending purchases and restores of owned inventories against the coin service, off the
 * main thread in viewModelScope on the IO dispatcher. purchaseInventory posts a loading state and
 * calls the service. It then either applies the bought inventory locally through handleInventory
 * and PurchasingHandler, or posts an error built from the server body or the thrown exception.
 * restoreAllInventories fetches every inventory, keeps the unexpired ones and applies them one by
 * one through the same handleInventory path. Results reach the UI only through uiState, written
 * with postValue because the work runs on background threads.
 */
package com.talvofen.speedcam.coins

import android.content.Context
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talvofen.speedcam.R
import com.talvofen.speedcam.coins.model.Inventory
import com.talvofen.speedcam.coins.model.InventoryType
import com.talvofen.speedcam.coins.model.PurchaseInventoryError
import com.talvofen.speedcam.coins.model.PurchaseInventoryRequest
import com.talvofen.speedcam.controller.UserProfileController
import com.talvofen.speedcam.nework.retrofit.APIProvider
import com.talvofen.speedcam.nework.retrofit.NetworkAPIClient
import com.talvofen.speedcam.util.GAUtils

import java.net.ConnectException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class CoinsViewModel : ViewModel() {

    companion object {
        const val TAG = "XXX_CoinsViewModel"
    }

    /**
     * One instance serves every handleInventory call, so purchases and restores apply benefits
     * through the same handler.
     */
    private val purchasingHandler = PurchasingHandler()
    val gson: Gson = GsonBuilder().create()

    /**
     * Each post replaces the whole state, so fields not passed fall back to their defaults: a
     * success state carries no error, and an error state carries no inventory.
     */
    data class CoinsViewState(
        val purchasedInventory: Inventory? = null,
        val isLoading: Boolean = false,
        val purchaseError: PurchaseInventoryError? = null
    )

    /**
     * Written only via postValue from IO coroutines; if two posts land before the main thread
     * runs, observers may see only the later one.
     */
    val uiState = MutableLiveData<CoinsViewState>();

    /**
     * Posts isLoading first so the UI can show progress while the request runs. The success path
     * and both error paths later post isLoading false with either the inventory or an error.
     */
    fun purchaseInventory(context: Context, inventoryType: InventoryType) {
        Log.d(TAG, "purchaseInventory type $inventoryType")
        uiState.postValue(CoinsViewState(isLoading = true))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = APIProvider.getCoinService(context)
                    .purchaseInventory(PurchaseInventoryRequest(inventoryType)
                    )
                if (!result.isSuccessful) {
                    val errorString = result.errorBody()?.string()
                    Log.d(TAG, "purchaseInventory error $errorString")
                    // Tries to read the server's error JSON into PurchaseInventoryError. If the
                    // body is missing or cannot be parsed, it falls back to an error holding 0,
                    // the HTTP status code and the generic unexpected-error text.
                    val errorResponse = errorString?.let {
                        try {
                            gson.fromJson<PurchaseInventoryError>(
                                it,
                                PurchaseInventoryError::class.java
                            )
                        }catch (t: Throwable){
                            t.printStackTrace()
                            null
                        }
                    } ?:  PurchaseInventoryError(0, result.code(), context.getString(R.string.error_unexpected_token_n))

                    uiState.postValue(
                        CoinsViewState(
                            isLoading = false,
                            purchaseError = errorResponse
                        )
                    )
                } else {
                    Log.d(TAG, "purchaseInventory result $result")
                    // Applies the benefit locally and refreshes the user profile before posting
                    // success, so the UI update comes after the local changes.
                    result.body()?.let {
                        trackInAnalytics(context, it.type)
                        handleInventory(context, it)


                        val userProfileController = UserProfileController()
                        userProfileController.fetchCurrentUserProfile(context)

                        uiState.postValue(CoinsViewState(isLoading = false, purchasedInventory = it))
                    }
                }

            } catch (e: Throwable) {
                Log.e(TAG, "purchaseInventory exception $e")
                // Maps the failure to a user-facing message: no connectivity, server unreachable,
                // or the generic text for any other throwable. All three are posted with the same
                // fixed numbers 0 and 1000.
                val errorString = when (e) {
                    is NetworkAPIClient.NoConnectivityException -> {
                        Log.e(TAG, "case NoConnectivityException")
                        context.getString(R.string.error_no_internet_connection)
                    }
                    is ConnectException -> {
                        Log.w(TAG, "case Servers is not available. Try Later")
                        context.getString(R.string.error_servers_is_not_available)
                    }
                    else -> {
                        Log.e(TAG, "case Other", e)
                        context.getString(R.string.error_unexpected_token_n)
                    }
                }

                uiState.postValue(CoinsViewState(isLoading = false, purchaseError = PurchaseInventoryError(0, 1000, errorString)))

            }
        }

    }

    fun restoreAllInventories(context: Context) {
        Log.d(TAG, "restoreAllInventories")

        viewModelScope.launch(Dispatchers.IO) {
            // Set on HTTP or thrown failures but only logged; restoring never writes to uiState.
            var errorString: String? = null
            try {
                val result = APIProvider.getCoinService(context).getAllInventories()
                if (result.isSuccessful) {
                    val inventories = result.body()

                    inventories?.let {
                        Log.d(TAG, "restoreAllInventories inventories $inventories")
                        // Take only active in the future
                        inventories.data?.filter {
                            if (it.endDate != null) {
                                it.endDate > System.currentTimeMillis()
                            } else
                                true
                        }
                            // Sort by benefits according to priority
                            ?.sortedBy { it.type }
                            // apply one by one
                            ?.forEach {
                                handleInventory(context, it)
                            }


                    }
                } else {
                    val errorResult = result.errorBody()
                    errorString = errorResult?.string()
                    Log.e(TAG, "restoreAllInventories handled error $errorString")
                }
            } catch (e: Throwable) {
                errorString = when (e) {
                    is NetworkAPIClient.NoConnectivityException -> {
                        Log.e(TAG, "case NoConnectivityException")
                        context.getString(R.string.error_no_internet_connection)
                    }
                    is ConnectException -> {
                        Log.w(TAG, "case Servers is not available. Try Later")
                        context.getString(R.string.error_servers_is_not_available)
                    }
                    else -> {
                        Log.e(TAG, "case Other", e)
                        context.getString(R.string.error_unexpected_token_n)
                    }
                }
                Log.e(TAG, "restoreAllInventories exception  $errorString", e)
            }

        }

    }

    /**
     * Dispatches by type. Both ad-disabling types go to the same handler method, voice
     * notification has its own, and a rating increase needs nothing on the device.
     */
    private fun handleInventory(
        context: Context,
        it: Inventory
    ) {
        Log.d(TAG, "handleInventory $it")
        when (it.type) {
            InventoryType.DISABLE_ADS_24, InventoryType.DISABLE_ADS_WEEK -> purchasingHandler.disableAdsAccordingInventory(
                context,
                it
            )
            InventoryType.INCREASE_MY_RATING_1 -> {
                // Nothing to apply locally
            }
            InventoryType.ENABLE_VOICE_NOTIFICATION -> {
                purchasingHandler.enableVoiceNotificationAccordingInventory(
                    context,
                    it
                )
            }
        }
    }

    /**
     * The event action is COIN_SPEND followed directly by the type name with no separator, for
     * example COIN_SPENDDISABLE_ADS_24.
     */
    private fun trackInAnalytics(context: Context, type: InventoryType) {
        GAUtils.sendEvent(
            context,
            "coins_category",
            "COIN_SPEND${type.name}"
        )
    }
}
