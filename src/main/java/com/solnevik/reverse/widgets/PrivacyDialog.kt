/*
 * Asks the user to accept or reject the privacy policy in a dialog that back presses and outside
 * taps cannot dismiss, so one of the two buttons must be pressed. The description ends with the
 * policy title in 《》 brackets, shown as a link that opens Config.privacyLink in WebViewActivity.
 * Showing the dialog, tapping the link and pressing either button are each logged through
 * TrackUtils.onEvent.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.reverse.Config
import com.solnevik.reverse.R
import com.solnevik.reverse.WebViewActivity
import com.solnevik.reverse.utils.TrackUtils

class PrivacyDialog(context: Context, private var onReject: () -> Unit, private var onAgree: () -> Unit) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        val desc = Spanny().append(context.getString(R.string.mr_app_privacy_desc))
            .append("《" + context.getString(R.string.mr_app_privacy) + "》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    findViewById<TextView>(R.id.tv_privacyDesc).setHighlightColor(Color.WHITE)
                    WebViewActivity.start(
                        context,
                        Config.privacyLink,
                        context.getString(R.string.mr_app_privacy)
                    )
                    TrackUtils.onEvent("privacy.CK")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#487FE7")
                    ds.isUnderlineText = false
                }
            })
        // LinkMovementMethod passes touches to the ClickableSpan; without it, the title would not
        // respond to taps.
        findViewById<TextView>(R.id.tv_privacyDesc).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_privacyDesc).text = desc
        findViewById<TextView>(R.id.tv_tips).text = Spanny().append(context.getString(R.string.mr_app_privacy_desc_tips))
        findViewById<Button>(R.id.btn_agree).setOnClickListener {
            // Both buttons dismiss first, then run the caller's callback, then log their event.
            dismiss()
            onAgree()
            TrackUtils.onEvent("privacypolicyOK.CK")
        }
        findViewById<TextView>(R.id.btn_reject).setOnClickListener {
            dismiss()
            onReject()
            TrackUtils.onEvent("privacypolicyNO.CK")
        }

    }

    override fun show() {
        TrackUtils.onEvent("privacypolicy.IM")
        super.show()
    }
}
