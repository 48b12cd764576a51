/*
 * Lists saved audio records in a RecyclerView, lets the user return one to the caller, delete one
 * or all of them, or share one, and shows a banner express ad. onCreate runs initView, initData,
 * setListener and loadAdView in that order. mItems is the single list read by the adapter, by the
 * sticky header decoration and by the delete handlers, so each change to it is followed by an
 * adapter notify call. The loaded ad is kept in mTTAd so that onDestroy can release it.
 */
package com.solnevik.reverse.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.drakeet.multitype.MultiTypeAdapter
import com.jaeger.library.StatusBarUtil
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.BaseActivity
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.AudioFileEntity
import com.solnevik.reverse.itembinder.MyRecordsItemBinder
import com.solnevik.reverse.utils.DbHelper
import com.solnevik.reverse.utils.TrackUtils
import com.solnevik.reverse.widgets.DelDialog
import com.solnevik.reverse.widgets.ShareDialog
import com.solnevik.reverse.widgets.Toolbar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.simple.itemdecor.LinearItemDecor
import me.simple.ktx.dp
import me.simple.ktx.toast
import qdx.stickyheaderdecoration.NormalDecoration

class MyRecordsActivity:BaseActivity() {

    companion object {
        const val REQ_CODE = 112
        const val DATA = "item_data"

        /**
         * Uses startActivityForResult, so a picked record reaches the caller's onActivityResult
         * under REQ_CODE, with the entity stored in the DATA extra.
         */
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(context, MyRecordsActivity::class.java),
                REQ_CODE
            )
        }
    }

    var mTTAd: TTNativeExpressAd? = null

    /**
     * The adapter below wraps this same list instance, so it is changed in place with clear,
     * addAll and removeAt and never reassigned.
     */
    private var mItems: MutableList<AudioFileEntity> = mutableListOf()
    private val mAdapter = MultiTypeAdapter(mItems)
    /**
     * Lazy is needed because ttAdManager is declared after this property: property initializers
     * run in declaration order, so an eager call would read ttAdManager before it is set.
     */
    private val mTTAdNative: TTAdNative by lazy { ttAdManager.createAdNative(this) }
    private val ttAdManager = TTAdSdk.getAdManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_records)
        StatusBarUtil.setTranslucent(this, 0)
        initView()
        initData()
        setListener()
        loadAdView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setText(R.string.mr_my_records)
        findViewById<Toolbar>(R.id.toolbar).setOnBackListener(this)

        //绑定Adapter
        mAdapter.register(
            AudioFileEntity::class,
            MyRecordsItemBinder({ i, item ->
                onItemClick(i, item)
            }, { i, item ->
                showDelDialog(i, item)
                // Records the tap on delete before the user confirms; the confirmed delete is
                // tracked separately in showDelDialog.
                TrackUtils.onEvent("delete.C")
            }, { i, item ->
                showShareDialog(i, item)
            })
        )
        findViewById<RecyclerView>(R.id.rv_myRecords).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
        }

        //设置分割线
        val decor = LinearItemDecor(LinearLayoutManager.VERTICAL)
                .setColor(Color.parseColor("#3D416D"))
                .setHeight(1.dp)
                .setMarginLeft(19f.dp)
                .build()
        findViewById<RecyclerView>(R.id.rv_myRecords).addItemDecoration(decor)

        //悬浮头部
        val normalDecoration: NormalDecoration =
            object : NormalDecoration() {
                override fun getHeaderName(position: Int): String? {
                    // Out-of-range positions and null names give an empty header. Otherwise the
                    // header is the first space-separated word of the name, so the name "abc def"
                    // gives "abc".
                    if (position in 0 until mItems.size) {
                        return try {
                            (mItems[position].name ?: "")
                                .split(" ")[0]
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    }
                    return ""
                }
            }
        normalDecoration.setOnDecorationHeadDraw(object : NormalDecoration.OnDecorationHeadDraw {
            override fun getHeaderView(position: Int): View? {
                // A fresh header view is inflated without a parent on every call. If the index is
                // out of range or the name is null, the exception is caught and the header keeps
                // the text set in its layout.
                val view = LayoutInflater.from(this@MyRecordsActivity).inflate(R.layout.header_my_records,null)
                try {
                    view.findViewById<TextView>(R.id.tv_header).text = mItems[position].name!!
                        .split(" ")[0]
                }catch (e:Exception){
                    e.printStackTrace()
                }
                return view
            }
        })
        findViewById<RecyclerView>(R.id.rv_myRecords).addItemDecoration(normalDecoration)
    }

    private fun initData() {
        // The list is cleared at once and refilled only after the load finishes, so the screen
        // shows no rows in between.
        mItems.clear()
        lifecycleScope.launchWhenCreated {
            val data = DbHelper.getAll()
            withContext(Dispatchers.Main){
                // Null and empty results still call notifyDataSetChanged, so the rows removed by
                // clear() also disappear from the screen, for example after a delete-all.
                if (data.isNullOrEmpty()) {
                    toast(this@MyRecordsActivity, R.string.mr_my_records_is_empty)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mItems.addAll(data)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_rmAll).setOnClickListener {
            showDelAllDialog()
            TrackUtils.onEvent("all.delete.C")
        }
    }

    private fun showDelDialog(position: Int, item: AudioFileEntity) {
        DelDialog(this, getString(R.string.mr_do_you_del_record)) {
            DbHelper.del(item)
            // The item is removed from the list first, then notifyItemRemoved is called, so the
            // adapter stays consistent with mItems and animates only that row.
            mItems.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            TrackUtils.onEvent("OK.delete.C", "OK.delete.IM")
        }.show()
    }

    private fun showDelAllDialog() {
        DelDialog(this, getString(R.string.mr_do_you_del_record_all)) {
            DbHelper.delAll()
            // Reuses initData to clear and refetch the list, so the rows are redrawn from whatever
            // the store holds after delAll.
            initData()
            TrackUtils.onEvent("OK.all.delete.C", "OK.all.delete.IM")
        }.show()
    }

    private fun showShareDialog(position: Int, item: AudioFileEntity) {
        // The !! on both paths throws if either path is null when the dialog is opened.
        ShareDialog(this, item.name, item.audioPath!!, item.reverseAudioPath!!){
            if(it == ShareDialog.CHECKED_POSITIVE){
                TrackUtils.onEvent("save.share.C[1]")
            }else{
                TrackUtils.onEvent("save.share.C[0]")
            }
        }.show()
    }

    private fun onItemClick(position: Int, item: AudioFileEntity) {
        // If the recorded audio file no longer exists on disk, the user gets a toast and the
        // screen stays open.
        if (!File(item.audioPath).exists()){
            toast(this,R.string.mr_file_is_delete)
            return
        }
        val intent = Intent()
        // putExtra with an entity compiles only if AudioFileEntity is Serializable or Parcelable.
        intent.putExtra(DATA,item)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    private fun loadAdView() {
        // Requests one banner ad sized 344 by 86, with deep links enabled.
        val adSlot =
            AdSlot.Builder().setCodeId("YOUR_AD_CODE_ID").setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(344f, 86f).build()

        mTTAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener{
            override fun onError(code: Int, message: String?) {
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // With no ad returned, nothing is stored and the ad container is left as it is.
                if (ads == null || ads.size == 0) {
                    return
                }
                mTTAd = ads[0]
                // 30 * 1000 = 30000 ms, so the banner rotates every 30 seconds.
                mTTAd?.setSlideIntervalTime(30 * 1000)
                mTTAd?.setExpressInteractionListener(object :
                    TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        logDebug("onAdShow")
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        logDebug("onRenderFail")
                    }

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        logDebug("onRenderSuccess")
                        // Clearing the container first means a repeated render replaces the old ad
                        // view instead of stacking a second one.
                        findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        layoutParams.gravity = Gravity.CENTER
                        findViewById<FrameLayout>(R.id.adContainer).addView(view, layoutParams)
                    }

                })

                // The dislike callback is set before render() so it is already in place when the
                // ad appears.
                bindDisLike(mTTAd)
                mTTAd?.render()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad. It does nothing if no ad was ever loaded, because mTTAd is then null.
        mTTAd?.destroy()
    }

    fun bindDisLike(ttNativeExpressAd: TTNativeExpressAd?) {
        ttNativeExpressAd?.setDislikeCallback(this@MyRecordsActivity, object : TTAdDislike.DislikeInteractionCallback {
               override fun onSelected(
                   position: Int,
                   options: String?
               ) {
                   // Choosing a dislike reason only removes the view from the container; mTTAd is
                   // still kept and is destroyed in onDestroy.
                   findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
               }

               override fun onCancel() {
               }

           })
    }
}
