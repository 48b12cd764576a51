/*
 * Shows an update prompt that onCreate fills from the constructor values. Tapping the update
 * button runs onUpdateClick and then dismisses the dialog.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.reverse.R

class UpdateDialog(
    context: Context,
    var title: String,
    var desc: String,
    var version: String,
    var onUpdateClick: () -> Unit
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        findViewById<TextView>(R.id.tv_update_title).text = title
        // Turns literal backslash-n pairs in desc into real line breaks. The properties are read
        // only here, so changing them after onCreate does not refresh the dialog.
        findViewById<TextView>(R.id.tv_update_desc).text = desc.replace("\\n","\n")
        findViewById<TextView>(R.id.tv_update_version).text = version
        findViewById<Button>(R.id.btn_update_now).setOnClickListener {
            onUpdateClick()
            dismiss()
        }
    }
}
