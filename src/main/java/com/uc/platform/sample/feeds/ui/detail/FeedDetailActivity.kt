/*
 * Hosts the feed detail screen by setting the activity's content to the activity_feed_detail
 * layout through data binding, with no presenter logic of its own.
 */
package com.uc.platform.sample.feeds.ui.detail

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.uapp.bbq.R
import com.uc.platform.framework.base.BaseActivity
import com.uc.platform.sample.main.ui.DefaultPresenter

class FeedDetailActivity : BaseActivity<DefaultPresenter?>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_feed_detail)
    }
}
