package com.uc.platform.sample.feeds.data.repository.remote

import com.uc.platform.sample.feeds.data.model.FeedsBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The feed API: the first page, and a later page by the date id taken from nextPageUrl.
 */
interface FeedsService {
    @GET("v2/feed")
    fun getFeeds(): Call<FeedsBean>

    @GET("v2/feed")
    fun getNextPageFeeds(@Query("date") date: String, @Query("num") num: String): Call<FeedsBean>
}
