/*
 * Shows a screen where the user spends coins on inventory items. In onCreate the binding is
 * inflated before initViews and initObservers, because both read it. initViews builds one row per
 * offered InventoryType, and each row's button calls CoinsViewModel.purchaseInventory. The view
 * model's uiState then drives the spinner and a toast for success or failure. Separately, the user
 * profile LiveData keeps the coin total label current.
 */
package com.talvofen.speedcam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.talvofen.speedcam.ads.AdsUtils
import com.talvofen.speedcam.coins.CoinsViewModel
import com.talvofen.speedcam.coins.model.InventoryType
import com.talvofen.speedcam.coins.model.InventoryType.DISABLE_ADS_24
import com.talvofen.speedcam.coins.model.InventoryType.DISABLE_ADS_WEEK
import com.talvofen.speedcam.coins.model.InventoryType.ENABLE_VOICE_NOTIFICATION
import com.talvofen.speedcam.coins.model.InventoryType.INCREASE_MY_RATING_1
import com.talvofen.speedcam.databinding.ActivityCoinsBinding
import com.talvofen.speedcam.util.SharedPreferences

class CoinsActivity : AppCompatActivity() {

    companion object {
        const val TAG = "CoinsActivity"
        fun start(
            activity: Activity
        ) {
            val intent = Intent(activity, CoinsActivity::class.java)
            // CLEAR_TOP removes any activities stacked above an existing instance of this activity
            // in its task instead of stacking another copy on top.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCoinsBinding

    /**
     * Scoped to this activity, so the same view model and its uiState survive configuration
     * changes.
     */
    private val viewModel: CoinsViewModel by viewModels()

    private fun forceFullScreen() {
        // OR-ing onto the current flags keeps any flags already set; with IMMERSIVE_STICKY, a
        // swipe shows the bars only briefly.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun hideProgress() {
        binding.contentCoinsBlock.progress.visibility = View.GONE

    }

    private fun showProgress() {
        binding.contentCoinsBlock.progress.visibility = View.VISIBLE
    }

    private fun initObservers() {
        Log.d(TAG, "initObservers")
        // The observer is bound to this activity's lifecycle, so uiState emissions are only
        // delivered while it is started.
        viewModel.uiState.observe(this) {
            Log.d(TAG, "initObservers observe uiState $it")
            it?.let { uiState ->
                if (uiState.isLoading) {
                    showProgress()
                } else {
                    hideProgress()
                }
                uiState.purchasedInventory?.let { inventory ->
                    val msg = when (inventory.type) {
                        INCREASE_MY_RATING_1 -> getString(R.string.rating_successfully_increased)
                        DISABLE_ADS_24 -> getString(R.string.ads_successfully_disabled_on_day)
                        DISABLE_ADS_WEEK -> getString(R.string.ads_successfully_disabled_on_week)
                        ENABLE_VOICE_NOTIFICATION -> getString(R.string.toast_voice_notification_successfully_enabled_on_24hours)
                    }

                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }

                uiState.purchaseError?.let {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Null profile emissions are skipped, so the label keeps its last value.
        SharedPreferences.getUserProfileLiveData(this).observe(this) {
            it?.let {
                Log.d("XXX", "observe COINS ACtiviTY getUserProfileLiveData")
                binding.contentCoinsBlock.totalCoins.text = it.coins.totalCoins.toString()
            }
        }
    }

    private fun initViews() {
        val adsAllowed = AdsUtils.isAdsAllowed(this)
        SharedPreferences.isVoiceSpeechEnabled(this)

        // Clearing first means that calling initViews again rebuilds the rows rather than
        // appending duplicates.
        binding.contentCoinsBlock.coinsItemsContainer.removeAllViews()

        // ad-related items are hidden when ads are not allowed
        val items = InventoryType.entries
            .filter { it != ENABLE_VOICE_NOTIFICATION }
            .filter { !(it.adsKind && !adsAllowed) }

        // Voice notification is never shown as a row here. For example, when adsAllowed is false,
        // every entry with adsKind set is also dropped.
        items.forEach { inventoryType ->
            val view =
                LayoutInflater.from(this).inflate(R.layout.coin_spend_item, null)

            view.findViewById<TextView>(R.id.tv_cost_title).text = getString(inventoryType.titleLabel)
            // The cost is passed as a string into the template resource, so a cost of 50 fills its
            // placeholder with "50".
            view.findViewById<TextView>(R.id.tv_cost).text = getString(inventoryType.costTmplLabel, inventoryType.cost.toString())
            view.findViewById<TextView>(R.id.tv_purchase_bt).apply {
                text = getString(inventoryType.buttonLabel)
                setOnClickListener {
                    // Each listener captures its own row's inventoryType.
                    viewModel.purchaseInventory(this@CoinsActivity, inventoryType)
                }
            }

            binding.contentCoinsBlock.coinsItemsContainer.addView(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCoinsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)

        }

        onBackPressedDispatcher.addCallback(this) {
            // The system back gesture and the toolbar Up button both end up here and just close
            // the screen.
            finish()
        }

        forceFullScreen()

        initViews()
        initObservers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                // Up is routed through the dispatcher so the callback registered in onCreate
                // handles it.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
