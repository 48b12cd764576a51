/*
 * Shows a settings screen as a vertical list of four text rows and turns a tap on a row into an
 * action. onCreate makes the status bar translucent, initView registers SettingItemBinder and
 * attaches the list and divider, initData fills mItems, and setListener wires the toolbar.
 * itemClick depends on the order rows are added, because the binder reports a position rather than
 * the row itself.
 */
package com.solnevik.reverse.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.jaeger.library.StatusBarUtil
import com.solnevik.reverse.Config
import com.solnevik.reverse.R
import com.solnevik.reverse.WebViewActivity
import com.solnevik.reverse.beans.SettingItemBean
import com.solnevik.reverse.itembinder.SettingItemBinder
import com.solnevik.reverse.utils.ShareUtils
import com.solnevik.reverse.utils.TrackUtils
import com.solnevik.reverse.widgets.FeedBackDialog
import com.solnevik.reverse.widgets.RuleDialog

import kotlinx.android.synthetic.main.activity_setting.*

import me.simple.itemdecor.LinearItemDecor
import me.simple.ktx.getDp

class SettingActivity : AppCompatActivity() {

    /**
     * The adapter is built over this same list, so rows are added here rather than handed to the
     * adapter.
     */
    private val mItems = mutableListOf<Any>()
    private val mAdapter = MultiTypeAdapter(mItems)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        StatusBarUtil.setTranslucent(this,0)

        initView()
        initData()
        setListener()
    }

    private fun initView(){
        toolbar.setText(R.string.mr_setting)
        toolbar.setOnBackListener(this)

        // The binder's callback passes the tapped row's position on to itemClick.
        mAdapter.register(SettingItemBean::class, SettingItemBinder {
            itemClick(it)
        })

        rv_setting.layoutManager = LinearLayoutManager(this)
        rv_setting.adapter = mAdapter

        // Divider 1dp high in #3D416D, inset 20dp from the left.
        val borderDecor = LinearItemDecor(LinearLayoutManager.VERTICAL)
            .setColor(Color.parseColor("#3D416D"))
            .setMarginLeft(20f.getDp())
            .setHeight(1.getDp())
            .retainLast()
            .build()

        rv_setting.addItemDecoration(borderDecor)
    }

    /**
     * Row order fixes the indexes itemClick uses: 0 rules, 1 feedback, 2 encourage, 3 privacy;
     * reordering here means changing itemClick too.
     */
    private fun initData(){
        mItems.add(SettingItemBean(getString(R.string.mr_rules)))
        mItems.add(SettingItemBean(getString(R.string.mr_feedback)))
        mItems.add(SettingItemBean(getString(R.string.mr_encourage)))
        mItems.add(SettingItemBean(getString(R.string.mr_app_privacy)))


        // Needed because the list changed after the adapter was attached; without it no rows
        // appear.
        mAdapter.notifyDataSetChanged()
    }

    private fun setListener(){
        toolbar.setOnBackListener(this)
    }

    /**
     * Positions outside 0 to 3 do nothing. Row 3 logs no event and opens Config.privacyLink in
     * WebViewActivity, titled with the privacy string.
     */
    private fun itemClick(pos:Int){
        when(pos){
            0 -> {
                showRuleDialog()
                TrackUtils.onEvent("rule.C","rule.IM")
            }
            1 -> {
                showFeedbackDialog()
                TrackUtils.onEvent("feedback.C","feedback.IM")
            }
            2 -> {
                ShareUtils.startToMarket(this)
                TrackUtils.onEvent("encourage.C")
            }
            3 -> WebViewActivity.start(this,Config.privacyLink,getString(R.string.mr_app_privacy))
        }
    }

    private fun showRuleDialog(){
        val dialog = RuleDialog(this)
        dialog.show()
    }

    private fun showFeedbackDialog(){
        val dialog = FeedBackDialog(this)
        dialog.show()
    }

    companion object{
        fun start(context: Context){
            val intent = Intent(context,SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
