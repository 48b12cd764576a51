/*
 * Shows a dialog with the rules layout that closes when its close image is tapped.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.reverse.R

class RuleDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rule)
        // Wired after setContentView, since iv_close comes from R.layout.dialog_rule.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

}
