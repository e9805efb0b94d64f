/*
 * Turns lists of CaseItem into button rows. submitList hands each list to ListAdapter, which diffs
 * it with CaseDiffCallback, creates a CaseViewHolder for each visible row and binds each row's
 * item into its binding. Clicking a row's button starts that item's activityClazz.
 */
package com.uc.platform.sample.main.ui.settings.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.uapp.bbq.R
import com.uc.platform.sample.databinding.ButtonBindingBase
import com.uc.platform.sample.main.data.model.CaseItem

/**
 * @Description: 设置页面的adapter
 *
 */
class CaseAdapter : ListAdapter<CaseItem, RecyclerView.ViewHolder>(CaseDiffCallback()) {

    class CaseViewHolder(val binding: ButtonBindingBase) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder but reads binding.viewModel at click time, so a
            // recycled holder launches whatever item is bound to it now.
            binding.button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(v?.context, binding.viewModel?.activityClazz)
                    ContextCompat.startActivity(v!!.context, intent, null)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CaseViewHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.item_case,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as CaseViewHolder).binding.viewModel = item
        // Forces the binding to apply the new item now instead of on the next frame.
        holder.binding.executePendingBindings()

    }
}
