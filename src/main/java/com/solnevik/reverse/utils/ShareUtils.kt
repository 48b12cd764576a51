package com.solnevik.reverse.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.UriUtils
import com.solnevik.module_common.logDebug
import java.io.File

object ShareUtils {

    /** The QQ group's key, given by QQ when the group's join link is made. */
    private const val QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY"

    /** Opens QQ's page for joining the group; false when no app takes it. */
    fun joinQQGroup(context: Context): Boolean = start(
        context,
        Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$QQ_GROUP_KEY"))
    )

    fun goToWeb(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens this app's page in the market app. */
    fun startToMarket(context: Context) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
    }

    fun copy(label: String, text: String) {
        ClipboardUtils.copyText(label, text)
    }

    /** Sends the file with a chooser, as a content URI the receiving app may read. */
    fun shareFile(activity: Activity?, path: String) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("audio/*")
            .putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(File(path)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(activity, Intent.createChooser(intent, null))
    }

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            logDebug("no app for $intent")
            false
        }
    }
}
