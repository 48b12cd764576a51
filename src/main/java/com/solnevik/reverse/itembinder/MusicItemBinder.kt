/*
 * Binds music entries to the item_music row of a MultiType list, filling in name, singer and
 * duration, and passes each row tap with the holder's position to the constructor callback.
 */
package com.solnevik.reverse.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.solnevik.module_common.MusicHelper
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.TimeHelper

import kotlinx.android.synthetic.main.item_music.view.*

class MusicItemBinder(private var onItemClick: (position: Int, model: MusicHelper.MusicBean) -> Unit) :
    ItemViewBinder<MusicHelper.MusicBean, ItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val root = inflater.inflate(R.layout.item_music, parent, false)
        return ItemViewHolder(root)
    }

    // This runs on every bind, including for recycled rows, so each branch sets its text view and
    // clears it when the value is absent.
    override fun onBindViewHolder(holder: ItemViewHolder, item: MusicHelper.MusicBean) {
        holder.itemView.apply {
            tv_musicName.text = item.name?.trim()
            // A missing singer or the literal "<unknown>" leaves the singer text blank instead of
            // showing a dash.
            if (!item.singer.isNullOrEmpty() && item.singer != "<unknown>") {
                tv_singer.text = " - ${item.singer}"
            } else {
                tv_singer.text = ""
            }
            if (!item.duration.isNullOrEmpty()) {
                // duration is stored in milliseconds
                val seconds = item.duration!!.toInt() / 1000
                // Integer division drops the remainder, so "185500" becomes 185 seconds before
                // formatting.
                tv_duration.text = TimeHelper.secToTime(seconds)
            } else {
                tv_duration.text = ""
            }
        }
        holder.itemView.setOnClickListener {
            onItemClick(holder.adapterPosition, item)
        }
    }
}
