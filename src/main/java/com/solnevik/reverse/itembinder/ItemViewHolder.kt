/*
 * Plain holder shared by every binder here; views are found through its itemView.
 */
package com.solnevik.reverse.itembinder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
