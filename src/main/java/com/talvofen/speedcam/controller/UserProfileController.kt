/*
 * Refreshes the locally stored user profile from the server using its stored firebaseId and token,
 * then saves the reply.
 */
package com.talvofen.speedcam.controller

import android.content.Context
import android.util.Log
import com.talvofen.speedcam.export.UserProfile
import com.talvofen.speedcam.nework.retrofit.APIProvider
import com.talvofen.speedcam.nework.retrofit.model.UserProfileRequest
import com.talvofen.speedcam.util.SharedPreferences

class UserProfileController {

    suspend fun fetchCurrentUserProfile(context: Context): UserProfile? {
        Log.d(TAG, "fetchCurrentUserProfile")
        // Returns null without any network call when no profile is stored yet.
        val userProfile = SharedPreferences.getUserProfileLiveData(context).value ?: return null
        val userProfileService = APIProvider.getUserProfileService(context)
        val response = userProfileService.getUserProfile(
            UserProfileRequest(userProfile.firebaseId, userProfile.token)
        ) ?: return null

        // Only a non-null reply overwrites the stored profile; a null reply returns null and
        // leaves it unchanged.
        SharedPreferences.saveUserProfile(context, response)
        return response
    }

    companion object {
        const val TAG = "UserProfileController"
    }

}
