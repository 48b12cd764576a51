/*
 * Shows a loading dialog with a text line and an icon that spins only while the dialog is on
 * screen. The text defaults to a string resource when the caller gives none.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.reverse.R

class LoadingDialog(context: Context, private var desc: String = context.getString(R.string.mr_gone_text)) : BaseDialog(context) {
    /**
     * One rotation is created per dialog and reused on every show: 0 to 361 degrees about the
     * centre, 1000 ms per turn, repeating endlessly.
     */
    private val anim = RotateAnimation(
        0.0f,
        361.0f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)

        findViewById<TextView>(R.id.tv_loadingDesc).text = desc
    }


    override fun show() {
        // On the first call, super.show() runs onCreate, so the layout and iv_loading exist before
        // the lookup below.
        super.show()
        findViewById<ImageView>(R.id.iv_loading).startAnimation(anim)
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<ImageView>(R.id.iv_loading).clearAnimation()
    }
}
