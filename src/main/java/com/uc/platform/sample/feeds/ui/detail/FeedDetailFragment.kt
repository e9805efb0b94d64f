/*
 * Builds the feed detail screen at the "/main/detail" route: it inflates the bound layout, makes
 * its toolbar the host activity's action bar with an up button, and attaches a FeedDetailViewModel
 * to the binding. The card passed under the "item" key fills the view model's title, which the
 * layout reads through the binding.
 */
package com.uc.platform.sample.feeds.ui.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.uapp.bbq.R
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.sample.databinding.FragmentFeedDetailBindingBase
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.main.ui.DefaultPresenter

@Route(path = "/main/detail")
class FeedDetailFragment : BaseFragment<DefaultPresenter?>() {
    private lateinit var viewModel: FeedDetailViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflating with attachToParent false leaves adding the root view to the container to the
        // caller; the view is only returned at the end.
        val binding = DataBindingUtil.inflate<FragmentFeedDetailBindingBase>(inflater, R.layout.fragment_feed_detail, container, false)
        (getActivity() as AppCompatActivity).let {
            it.setSupportActionBar(binding.toolbar)
            it.supportActionBar?.let { actionBar ->
                actionBar.setHomeButtonEnabled(true)
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        binding.toolbar.setTitleTextColor(Color.WHITE);
        // Tapping the toolbar's navigation icon runs hideKeyboardAndBack instead of the action
        // bar's default up handling.
        binding.toolbar.setNavigationOnClickListener {
            hideKeyboardAndBack()
        }

        // Scoping the view model to this fragment keeps the same title instance across
        // configuration changes for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(FeedDetailViewModel::class.java)
        binding.setFeedDetail(viewModel)

        // When no card is stored under "item", the title LiveData stays without a value.
        val item = mBundle.getParcelable<FeedCard>("item")
        item?.let {
            viewModel.title.value = item.title
        }
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Names FeedDetailActivity as the class this fragment reports to BaseFragment.
     */
    override fun getFragmentClass(): Class<*> {
        return FeedDetailActivity::class.java
    }
}
