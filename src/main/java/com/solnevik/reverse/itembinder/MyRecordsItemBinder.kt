/*
 * Binds recorded audio entries to the item_my_records row, showing name, duration and size as the
 * stored strings. Taps on the whole row, the delete icon and the share icon go to three separate
 * callbacks.
 */
package com.solnevik.reverse.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.AudioFileEntity

import kotlinx.android.synthetic.main.item_my_records.view.*

class MyRecordsItemBinder(
    private var onItemClick: (position: Int, model: AudioFileEntity) -> Unit,
    private var onDelClick: (position: Int, model: AudioFileEntity) -> Unit,
    private var onShareClick: (position: Int, model: AudioFileEntity) -> Unit
) :
    ItemViewBinder<AudioFileEntity, ItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val root = inflater.inflate(R.layout.item_my_records, parent, false)
        return ItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: AudioFileEntity) {
        holder.itemView.apply {
            tv_name.text = item.name
            tv_duration.text = item.duration
            tv_size.text = item.size
            // Listeners are set again on every bind so a recycled row reports its current item.
            // adapterPosition is read at tap time, so it reflects moves since binding and can be
            // RecyclerView.NO_POSITION if the row was removed.
            iv_del.setOnClickListener {
                onDelClick(holder.adapterPosition, item)
            }
            iv_share.setOnClickListener {
                onShareClick(holder.adapterPosition, item)
            }
        }
        holder.itemView.setOnClickListener {
            onItemClick(holder.adapterPosition, item)
        }
    }
}
