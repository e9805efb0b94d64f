/*
 * Keeps one list of feed cards for the feed list screen and publishes copies of it through
 * feedList, a MediatorLiveData. When feedList first gains an active observer and has no value yet,
 * it adds the repository's cached "pre-hold" feed as a source and starts a silent refresh. Later
 * refreshes replace the stored list, and next-page loads append to it. Every source added to
 * feedList writes into the same private feeds list, and uiMessage and loading carry status text
 * and the spinner state to the UI.
 */
package com.uc.platform.sample.feeds.ui.list

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.framework.net.livedata.Status
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.repository.FeedRepository

class FeedListViewModel(private val repository: FeedRepository) : ViewModel() {
    /**
     * Wraps one status text for the UI; visible starts false and is never set in this class.
     */
    class UiMessage(val message: String?) {
        var visible = false
    }

    /**
     * Internal working list; observers only ever receive new ArrayList copies, so later mutation
     * here does not change a list they already hold.
     */
    private val feeds = ArrayList<FeedCard>()
    /**
     * True only while the latest refresh resource has LOADING status; next-page loads never change
     * it.
     */
    var loading = ObservableBoolean()
    val uiMessage = MutableLiveData<UiMessage>()
    val feedList: MediatorLiveData<MutableList<FeedCard>> = object : MediatorLiveData<MutableList<FeedCard>>() {
        override fun onActive() {
            super.onActive()
            // Any existing value means loading already happened, so re-activation, for example
            // after a screen returns, does not add sources again.
            if (value != null) {
                return
            }
            // Inside onActive feedList already refers to this same object, so the reference is
            // valid even though it sits in the property's own initializer.
            feedList.addSource(repository.localSource.getPreHoldFeed(), PreHoldObserver(this@FeedListViewModel))
            loadFeeds(true)
        }
    }

    /**
     * Shows cached cards only as a placeholder: it fills the list only while nothing has been
     * loaded, so a network result that arrived first is never overwritten by the cache.
     */
    private class PreHoldObserver(private val viewModel: FeedListViewModel) : Observer<MutableList<FeedCard>> {
        override fun onChanged(it: MutableList<FeedCard>) {
            // debug text only, it is not logged
            StringBuilder("loadPreHoldFeeds").append(JSON.toJSON(it))
            //feeds是否有数据
            if (viewModel.feeds.isEmpty()) {
                // An empty cache emission publishes nothing, so feedList keeps no value rather
                // than getting an empty list.
                if (it.isNotEmpty()) {
                    viewModel.feeds.addAll(it)
                    viewModel.feedList.value = ArrayList(viewModel.feeds)
                }
            }
        }
    }

    /**
     * Adds the repository's load result as another source of feedList; silentRefresh true updates
     * the list and the loading flag but posts no uiMessage.
     */
    fun loadFeeds(silentRefresh: Boolean) {
        feedList.addSource(repository.loadFeeds(), object : Observer<Resource<MutableList<FeedCard>>> {
            override fun onChanged(it: Resource<MutableList<FeedCard>>) {
                val feeds: MutableList<FeedCard>? = it.data
                var message = it.message
                // debug text only, it is not logged
                StringBuilder("status=").append(it.status).append(", message=").append(message)
                when (it.status) {
                    Status.SUCCESS -> {
                        feeds?.let {
                            // A successful but empty result keeps the old cards: with 10 cards
                            // stored and 0 returned, the list stays at 10 and is still
                            // republished.
                            if (feeds.isNotEmpty()) {
                                this@FeedListViewModel.feeds.clear()
                                this@FeedListViewModel.feeds.addAll(feeds)
                            }
                            // When data is null the SUCCESS branch does nothing, so the list is
                            // not republished and the message stays the resource's own.
                            this@FeedListViewModel.feedList.value = ArrayList(this@FeedListViewModel.feeds)
                            message = "刷新成功"
                        }
                    }
                    Status.ERROR -> {
                        message = "刷新失败：$message"
                    }
                    Status.LOADING -> {
                        message = "正在刷新..."
                    }
                    Status.EMPTY -> {
                        message = "没有更多内容"
                    }
                }
                // Every status other than LOADING, including ERROR and EMPTY, turns the spinner
                // off.
                loading.set(it.status == Status.LOADING)
                if (!silentRefresh) {
                    uiMessage.value = UiMessage(message)
                }
            }
        })
    }

    /**
     * Loads the page after the last one loaded; when the last page had no next-page URL it only
     * says there is nothing more.
     */
    fun loadNextPage() {
        // Asks the repository first, so a next-page source is added only when another page exists.
        if (!repository.hasNextPage()) {
            uiMessage.value = UiMessage("没有更多内容")
            return
        }
        feedList.addSource(repository.getFeedsForNextPage(), LoadMoreObserver(this))
    }

    /**
     * Applies next-page results by appending to the shared list, so cards from earlier pages stay
     * ahead of the new ones.
     */
    class LoadMoreObserver(private val viewModel: FeedListViewModel) : Observer<Resource<MutableList<FeedCard>>> {
        override fun onChanged(it: Resource<MutableList<FeedCard>>) {
            val feeds = it.data
            var message = it.message
            when (it.status) {
                Status.SUCCESS -> {
                    feeds?.let {
                        // With 20 cards stored and 10 arriving, the list grows to 30; an empty
                        // page leaves it at 20 but still publishes a copy.
                        if (feeds.isNotEmpty()) {
                            viewModel.feeds.addAll(feeds)
                            viewModel.feedList.value = ArrayList(viewModel.feeds)
                        }
                        viewModel.feedList.value = ArrayList(viewModel.feeds)
                        message = "加载更多完成"
                    }
                }
                Status.ERROR -> {
                    message = "加载更多失败：$message"
                }
                Status.LOADING -> {
                    message = "加载更多..."
                }
                Status.EMPTY -> {
                    message = "没有更多内容"
                }
            }
            // Posts a message for every status, including LOADING, since next-page loads have no
            // silent mode.
            viewModel.uiMessage.value = UiMessage(message)
        }
    }
}
