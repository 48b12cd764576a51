/*
 * Lets the user pick one of two audio files and share it from a bottom dialog. The two labels work
 * as a toggle. Each click handler writes mChecked and restyles both labels. The sure button reads
 * mChecked to choose between audioPath and reversePath, passes that path to ShareUtils, reports
 * the choice through onSureClick and then dismisses the dialog.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.solnevik.module_common.dialogs.BottomDialog
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.ShareUtils

class ShareDialog(
    context: Context,
    private var name: String?,
    private var audioPath: String,
    private var reversePath: String,
    private var onSureClick: (Int) -> Unit = {}
) :
    BottomDialog(context) {

    // Values stored in mChecked and passed to onSureClick. CHECKED_POSITIVE selects audioPath, and
    // any other value selects reversePath.
    companion object {
        const val CHECKED_POSITIVE = 0
        const val CHECKED_REVERSE = 1
    }

    // Starts on the reverse choice, so a tap on the sure button with no toggle shares reversePath.
    private var mChecked: Int = CHECKED_REVERSE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window?.setWindowAnimations(R.style.BottomAnimDialog)
        matchWith()
        initView()
        logDebug("audioPath == $audioPath")
        logDebug("reversePath == $reversePath")
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "分享「$name」"
        findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            checkedPositive()
        }
        findViewById<TextView>(R.id.tv_reverse).setOnClickListener {
            checkedReverse()
        }
        // Runs after the click listeners are set so the first highlight matches the initial
        // mChecked value.
        checkedReverse()
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            val path = if (mChecked == CHECKED_POSITIVE) {
                audioPath
            } else {
                reversePath
            }
            // The activity is found from the dialog's context. onSureClick runs only after the
            // share call returns, and the dialog is dismissed last.
            ShareUtils.shareFile(ActivityUtils.getActivityByContext(context), path)
            onSureClick(mChecked)
            dismiss()
        }
    }


    // The selected label gets white text and the drawable background. The other label gets grey
    // text and background resource 0, which clears its background. checkedReverse mirrors this, so
    // one label at a time looks selected.
    private fun checkedPositive() {
        mChecked = CHECKED_POSITIVE
        findViewById<TextView>(R.id.tv_positive).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_reverse).setTextColor(Color.parseColor("#7A8A99"))
        findViewById<TextView>(R.id.tv_positive).setBackgroundResource(R.drawable.sp_share_dialog_btn)
        findViewById<TextView>(R.id.tv_reverse).setBackgroundResource(0)
    }

    private fun checkedReverse() {
        mChecked = CHECKED_REVERSE
        findViewById<TextView>(R.id.tv_positive).setTextColor(Color.parseColor("#7A8A99"))
        findViewById<TextView>(R.id.tv_reverse).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_positive).setBackgroundResource(0)
        findViewById<TextView>(R.id.tv_reverse).setBackgroundResource(R.drawable.sp_share_dialog_btn)
    }
}
