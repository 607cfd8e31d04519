package com.talvofen.speedcam.nework.retrofit

import com.talvofen.speedcam.export.UserProfile
import com.talvofen.speedcam.nework.retrofit.model.UserProfileRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface UserProfileService {

    @POST("user/profile")
    suspend fun getUserProfile(@Body request: UserProfileRequest): UserProfile?
}
