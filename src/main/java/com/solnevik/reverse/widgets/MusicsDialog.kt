/*
 * Shows the list returned by MusicHelper.getLocalMusics in a full-width, 470dp-tall bottom sheet
 * and hands the tapped item and its position to the caller. onCreate sets the layout first, then
 * the window animation and size, then wires the list and starts loading, then the close button.
 * Loading runs in a coroutine off the main thread and touches the list and adapter only back on
 * the main thread. Dismissing cancels that coroutine.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.module_common.MusicHelper
import com.solnevik.module_common.dialogs.BottomDialog
import com.solnevik.reverse.R
import com.solnevik.reverse.itembinder.MusicItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.simple.itemdecor.LinearItemDecor
import me.simple.ktx.getDp

class MusicsDialog(context: Context, private var onItemClick: (position: Int, music: MusicHelper.MusicBean) -> Unit) : BottomDialog(context) {

    private var mJob: Job? = null

    var mItems: MutableList<Any> = mutableListOf()
    /**
     * The adapter is built over mItems, so rows appear by filling mItems and then calling
     * notifyDataSetChanged.
     */
    var mAdapter: MultiTypeAdapter = MultiTypeAdapter(mItems)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_music)
        setAnim()
        setHeight()
        setData()
        setListener()
    }


    private fun setAnim() {
        window?.setWindowAnimations(R.style.BottomAnimDialog)
    }

    private fun setHeight() {
        // Returns without changes if the dialog has no window.
        val attributes = window?.attributes ?: return
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ConvertUtils.dp2px(470f)
        window?.attributes = attributes
    }


    private fun setData() {
        // A tap calls dismiss before onItemClick, so the callback runs after dismissal has been
        // requested.
        mAdapter.register(MusicHelper.MusicBean::class, MusicItemBinder { position, bean ->
            dismiss()
            onItemClick(position, bean)
        })
        findViewById<RecyclerView>(R.id.rv_musics).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_musics).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_musics).addItemDecoration(
            LinearItemDecor(LinearLayoutManager.VERTICAL)
                .setColor(Color.parseColor("#4391C7"))
                .setHeight(1.getDp())
                .build()
        )
        mItems.clear()
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, which keeps the music
        // query off the main thread. The job is stored so that dismiss can cancel it.
        mJob = GlobalScope.launch {
            val localMusics = MusicHelper.getLocalMusics(context)
            withContext(Dispatchers.Main){
                mItems.addAll(localMusics)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun dismiss() {
        mJob?.cancel()
        super.dismiss()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }
}
