/*
 * Holds the detail screen's title as LiveData for data binding.
 */
package com.uc.platform.sample.feeds.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FeedDetailViewModel : ViewModel() {

    var title = MutableLiveData<String>()

}
