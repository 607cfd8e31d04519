/*
 * Shows a watch-side remote for a radar that runs on a paired phone, and mirrors its state:
 * commands go out through RadarRemote, and answers come back as EventBus events handled on the
 * main thread. A tap on the big button sends start or stop and arms a 3-second timeout; a status
 * event cancels that timeout and redraws the button, while a timeout switches the screen to a
 * waiting state. Hazard, distance, rating and clear events drive the hazard overlay, using the
 * shared lastPoiDetected and the unit choice taken from speed events. The handler carries both
 * timeouts, and PlayThread plays queued raw sounds. Registration with EventBus happens in onCreate
 * and is removed in onDestroy, so events still update views while the activity is stopped.
 */
package com.talvofen.speedcam

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.wearable.activity.WearableActivity
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.wear.widget.drawer.WearableActionDrawerView
import androidx.wear.widget.drawer.WearableDrawerLayout

import com.talvofen.speedcam.common.wear.entities.DistanceToPoi
import com.talvofen.speedcam.common.wear.entities.POIDetected
import com.talvofen.speedcam.databinding.WearMainBinding
import com.talvofen.speedcam.export.PoiType
import com.talvofen.speedcam.q.EventBusClearDetection
import com.talvofen.speedcam.q.EventBusHazard
import com.talvofen.speedcam.q.EventBusHazardCanBeRated
import com.talvofen.speedcam.q.EventBusHazardDistance
import com.talvofen.speedcam.q.EventBusRadarStatus
import com.talvofen.speedcam.q.EventBusSpeed

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.LinkedList
import java.util.Queue

/**
 * Main activity for android wear. This activity will work on Android WEAR devices and can control
 * the radar work on mobile device.
 */
class WearMainActivity : WearableActivity(), MenuItem.OnMenuItemClickListener {

    /**
     * The 3000 ms constant is the delay passed to handler.postDelayed after each start or stop
     * tap.
     */
    companion object {
        val TAG = WearMainActivity::class.simpleName

        /**
         * Intent extra key, read only in onCreate; a true value makes the screen vibrate for one
         * second when it opens.
         */
        val EXTRA_WITH_VIBRO = "extra_with_vibro"

        // Time to wait after a command was sent to the mobile device until it should report
        // about its state
        val DEVICE_RESPONSE_WAITING_TIMEOUT_MS = 3000L

        /**
         * Method to start this activity
         *
         * @param [ctx] Context to use for activity starting
         * @param [withVibro] boolean value indicating activity should vibrate or not while opening
         */
        fun start(ctx: Context, withVibro: Boolean) =
            ctx.startActivity(
                Intent(ctx, WearMainActivity::class.java)
                    .putExtra(EXTRA_WITH_VIBRO, withVibro)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
    }

    // Binding
    private lateinit var binding: WearMainBinding

    // If Radar is started
    private var radarStarted = false

    // Poi detected that just came
    private var lastPoiDetected: POIDetected? = null

    // Last radar status
    private var lastIsStarted: Boolean = false

    // Pulse animations
    var pulseAnim: Animation? = null
    /**
     * Loaded once in onCreate and reused on every tap: pulseAnim runs on the button and pulseAnim2
     * on its background.
     */
    var pulseAnim2: Animation? = null

    /**
     * Created in onCreate on the main thread, so both runnables it posts run on the UI thread.
     */
    lateinit var handler: Handler

    /**
     * Stays null or unused when the device has no vibrator; both vibrate helpers check for this
     * and then do nothing.
     */
    private var mVibrator: Vibrator? = null
    private var mWearableDrawerLayout: WearableDrawerLayout? = null
    /**
     * Peeked while the radar is idle and closed while it runs, as manageStartStopButton decides.
     */
    private lateinit var mWearableActionDrawer: WearableActionDrawerView

    /**
     * binding is inflated and set before EventBus registration because every subscriber writes
     * into binding views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        // Init binding
        binding = WearMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        EventBus.getDefault().register(this)

        handler = Handler()

        mVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Check for args to have intent vibro
        if (intent.hasExtra(EXTRA_WITH_VIBRO) && intent.getBooleanExtra(EXTRA_WITH_VIBRO, false))
            // Runs only when the extra is present and true; a missing extra defaults to false.
            vibrate(1000)

        // Init start stop button
        binding.startStopBt.setOnClickListener {
            // Vibrate
            vibrate(250)

            // Animate start stop buttons
            animateStartStopButtons()

            // The command follows the last state reported by the phone, not the button's look.
            // When starting, launchApp is sent before startRadar.
            if (radarStarted) RadarRemote.stopRadar(this)
            else {
                RadarRemote.launchApp(this)
                RadarRemote.startRadar(this)
            }

            // Handle case if mobile device doesn't respond
            handler.postDelayed(
                deviceNotResponseOnCommandRunnable,
                DEVICE_RESPONSE_WAITING_TIMEOUT_MS
            )
        }

        // Hides the overlay locally and also asks the phone to drop its detection, so both sides
        // agree.
        binding.closeButton.setOnClickListener {
            Log.d(TAG, "closeButton onClick")
            hideHazardLayout()
            RadarRemote.clearHazardDetection(this)
        }

        // Init Rating BT
        binding.alertRatingUpBt.setOnClickListener {
            // Sends +1 (and -1 below) only while a detection is still held. hideHazardLayout
            // clears lastPoiDetected, so taps after hiding send nothing.
            lastPoiDetected?.let {
                RadarRemote.ratePOI(this, 1, it)
            }

            hideHazardLayout()
        }

        binding.alertRatingDownBt.setOnClickListener {
            lastPoiDetected?.let {
                RadarRemote.ratePOI(this, -1, it)
            }
            hideHazardLayout()
        }

        // Both drawer views come from findViewById rather than binding; the action drawer starts
        // peeked and reports item taps to onMenuItemClick.
        mWearableDrawerLayout = findViewById(R.id.drawer_layout)

        mWearableActionDrawer = findViewById(R.id.bottom_action_drawer)
        mWearableActionDrawer.controller.peekDrawer()
        mWearableActionDrawer.setOnMenuItemClickListener(this)

        pulseAnim = AnimationUtils.loadAnimation(this, R.anim.pulse)
        pulseAnim2 = AnimationUtils.loadAnimation(this, R.anim.pulse2)

        // Keeps this activity on screen in ambient mode; the ambient callbacks below only log.
        setAmbientEnabled()

    }

    /**
     * The property initializer runs during construction, so the runnable already exists when the
     * click listener in onCreate posts it. Passing null means "no answer", which shows the waiting
     * state.
     */
    private val deviceNotResponseOnCommandRunnable = Runnable {
        Log.d(TAG, "deviceNotResponseOnCommandRunnable run()")

        // Skips view updates once the activity is finishing, because the post can outlive it.
        if (isFinishing) return@Runnable

        handleRadarRemoteStatus(null)
    }

    /**
     * 20 * 1000 = 20000 ms; handleOnPoiDetected cancels and re-posts the runnable, so each new
     * detection restarts this window.
     */
    private val HIDE_HAZARD_TIME_OUT_MS = 20 * 1000L
    private val hideHazardTimeOutRunnable = Runnable {
    }

    /**
     * Handler of poi detected
     *
     * @param [poiDetected] poi detected
     */
    private fun handleOnPoiDetected(poiDetected: POIDetected) {
        // Sound and vibration come first, then the detection is stored for rating and distance
        // matching. After that, the views are filled and the overlay is animated in, starting with
        // the rating buttons hidden.
        Log.d(TAG, "handleOnPoiDetected poiDetected $poiDetected")


        // Play beep sound
        playMp3Beep()

        // Vibrate
        vibrateOnDetected()

        // Set last detected
        lastPoiDetected = poiDetected

        // Removing before posting leaves at most one pending copy, so the window counts from the
        // newest detection.
        handler.removeCallbacks(hideHazardTimeOutRunnable)
        handler.postDelayed(hideHazardTimeOutRunnable, HIDE_HAZARD_TIME_OUT_MS)

        // Poi type
        binding.hazardTypeIcon.visibility = if (poiDetected.mType == PoiType.SPEED_LIMIT.typeValue)
            // A speed-limit POI has no type icon, and only the speed-limit bitmap below represents
            // it. Any other type gets its icon from PoiIcons.
            View.GONE
        else
            View.VISIBLE

        if (poiDetected.mType != PoiType.SPEED_LIMIT.typeValue)
            binding.hazardTypeIcon.setImageResource(
                PoiIcons.getIconForPoiTypeValue(poiDetected.mType)
            )

        // Speed limit info if needed
        binding.speedLimit4DangerIcon.visibility =
            if (poiDetected.mSpeedLimit > 0) View.VISIBLE else View.GONE

        // Only a positive limit gets a bitmap; 0 or a negative value hides the image.
        if (poiDetected.mSpeedLimit > 0)
            binding.speedLimit4DangerIcon.setImageBitmap(
                PoiIcons.getIconForSpeedLimitValue(
                    this@WearMainActivity,
                    poiDetected.mSpeedLimit, false, useMetricUnits
                )
            )

        // Poi calculate distance in needed units
        val distanceToPoi = if (useMetricUnits)
            // useMetricUnits comes from the latest speed event and is true until one arrives. With
            // yards, 150 m becomes 150 * 1.0936 = 164.04, which "%.0f" shows as 164 followed by
            // the yard abbreviation.
            poiDetected.distanceToMeters
        else
            poiDetected.distanceToMeters * 1.0936f

        val distanceUnitsName = getString(
            if (useMetricUnits)
                R.string.distance_meter_units_abr
            else
                R.string.distance_yard_units_abr
        )

        // Set detection time and date
        manageHazardTime(poiDetected)

        // Poi distance
        binding.distanceToDanger.text = "${String.format(
            "%.0f",
            distanceToPoi
        )} $distanceUnitsName"

        // Hazard alert text
        binding.alertText.text =
            getString(PoiIcons.getPoiTypeStringRes(poiDetected.mType))

        // Animate hazard layout appearing
        binding.hazardLayout.visibility = View.VISIBLE
        // The overlay grows from 30% to full size in 450 ms; OvershootInterpolator briefly pushes
        // it past 1.0 before it settles.
        binding.hazardLayout.scaleX = 0.30f
        binding.hazardLayout.scaleY = 0.30f
        binding.hazardLayout.animate()
            .setDuration(450)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())
            .start()

        // Hide or show rating bt if needed
        manageRateBlockVisibility(false)
    }

    /**
     * Writes detectionTime relative to now, at a minimum resolution of seconds. It is called again
     * on distance updates and in onResume, so the text keeps aging while the overlay stays up.
     */
    private fun manageHazardTime(poiDetected: POIDetected) {
        Log.d(TAG, "manageHazardTime")

        binding.dateTime.text =
            DateUtils.getRelativeTimeSpanString(
                poiDetected.dectectionTime,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS
            )

        binding.dateTime.visibility = View.VISIBLE
    }

    /**
     * Applies only when the event's id matches the detection on screen. Updates for other POIs, or
     * arriving when nothing is shown, are dropped.
     */
    private fun handleOnPoiDistanceChanged(poiDistanceChanged: DistanceToPoi) {
        Log.d(TAG, "handleOnPoiDistanceChanged" )

        lastPoiDetected?.run {
            if (mId == poiDistanceChanged.id) {

                val distanceUnitsName = getString(
                    if (useMetricUnits)
                        R.string.distance_meter_units_abr
                    else
                        R.string.distance_yard_units_abr
                )

                // Uses the same metre-to-yard factor as handleOnPoiDetected, so both paths show
                // matching numbers.
                var distance = poiDistanceChanged.distanceToMeters

                if(!useMetricUnits)
                    distance *= 1.0936f

                binding.distanceToDanger.text = "${String.format(
                    "%.0f",
                    distance
                )} $distanceUnitsName"

                manageHazardTime(this)

            }
        }
    }

    /**
     * All subscribers use ThreadMode.MAIN, so they may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: EventBusHazard) {
        Log.d(TAG, "EventBus: onMessageEvent EventBusHazard")
        handleOnPoiDetected(event.poiDetected)
    }

    /**
     * A true flag switches the overlay to rating mode, and false switches back to the close
     * button. The notification sound plays in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: EventBusHazardCanBeRated) {
        Log.d(TAG, "EventBus: onMessageEvent EventBusHazardCanBeRated")
        manageRateBlockVisibility(event.canRated)
        playNotificationBeep()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: EventBusHazardDistance) {
        Log.d(TAG, "EventBus: onMessageEvent EventBusHazardDistance")
        handleOnPoiDistanceChanged(event.distanceChanged)
    }

    /**
     * Shared by speed, hazard and distance handling; only EventBusSpeed changes it.
     */
    private var useMetricUnits = true

    /**
     * The status is applied first, and then any pending no-response timeouts are removed.
     * removeCallbacks drops every queued copy, even when several taps posted one each.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(radarStatus: EventBusRadarStatus) {
        Log.d(TAG, "EventBus on radarStatus came "+radarStatus )
        handleRadarRemoteStatus(radarStatus.started)

        handler.removeCallbacks(deviceNotResponseOnCommandRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: EventBusSpeed) {
        Log.d(TAG, "EventBus: onMessageEvent event.speed ${event.speed} isMetric ${event.isMetric}")

        useMetricUnits = event.isMetric

        // Set speed
        binding.speedUnit.text = getString(
            if (event.isMetric) R.string.speed_units_km
            else R.string.speed_units_mi
        )

        // Set current speed value
        // Speed is rounded to whole units, so 57.6 shows as "58". String.format uses the default
        // locale.
        binding.speedText.text = String.format("%.0f", event.speed)
    }

    /**
     * Hides the overlay locally only; unlike the close button, it sends nothing back to the phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: EventBusClearDetection) {
        Log.d(TAG, "EventBus: onMessageEvent EventClearDetection")
        hideHazardLayout()
    }

    /**
     * Method to animate start stop buttons
     */
    private fun animateStartStopButtons() {
        Log.d(TAG, "animateStartStopButtons")
        if (binding.startStopBt == null || binding.startStopBtBg == null) return

        // Each tap restarts both pulse animations.
        binding.startStopBt.startAnimation(pulseAnim)
        binding.startStopBtBg.startAnimation(pulseAnim2)
    }

    /**
     * Method to handle Radar remote status.
     *
     * @param [started] Incoming request from radar.
     */
    private fun handleRadarRemoteStatus(started: Boolean?) {
        // null stands for "no answer in time". It hides the big button and speed, shows progress
        // and the waiting hint, and drops any hazard. A real value stores the state and redraws
        // the button.
        Log.d(TAG, "handleRadarRemoteStatus")

        // Check data consistency between android watch and mobile device
        if (started != null) {
            Log.d(TAG, "handleRadarRemoteStatus data consistency is OK")
            // Update view
            binding.bigButtonContainer.visibility = View.VISIBLE

            binding.progress.visibility = View.GONE

            // Set radar state
            radarStarted = started

            Log.d(TAG, "handleRadarRemoteStatus started $radarStarted ")

            manageStartStopButton(radarStarted)

            binding.hintText.text = getString(R.string.app_name)

        } else {
            Log.d(TAG, "handleRadarRemoteStatus data consistency is BAD")
            // Update view
            binding.bigButtonContainer.visibility = View.GONE

            binding.progress.visibility = View.VISIBLE

            binding.hintText.visibility = View.VISIBLE

            binding.hintText.text = getString(R.string.waiting)
            binding.speedLayout.visibility = View.GONE
            hideHazardLayout()
        }

        // Vibrates only when a real status differs from the previous real one. lastIsStarted
        // starts false, so a first report of "stopped" is silent and a first "started" vibrates. A
        // null keeps the old value for the next comparison.
        if (started != null)
            if (lastIsStarted != started)
                vibrate(250)

        started?.let {
            lastIsStarted = started
        }

    }

    /**
     * Clearing lastPoiDetected turns later rating taps and distance updates into no-ops until the
     * next detection.
     */
    private fun hideHazardLayout() {
        Log.d(TAG, "hideHazardLayout")

        binding.hazardLayout.visibility = View.GONE
        lastPoiDetected = null
    }

    /**
     * Rating mode shows the up/down buttons and hides the close button and distance; normal mode
     * does the reverse. The overlay's click listener is replaced on each call and keeps that
     * call's flag, so a tap on the overlay acts as the close button only in rating mode.
     */
    private fun manageRateBlockVisibility(visible: Boolean) {
        Log.d(TAG, "manageRateBlockVisibility $visible")
        binding.hazardLayout.setOnClickListener {
            if (visible) binding.closeButton.performClick()
        }

        binding.alertRatingUpBt.visibility = if (visible) View.VISIBLE else View.GONE
        binding.alertRatingDownBt.visibility = if (visible) View.VISIBLE else View.GONE
        binding.closeButton.visibility = if (visible) View.GONE else View.VISIBLE

        binding.distanceToDanger.visibility = if (visible) View.GONE else View.VISIBLE
        if (visible) {
            // The buttons start 1000 px off to either side and slide to 0 over 300 ms, slowing
            // down as they arrive.
            binding.alertRatingUpBt.translationX = 1000f
            binding.alertRatingDownBt.translationX = -1000f

            binding.alertRatingUpBt.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()

            binding.alertRatingDownBt.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /**
     * Switch radar start stop state
     *
     * @param [started] If radar is started.
     */
    private fun manageStartStopButton(started: Boolean) {
        // Started: the button container is anchored to the left, the drawer closes, the hint
        // hides, speed shows and the stop icon appears. Stopped: the container is centred and the
        // play icon returns.
        Log.d(TAG, "manageStartStopButton started $started")

        if (started) {
            // Move start stop bt to start
            val startStopBtParams: ConstraintLayout.LayoutParams =
                binding.bigButtonContainer.layoutParams as ConstraintLayout.LayoutParams

            // With the right constraint unset, only the left edge is tied to the parent, so the
            // container sits at that side.
            startStopBtParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            startStopBtParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
            binding.bigButtonContainer.layoutParams = startStopBtParams

            // Make drawer invisible
            mWearableActionDrawer.controller.closeDrawer()

            // Hide hint
            binding.hintText.visibility = View.GONE

            // Show radar hazard view
            binding.speedLayout.visibility = View.VISIBLE

            // Make button like stop button
            binding.startStopBt.setImageResource(R.drawable.stop_white)
            binding.startStopBt.setBackgroundResource(R.drawable.oval_2)
            binding.startStopBtBg.setBackgroundResource(R.drawable.oval_2_selected)
        } else {
            // The drawer is peeked only when the about overlay is closed, so it does not cover
            // that text.
            if (binding.aboutLayout.visibility == View.GONE)
                mWearableActionDrawer.controller.peekDrawer()

            // Center big button
            val startStopBtParams: ConstraintLayout.LayoutParams =
                binding.bigButtonContainer.layoutParams as ConstraintLayout.LayoutParams

            // Tying both sides to the parent centres the container horizontally.
            startStopBtParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            startStopBtParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID

            binding.bigButtonContainer.layoutParams = startStopBtParams

            binding.hintText.visibility = View.VISIBLE

            // Hide radar hazard view
            binding.speedLayout.visibility = View.GONE

            // Change button as start button
            binding.startStopBt.setImageResource(R.drawable.play_white)
            binding.startStopBt.setBackgroundResource(R.drawable.oval_1)
            binding.startStopBtBg.setBackgroundResource(R.drawable.oval_1_selected)
        }
    }

    /**
     * Method play beep sound on hazard detection
     */
    private fun playMp3Beep() {
        // Builds a one-item queue; PlayThread polls it and releases its player once the queue is
        // empty.
        Log.d(TAG, "playMp3Beep")
        val soundNeedToHazard = LinkedList<Int>()
        soundNeedToHazard.add(R.raw.beep)
        PlayThread(this, soundNeedToHazard).start()
    }

    // Pattern for detection vibration
    private val vatratorPattern = longArrayOf(
        0,
        200,
        100,
        200,
        100,
        200,
        100
    )

    /**
     * setIntent makes getIntent return the newest intent. The vibration extra is read only in
     * onCreate, so a new intent's extra does not trigger vibration.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Log.d(TAG, "onNewIntent")
        setIntent(intent)
    }

    /**
     * Each return to the foreground asks the phone for its status; the reply arrives as
     * EventBusRadarStatus. A shown detection also gets its relative time refreshed.
     */
    override fun onResume() {
        super.onResume()

        Log.d(TAG, "onResume")

        RadarRemote.requestRadarStatus(this)

        lastPoiDetected?.let {
            manageHazardTime(it)
        }
    }

    /**
     * Show about text
     */
    private fun showAboutInfo() {
        // Closes the drawer while the about overlay shows. Tapping the text hides the overlay and
        // peeks the drawer again.
        Log.d(TAG, "showAboutInfo")

        mWearableActionDrawer.controller.closeDrawer()
        binding.aboutLayout.visibility = View.VISIBLE

        binding.aboutText.setOnClickListener {
            binding.aboutLayout.visibility = View.GONE
            mWearableActionDrawer.controller.peekDrawer()
        }
    }

    /**
     * On API 26 and up, a one-shot effect at amplitude 127 (valid range 1 to 255) is used; older
     * versions use the duration-only call.
     */
    private fun vibrate(milliseconds: Long) {
        mVibrator?.takeIf { it.hasVibrator() }?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator?.vibrate(VibrationEffect.createOneShot(milliseconds, 127))
            } else {
                mVibrator?.vibrate(milliseconds)
            }
        }
    }

    private fun vibrateOnDetected() {
        Log.d(TAG, "vibrateOnDetected")
        mVibrator?.takeIf { it.hasVibrator() }?.run {
            // A repeat index of -1 plays vatratorPattern once.
            mVibrator?.vibrate(vatratorPattern, -1)
        }
    }

    /**
     * Method play some mp3 notification
     */
    fun playNotificationBeep() {
        // Plays the notification sound through a one-item PlayThread queue.
        Log.d(TAG, "playNotificationBeep")
        val soundNeedToPlay = LinkedList<Int>()
        soundNeedToPlay.add(R.raw.mess_intuition)
        PlayThread(this, soundNeedToPlay).start()
    }

    /**
     * Plays raw resources in queue order. run() only loads the first item; after that, the
     * completion listener calls next() for each following item. Each item is started by the
     * prepared listener, and an empty queue stops and releases the player.
     */
    inner class PlayThread(private val mContext: Context, private val mList: Queue<Int>) :
        Thread() {
        private val mMediaPlayer: MediaPlayer = MediaPlayer()

        init {
            Log.d(TAG, "PlayThread constructor")
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer.isLooping = false
            mMediaPlayer.setOnCompletionListener {
                Log.d(TAG, "PlayThread mMediaPlayer onCompletion")
                next()
            }
            mMediaPlayer.setOnPreparedListener {
                Log.d(TAG, "PlayThread mMediaPlayer setOnPreparedListener onPrepared")
                try {
                    mMediaPlayer.start()
                } catch (e: Exception) {
                    Log.e(TAG, "mMediaPlayer.start() error ", e)
                }
            }
        }

        override fun run() {
            next()
        }

        private fun next() {
            Log.d(TAG, "next")
            try {
                val soundId = mList.poll()
                if (soundId == null) {
                    mMediaPlayer.stop()
                    mMediaPlayer.release()
                    return
                }
                // reset() returns the player to its idle state so a new data source can be set for
                // each queued sound.
                mMediaPlayer.reset()

                // The resource is addressed by its numeric id under the app's own package.
                val uri = Uri.parse("android.resource://$packageName/raw/$soundId")
                mMediaPlayer.setDataSource(mContext, uri)

                mMediaPlayer.prepare()
            } catch (e: Exception) {
                Log.e(TAG, "setDataSource error: ", e)
            }
        }
    }

    fun onItemSelected(position: Int) {
        Log.d(TAG, "onItemSelected pos $position")
    }

    // MenuItem.OnMenuItemClickListener implementation
    override fun onMenuItemClick(item: MenuItem): Boolean {
        Log.d(TAG, "onMenuItemClick")
        return when (item.itemId) {
            R.id.action_about -> {
                Log.d(TAG, "onMenuItemClick action_about")
                showAboutInfo()

                false
            }
            // Stop and exit are sent to the phone before finish(), while this activity can still
            // send them.
            R.id.action_exit_both -> {
                Log.d(TAG, "onMenuItemClick action_exit_both")
                // Exit this app and ask for mobile to do the same
                RadarRemote.stopRadar(this)
                RadarRemote.exitRemoteApp(this)
                finish()
                false
            }
            R.id.action_exit -> {
                Log.d(TAG, "onMenuItemClick action_exit")
                // Just exit this app
                finish()
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * The ambient callbacks only log and then delegate to WearableActivity.
     */
    override fun onUpdateAmbient() {
        Log.d(TAG, "onUpdateAmbient")
        super.onUpdateAmbient()
    }

    override fun onEnterAmbient(ambientDetails: Bundle?) {
        Log.d(TAG, "onEnterAmbient")
        super.onEnterAmbient(ambientDetails)
    }

    override fun onExitAmbient() {
        Log.d(TAG, "onExitAmbient")
        super.onExitAmbient()
    }

    /**
     * Registration ends here and not in onStop, so events that arrive while the activity is hidden
     * still update its views.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()

        Log.d(TAG, "onStop")
        // Drops any pending no-response timeout while hidden; onResume asks for the status again
        // instead.
        handler.removeCallbacks(deviceNotResponseOnCommandRunnable)
    }
}
