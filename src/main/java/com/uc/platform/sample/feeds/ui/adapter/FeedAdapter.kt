/*
 * Shows FeedCard items in a RecyclerView through a ListAdapter whose diff callback decides which
 * rows change. Each view holder owns an inflated card binding, and binding a row sets the item on
 * it. A click on the row root hands the currently bound card to the listener the adapter was built
 * with.
 */
package com.uc.platform.sample.feeds.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.uc.platform.sample.databinding.FeedCardBindingBase
import com.uc.platform.sample.feeds.data.model.FeedCard

class FeedAdapter(private val onItemClickListener: OnItemClickListener) :
    ListAdapter<FeedCard, FeedAdapter.FeedViewHolder>(FeedCardDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val binding = FeedCardBindingBase.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FeedViewHolder(binding, onItemClickListener)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val busVo = getItem(position)
        holder.binding.setFeedCard(busVo)
        // Applies the binding now, so the row's views are filled before RecyclerView measures it.
        holder.binding.executePendingBindings()
    }

    interface OnItemClickListener {
        fun onItemClick(item: FeedCard)
    }

    class FeedViewHolder(
        val binding: FeedCardBindingBase,
        val onItemClickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(
        binding.getRoot()
    ) {
        init {
            // The card is read at click time, so a recycled holder reports its current item, and
            // nothing is sent while no card is bound.
            binding.getRoot().setOnClickListener(View.OnClickListener { v: View? ->
                binding.feedCard?.let { onItemClickListener.onItemClick(it) }
            })
        }
    }
}
