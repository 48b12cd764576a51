/*
 * Asks the server for version info. On the main thread it shows the activity's update dialog when
 * canUpdate() allows it. It also shows or hides the download-app icon by the share flag, saving
 * the share picture URL when the icon is shown. Exceptions are caught and printed rather than
 * passed to the caller.
 */
package com.solnevik.reverse.ui

import android.widget.ImageView
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.VersionBean
import com.solnevik.reverse.net.Rest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.simple.ktx.invisible
import me.simple.ktx.visible

/**
 * @Note 检查更新
 */
class CheckUpdateTask(private val activity: MainActivity) {

    suspend fun checkUpdate() {
        try {
            val versionResp = Rest.api.checkUpdate()
            withContext(Dispatchers.Main) {
                if (versionResp.defeated() || versionResp.isEmpty()) {
                    return@withContext
                }

                val version = versionResp.data as VersionBean
                if (version.canUpdate()) {
                    activity.showUpdateDialog(version)
                }
                // The share check is independent of the update check, so both can apply at once.
                if (version.isShare) {
                    activity.findViewById<ImageView>(R.id.iv_downloadApp).visible()
                    activity.mSharePictureUrl = version.sharePicture
                } else {
                    activity.findViewById<ImageView>(R.id.iv_downloadApp).invisible()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
