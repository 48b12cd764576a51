/*
 * Shows a picture in a dialog with a close button. onCreate sets the layout first, because
 * loadPicture looks up the image view in it. The picture is fetched over HTTP on a new thread,
 * decoded into a bitmap and set by posting back to the view's thread, since views may only be
 * changed there.
 */
package com.solnevik.reverse.widgets

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.solnevik.module_common.dialogs.BaseDialog
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.R
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Shows the share picture (SharePicture of the version check) that invites others to the app.
 */
class DownloadAppDialog(context: Context, private val pictureUrl: String?) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_app)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        loadPicture()
    }

    private fun loadPicture() {
        if (pictureUrl.isNullOrEmpty()) return
        val imageView = findViewById<ImageView>(R.id.iv_sharePicture)
        // Each call builds its own client. A thrown exception, a missing body or bytes that don't
        // decode all leave the image view as the layout set it.
        Thread {
            try {
                val bytes = OkHttpClient().newCall(Request.Builder().url(pictureUrl).build())
                    .execute().use { it.body()?.bytes() } ?: return@Thread
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@Thread
                imageView.post { imageView.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                logDebug("share picture: $e")
            }
        }.start()
    }
}
