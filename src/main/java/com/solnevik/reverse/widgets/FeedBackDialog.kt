/*
 * Shows a dialog whose one button passes the wx value to ShareUtils.copy under the label "wx",
 * shows the R.string.mr_copy_wx_success toast, then closes the dialog.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.ShareUtils
import me.simple.ktx.toast

class FeedBackDialog(context: Context) : BaseDialog(context) {
    private val wx = "sample_contact"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback)
        // The listener is attached after setContentView, since the button exists only once that
        // layout is set.
        findViewById<Button>(R.id.btn_copyWx).setOnClickListener {
            ShareUtils.copy("wx", wx)
            context.toast(R.string.mr_copy_wx_success)
            dismiss()
        }
    }
}
