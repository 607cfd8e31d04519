/*
 * Holds trip statistics screen state as a LiveData of TripViewState, pairing an optional TripStat
 * with a loading flag; nothing in this class writes to it.
 */
package com.talvofen.speedcam.coins

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talvofen.speedcam.trip.model.TripStat

@StabilityInferred(parameters = 0)
class TripViewModel: ViewModel() {

    companion object {
        const val TAG = "TripViewModel"
    }

    data class TripViewState(
        val stat: TripStat? = null,
        val isLoading: Boolean = false
    )

    val uiState = MutableLiveData<TripViewState>();

}
