/*
 * Builds the feed screen's network and data stack, then wires a list to a view model. onCreateView
 * reuses or creates the shared HTTP client, puts a Retrofit service on it, and pairs that service
 * with the local DAO in a repository that a factory passes to the view model. Scrolling to the end
 * of the RecyclerView asks the view model for the next page. LiveData observers push list updates
 * into the adapter and one-shot messages into toasts. Item clicks come back through the adapter's
 * listener and lead to a toast and navigation to the detail route.
 */
package com.uc.platform.sample.feeds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.uapp.bbq.R
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.framework.net.NetConfig
import com.uc.platform.sample.databinding.RecyclerRefreshBindingBase
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.repository.FeedRepository
import com.uc.platform.sample.feeds.data.repository.local.FeedsDatabase
import com.uc.platform.sample.feeds.data.repository.remote.FeedsService
import com.uc.platform.sample.feeds.ui.adapter.FeedAdapter
import com.uc.platform.sample.feeds.ui.adapter.FeedAdapter.OnItemClickListener
import com.uc.platform.sample.feeds.ui.list.FeedListViewModel
import com.uc.platform.sample.feeds.ui.list.FeedListViewModel.UiMessage
import com.uc.platform.sample.feeds.ui.list.FeedListViewModelFactory
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.platform.sample.util.showToast
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class FeedsFragment : BaseFragment<DefaultPresenter>(), OnItemClickListener {

    /**
     * These lateinit fields are assigned only in onCreateView, and reading them before then
     * throws.
     */
    private lateinit var recyclerViewHome: RecyclerView
    private lateinit var adapter: FeedAdapter
    private lateinit var feedsViewModel: FeedListViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mContext = this.requireContext()

        // NetConfig's context must be set before this view is created, because the cache directory
        // below comes from it.
        if (NetConfig.sContext == null) throw RuntimeException("call setContext first")
        // The shared client is built once, on first use
        if (NetConfig.sHttpClient == null) {
            val builder = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logging)
            builder.writeTimeout(5, TimeUnit.SECONDS)
            builder.readTimeout(5, TimeUnit.SECONDS)
            builder.connectTimeout(5, TimeUnit.SECONDS)
            builder.retryOnConnectionFailure(true)
            val file = File(NetConfig.sContext.cacheDir, "app_cache")
            // 10L * 1024 * 1024 gives a 10,485,760-byte (10 MiB) disk cache in the app_cache
            // folder.
            val cache = Cache(file, 10L * 1024 * 1024)
            builder.cache(cache)
            NetConfig.sHttpClient = builder.build()
        }
        val client = NetConfig.sHttpClient
        // A new Retrofit instance and service are built on every view creation, but they all share
        // the one client and its cache.
        val build = Retrofit.Builder().baseUrl(NetConfig.feedsBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build()
        val apiService = build.create(FeedsService::class.java)
        val feedCardDao =
            FeedsDatabase.getInstance(mContext.applicationContext).getFeedCardDao()
        val repository = FeedRepository.getInstance(feedCardDao, apiService)

        // Scoped to this fragment, so a recreated view gets the same view model back, and the
        // factory is used only when none exists yet.
        feedsViewModel = ViewModelProviders.of(
            this@FeedsFragment,
            FeedListViewModelFactory(repository)
        ).get(FeedListViewModel::class.java)

        val binding: RecyclerRefreshBindingBase =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_home,
                container,
                false
            )
        recyclerViewHome = binding.recyclerView
        recyclerViewHome.layoutManager = LinearLayoutManager(context)
        recyclerViewHome.setHasFixedSize(true)
        adapter = FeedAdapter(this@FeedsFragment)
        recyclerViewHome.adapter = adapter
        recyclerViewHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load more once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    // With 20 items, a last visible position of 19 meets 19 and triggers a load.
                    // With no items, the position is -1 against -1, so an idle scroll on an empty
                    // list also requests a page.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                        feedsViewModel.loadNextPage()
                    }
                }
            }
        })

        binding.setViewModel(feedsViewModel)
        // Observing with the view's lifecycle drops these observers when the view is destroyed, so
        // a recreated view does not stack duplicates.
        feedsViewModel.feedList.observe(viewLifecycleOwner, object : Observer<List<FeedCard>> {
            override fun onChanged(busVoList: List<FeedCard>) {
                StringBuilder("homeFeedList change=").append(JSON.toJSONString(busVoList))
                // A fresh copy is submitted because ListAdapter skips diffing when it is handed
                // the list instance it already holds.
                adapter.submitList(ArrayList(busVoList))
            }
        })
        feedsViewModel.uiMessage.observe(viewLifecycleOwner, object : Observer<UiMessage> {
            override fun onChanged(message: UiMessage) {
                context?.let {
                    // A message is shown only the first time it is delivered
                    showToast(
                        it,
                        if (message.visible) null else message.message
                            .also { message.visible = true })
                }
            }
        })
        return binding.getRoot()
    }

    override fun onItemClick(item: FeedCard) {
        context?.let {
            showToast(
                it,
                item.title
            )
        }
        val bundle = Bundle()
        bundle.putParcelable("item", item)
        framework.navigate("/main/detail", bundle)
    }
}
