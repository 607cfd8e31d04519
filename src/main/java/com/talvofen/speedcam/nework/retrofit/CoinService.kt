package com.talvofen.speedcam.nework.retrofit

import com.talvofen.speedcam.coins.model.Inventories
import com.talvofen.speedcam.coins.model.Inventory
import com.talvofen.speedcam.coins.model.PurchaseInventoryRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The signed-in user's coin purchases (inventories). */
interface CoinService {

    @POST("coins/purchase")
    suspend fun purchaseInventory(@Body request: PurchaseInventoryRequest): Response<Inventory>

    @GET("coins/inventories")
    suspend fun getAllInventories(): Response<Inventories>
}
