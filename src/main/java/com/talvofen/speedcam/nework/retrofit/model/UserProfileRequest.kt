package com.talvofen.speedcam.nework.retrofit.model

import com.google.gson.annotations.SerializedName

/**
 * Asks the server for the current copy of a user's profile; the token is the user's sign-in
 * token that the stored profile holds.
 */
data class UserProfileRequest(
    @SerializedName("firebaseId")
    val firebaseId: String?,
    @SerializedName("token")
    val token: String?
)
