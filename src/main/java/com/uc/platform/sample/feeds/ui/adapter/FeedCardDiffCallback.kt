package com.uc.platform.sample.feeds.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.uc.platform.sample.feeds.data.model.FeedCard

internal class FeedCardDiffCallback : DiffUtil.ItemCallback<FeedCard>() {
    override fun areItemsTheSame(oldItem: FeedCard, newItem: FeedCard): Boolean {
        // Cards with the same id count as the same item and are updated in place, not removed and
        // re-added.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: FeedCard, newItem: FeedCard): Boolean {
        // The whole card is compared, so a change in any field rebinds the row.
        return oldItem == newItem
    }
}
