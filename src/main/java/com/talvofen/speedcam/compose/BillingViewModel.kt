/*
 * Holds the onboarding and paywall screen state as one Compose-observable value, and keeps a
 * showcase video in step with the page being shown. Each change to the mode or page replaces the
 * immutable state with an updated copy, then starts or stops a polling timer. The timer runs while
 * the mode is SHOWCASE and the page is not PayWall. It pauses the player when playback reaches the
 * current page's stop position and resumes it while playback is below that position.
 * setMediaPlayerOOBE must supply the player before the timer has anything to control. onCleared
 * stops the timer and then releases the player.
 */
package com.talvofen.speedcam.compose

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.talvofen.speedcam.util.GAUtils
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

class BillingViewModel : ViewModel() {

    /**
     * The state is immutable, so every update goes through copy and assigns a new value that
     * Compose can observe.
     */
    data class BillingUIState(
        val mode : PageState = PageState.INITIALIZATION,
        val page : OOBEPage = OOBEPage.Initial,
        val launchBilling : Boolean = false,
        val activeSubscriptions : List<Purchase> = emptyList()) {
    }

    enum class PageState {
        INITIALIZATION,
        SHOWCASE,
        CURRENT_SUBSCRIPTION,
        NEED_EXIT
    }

    // stopPosition: playback position in ms at which the showcase video pauses for this page
    enum class OOBEPage(val index : Int, val stopPosition: Int) {
        Initial(-1, 5200),
        First(0, 10000),
        Second(1, 14000),
        Third(2, 18000),
        /**
         * The timer is stopped on this page, so its zero stop position is never compared against
         * playback.
         */
        PayWall(3, 0);
    }

    /**
     * Because this is backed by mutableStateOf, composables that read it recompose on every
     * reassignment.
     */
    var uiState : BillingUIState by mutableStateOf(BillingUIState())

    private var timer : Timer? = null

    private var mediaPlayer : MediaPlayer? = null

    fun setActiveSubscriptions(activeSubscriptions :  List<Purchase>)
    {
        Log.d(TAG, "setActiveSubscriptions $activeSubscriptions")
        uiState = uiState.copy(activeSubscriptions = activeSubscriptions)
    }

    /**
     * Unlike closeShowCase, this setter also re-evaluates the timer after changing the mode.
     */
    var mode : PageState
        get() = uiState.mode
        set(mode) {
            Log.d(TAG, "setMode $mode")
            uiState = uiState.copy(mode = mode)
            manageTimer()
        }

    fun closeShowCase(){
        Log.d(TAG, "closeShowCase")
        // This assigns the mode directly rather than through the mode setter, so the timer is left
        // as it was.
        uiState = uiState.copy(mode = PageState.NEED_EXIT)
    }

    /**
     * An analytics event is sent on every call, even when the page does not change.
     */
    fun setPage(page : OOBEPage, context : Context){
        Log.d(TAG, "setPage page $page")
        val eventAction = when (page) {
            OOBEPage.Initial -> GAUtils.EventAction.OOBE_INITIAL_SCREEN_SHOWN
            OOBEPage.First -> GAUtils.EventAction.OOBE_FIRST_SCREEN_SHOWN
            OOBEPage.Second -> GAUtils.EventAction.OOBE_SECOND_SCREEN_SHOWN
            OOBEPage.Third -> GAUtils.EventAction.OOBE_THIRD_SCREEN_SHOWN
            OOBEPage.PayWall -> GAUtils.EventAction.PAYWALL_SCREEN_SHOWN
        }

        GAUtils.sendEvent(context, "in_apps_category", eventAction)
        uiState = uiState.copy(page = page)
        manageTimer()
    }

    /**
     * The timer reads the stored player. Playback starts both here and on prepare, and a finished
     * video is stopped.
     */
    fun setMediaPlayerOOBE(mp : MediaPlayer){
        mediaPlayer = mp

        mp.setOnPreparedListener{
            mp.start()
        }

        mp.setOnCompletionListener{
            mp.stop()
        }

        mp.start()
    }

    fun nextPage(context : Context){
        Log.d(TAG, "nextPage")

        var nextPage = uiState.page.ordinal + 1
        // Pages advance in declaration order and clamp at the end. For example, Third (ordinal 3)
        // moves to PayWall (ordinal 4), while PayWall gives min(4, 5) = 4 and stays put, logging
        // the event again.
        nextPage = min(OOBEPage.entries.size - 1, nextPage)

        setPage(OOBEPage.entries[nextPage], context)
    }

    private fun manageTimer(){
        startStopTimer(uiState.mode == PageState.SHOWCASE && uiState.page != OOBEPage.PayWall)
    }

    // Polls the player every 300 ms and pauses it once the current page's stop position is reached
    private fun startStopTimer(start : Boolean){
        if (!start) {
            timer?.let {
                it.cancel()
                timer = null
            }
        } else {
            // This guard keeps repeated calls from stacking a second timer.
            if (timer == null) {
                val t = Timer()
                t.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            mediaPlayer?.let {
                                // This runs on the Timer thread every 300 ms. For example, on
                                // First (stop 10000) a position of 10100 pauses the player, and
                                // after moving to Second (stop 14000) the same position resumes
                                // it.
                                if (it.getCurrentPosition() >= uiState.page.stopPosition){
                                    if (it.isPlaying){
                                        it.pause()
                                    }

                                    // On Third the player is stopped for good, and the task
                                    // cancels its own timer.
                                    if (uiState.page == OOBEPage.Third){
                                        it.stop()
                                        startStopTimer(false)
                                    }
                                } else {
                                    if (!it.isPlaying){
                                        it.start()
                                    }
                                }
                            }
                        } catch (e : Exception){
                            e.printStackTrace()
                        }
                    }
                }, /* delay = */ 0, /* period = */ 300)
                timer = t
            }
        }
    }

    companion object{
        const val TAG = "BillingViewModel"
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
        // The timer is cancelled before the release, so the polling task does not touch a released
        // player.
        startStopTimer(false)
        mediaPlayer?.release()
    }
}
