/*
 * Binds settings entries to the item_setting row, showing only the item name. A row tap reports
 * just the adapter position, so the caller looks up the entry in its own list.
 */
package com.solnevik.reverse.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.SettingItemBean

import kotlinx.android.synthetic.main.item_setting.view.*

class SettingItemBinder(private var onItemClick: (position: Int) -> Unit) :
    ItemViewBinder<SettingItemBean, ItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val root = inflater.inflate(R.layout.item_setting, parent, false)
        return ItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: SettingItemBean) {
        holder.itemView.apply {
            tv_itemName.text = item.itemName
        }
        // Set on each bind, replacing the listener left by the row's previous item.
        holder.itemView.setOnClickListener {
            onItemClick(holder.adapterPosition)
        }
    }
}
