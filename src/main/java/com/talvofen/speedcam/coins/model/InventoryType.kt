/*
 * Catalog of items that coins can be spent on, each with a coin cost, string resources for title,
 * cost text and button, and an adsKind flag marking the ad-related entries. With no SerializedName
 * on the constants, Gson reads and writes each type by its constant name, so renaming one changes
 * the value sent and accepted.
 */
package com.talvofen.speedcam.coins.model

import androidx.annotation.StringRes
import com.talvofen.speedcam.R

/**
 *   <item>Voice - 10 coins</item>
<item>Disable ADS for 24h - 15 coins</item>
<item>Disable ADS for week - 100 coins</item>
<item>Increase my rating - 10 coin's</item>
 * */
enum class InventoryType(
    val cost: Int,
    @StringRes val titleLabel: Int,
    @StringRes val costTmplLabel: Int,
    @StringRes val buttonLabel: Int,
    val adsKind : Boolean
) {

    /**
     * The only entry with its own voice cost template.
     */
    ENABLE_VOICE_NOTIFICATION(
        10,
        R.string.coin_spending_cost_voice_notification,
        R.string.coin_spending_cost_voice_notification_template,
        R.string.coin_spending_cost_voice_notification_button,
        adsKind = false
    ),
    /**
     * Shares its cost template and button label with DISABLE_ADS_WEEK; the two differ only in cost
     * and title.
     */
    DISABLE_ADS_24(
        15,
        R.string.coin_spending_disable_ads_24h_title,
        R.string.coin_spending_cost_template,
        R.string.coin_spending_disable_ads_button,
        adsKind = true
    ),
    DISABLE_ADS_WEEK(
        100,
        R.string.coin_spending_disable_ads_for_week_title,
        R.string.coin_spending_cost_template,
        R.string.coin_spending_disable_ads_button,
        adsKind = true
    ),

    /**
     * Costs the same as voice but uses its own rating cost template.
     */
    INCREASE_MY_RATING_1(
        10,
        R.string.coin_spending_increase_my_rating,
        R.string.coin_spending_cost_rating_template,
        R.string.coin_spending_increase_my_rating_button,
        adsKind = false
    ),
}
