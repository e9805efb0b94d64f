/*
 * Fetches feed pages through FeedsService and turns each FeedsBean response into a list of
 * FeedCard entries holding only video items, handed out as LiveData of Resource by
 * NetworkBoundResource. getInstance creates one shared repository. Converting a response also
 * stores the next page id in companion state. hasNextPage reads that id and getFeedsForNextPage
 * sends it, so an earlier page must have been converted before asking for the next one.
 */
package com.uc.platform.sample.feeds.data.repository

import androidx.lifecycle.LiveData
import com.uc.platform.framework.net.fetch.NetworkBoundResource
import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.model.FeedsBean
import com.uc.platform.sample.feeds.data.repository.local.FeedCardDao
import com.uc.platform.sample.feeds.data.repository.remote.FeedsService
import retrofit2.Call
import java.util.regex.Pattern

class FeedRepository private constructor(val localSource: FeedCardDao, private val feedsService: FeedsService) {
    companion object {

        @Volatile
        private var instance: FeedRepository? = null

        private val pattern: Pattern = Pattern.compile("[^0-9]")

        /**
         * 纪录当前数据集最后一页的pageId，用于加载下一页数据
         */
        private var nextPageId : String? = null

        fun getInstance(feedDao: FeedCardDao, feedsService: FeedsService): FeedRepository {
            // Double-checked locking on the @Volatile field. Once the instance exists, later calls
            // return it and ignore their arguments.
            return instance ?: synchronized(this) {
                instance ?: FeedRepository(feedDao, feedsService).also { instance = it }
            }
        }
    }

    fun feedDao() : FeedCardDao = localSource

    /**
     * True only after the latest converted response had a nextPageUrl with more than two digits.
     */
    fun hasNextPage() : Boolean = nextPageId != null

    fun loadFeeds() : LiveData<Resource<MutableList<FeedCard>>> {
        return object : FeedListMapper() {
            override fun createCall(): Call<FeedsBean> {
                return feedsService.getFeeds()
            }
        }.getResultLiveData()
    }

    fun getFeedsForNextPage() : LiveData<Resource<MutableList<FeedCard>>> {
        return object : FeedListMapper() {
            override fun createCall(): Call<FeedsBean> {
                // nextPageId is read when the call is created, so it reflects the most recently
                // converted response.
                return feedsService.getNextPageFeeds(nextPageId.toString(), "2")
            }
        }.getResultLiveData()
    }

    /**
     * Subclasses supply only createCall. Both page loads share this conversion, including the
     * nextPageId update.
     */
    abstract class FeedListMapper : NetworkBoundResource<MutableList<FeedCard>, FeedsBean>() {
        override fun convertResponse(response: FeedsBean): MutableList<FeedCard> {
                val feeds = ArrayList<FeedCard>()
                response.issueList?.let { issues ->
                    // 只获取视频数据
                    val items = ArrayList<FeedsBean.IssueListBean.ItemListBean>()
                    // Every issue must have a non-null itemList, because !! throws
                    // NullPointerException otherwise.
                    issues.forEach { issue ->
                        items.addAll(issue.itemList!!)
                    }
                    val videoList = items.filter { it.type == "video" }
                    videoList.forEach { itemList ->
                        val tag = itemList.data?.category
                        val minutes = itemList.data?.duration?.div(60)
                        val min = minutes?.let { if (it < 10) "0$it" else it.toString() }
                        // Example: duration 125 gives minutes 2 and min "02", then seconds 125 -
                        // 120 = 5 and sec "05", so the detail ends in 02:05.
                        val sec = itemList.data?.duration?.let { d -> d - (minutes?.times(60) as Long) }?.let { if (it < 10) "0$it" else it.toString() } // 秒不足两位数时补0
                        val detail = "发布于 $tag / $min:$sec"
                        val authIcon = itemList.data?.author?.icon
                        val cover = itemList.data?.cover?.feed
                        val title = itemList.data?.title
                        // Items without data or id get id 0, so several such cards share that
                        // primary key.
                        val id = itemList.data?.id ?: 0
                        feeds.add(FeedCard(id, title, detail, authIcon, cover))
                    }

                }
                // 数据加载完成，更新下一页的pageId
                val matcher = pattern.matcher(response.nextPageUrl ?: "")
                // Every non-digit is removed from nextPageUrl, then the first and last remaining
                // digits are dropped. For example, "a1234b" becomes "1234" and then "23". Without
                // such a URL there is no next page.
                val digits = matcher.replaceAll("")
                // Two or fewer digits also give null, so "p12" leaves no next page.
                nextPageId = if (digits.length > 2) digits.subSequence(1, digits.length - 1).toString() else null
                return feeds
        }
    }


}
