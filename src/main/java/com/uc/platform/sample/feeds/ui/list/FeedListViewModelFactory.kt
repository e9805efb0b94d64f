/*
 * Supplies a FeedRepository to FeedListViewModel, whose only constructor needs it, when a
 * ViewModelProvider asks for a view model.
 */
package com.uc.platform.sample.feeds.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.uc.platform.sample.feeds.data.repository.FeedRepository

class FeedListViewModelFactory(feedsRepository: FeedRepository)
    : ViewModelProvider.NewInstanceFactory() {
    private val repository: FeedRepository = feedsRepository

    /**
     * Builds a FeedListViewModel with the stored repository whatever modelClass is requested, then
     * casts it to the requested type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FeedListViewModel(repository) as T
    }
}
