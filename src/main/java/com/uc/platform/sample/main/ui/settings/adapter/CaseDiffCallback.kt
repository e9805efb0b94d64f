/*
 * Tells ListAdapter that rows with equal ids are the same row, and that a row has changed when
 * data class equality over id, description and activityClazz fails.
 */
package com.uc.platform.sample.main.ui.settings.adapter

import androidx.recyclerview.widget.DiffUtil
import com.uc.platform.sample.main.data.model.CaseItem

internal class CaseDiffCallback: DiffUtil.ItemCallback<CaseItem>(){

    override fun areItemsTheSame(oldItem: CaseItem, newItem: CaseItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CaseItem, newItem: CaseItem): Boolean {
        return oldItem == newItem
    }
}
