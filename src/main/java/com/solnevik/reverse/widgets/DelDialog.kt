/*
 * Shows a bottom sheet with a caller-supplied title. The confirm button runs the caller's action
 * and then closes the sheet, while the cancel button only closes it.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.solnevik.module_common.dialogs.BottomDialog
import com.solnevik.reverse.R

class DelDialog(
    context: Context,
    private var title: String,
    private var onSureClick: () -> Unit
) : BottomDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_del)
        window?.setWindowAnimations(R.style.BottomAnimDialog)
        matchWith()
        initView()
    }

    /**
     * Must run after setContentView in onCreate, because every view looked up here comes from
     * R.layout.dialog_del.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onSureClick()
            dismiss()
        }
    }
}
