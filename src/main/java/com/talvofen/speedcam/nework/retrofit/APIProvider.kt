package com.talvofen.speedcam.nework.retrofit

import android.content.Context

/** The Retrofit services of the app's server. */
object APIProvider {

    fun getCoinService(context: Context): CoinService =
        NetworkAPIClient.retrofit(context).create(CoinService::class.java)

    fun getUserProfileService(context: Context): UserProfileService =
        NetworkAPIClient.retrofit(context).create(UserProfileService::class.java)
}
