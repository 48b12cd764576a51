/*
 * Tests the app's server work against the API server that AppStarter runs from a JSON file. It
 * covers the query parameters added by RequestInterceptor, the update dialog and download picture
 * from the version check, the version comparison, and the back-run ad settings kept on App. Each
 * test writes its data with AppStarter.serve before starting or re-running a job. Replies arrive
 * on other threads and are posted to the main looper, so the tests wait with idleUntil rather than
 * a single idle.
 */
package com.solnevik.reverse.net

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solnevik.reverse.App
import com.solnevik.reverse.AppStarter
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.beans.VersionBean
import com.solnevik.reverse.ui.BackRunAdLoader
import com.solnevik.reverse.ui.CheckUpdateTask
import com.solnevik.reverse.ui.MainActivity
import com.solnevik.reverse.utils.launchSafeWhenCreated
import com.solnevik.reverse.widgets.DownloadAppDialog
import com.solnevik.reverse.widgets.UpdateDialog
import kotlinx.coroutines.Job
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ObjectBoxTestRunner::class)
class ServerJobsTest {

    /**
     * Builds one version entry and one runAd entry whose start and end times enclose now, so the
     * ad window is open; only av, isShare and the version's Cid change between tests. In this raw
     * string the description carries a literal backslash-n, which the update dialog is expected to
     * show as a real line break.
     */
    private fun data(av: String = "1.0.2", isShare: Boolean = false, cid: String = "Sample_Android") = """
        {"versions": [{"Id": 1, "IsOpen": true, "Av": "$av", "Cid": "$cid", "Title": "新版本", "Description": "修复\\n改进",
          "Url": "https://www.example.com/app", "Status": true, "IsShare": $isShare, "SharePicture": "/share.png"}],
         "runAd": {"Id": 7, "IsOpen": true, "StartTime": "2000-01-01 00:00:00", "EndTime": "2099-12-31 23:59:59"}}
    """

    @Test
    fun interceptorAddsItsParametersToGetAndNonFormPostOnly() {
        AppStarter.start()
        val seen = mutableListOf<Request>()
        // The second interceptor records each request as RequestInterceptor left it and answers by
        // itself, so the URL's host is never contacted.
        val client = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).addInterceptor { chain ->
            seen += chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build()
        val url = "http://127.0.0.1:9/api/x"
        client.newCall(Request.Builder().url(url).build()).execute()
        client.newCall(Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute()
        client.newCall(Request.Builder().url(url).post(FormBody.Builder().add("k", "v").build()).build()).execute()
        // The GET and the JSON POST must each carry every entry of RequestInterceptor.params,
        // while the form POST, seen[2], must get no Cid query parameter.
        for (request in seen.take(2)) {
            RequestInterceptor.params.forEach { (key, value) -> assertEquals(value, request.url().queryParameter(key)) }
        }
        assertEquals("Sample_Android", seen[0].url().queryParameter("Cid"))
        assertNull(seen[2].url().queryParameter("Cid"))
    }

    @Test
    fun newerVersionOffersTheUpdateAndIsShareShowsTheDownloadPicture() {
        // canUpdate accepts av 1.0.3 but not 1.0.2 (see updateIsOfferedOnlyForAnOpenNewerVersion),
        // so this start must raise UpdateDialog, and isShare true should later reveal the
        // download-picture button.
        AppStarter.serve(data(av = "1.0.3", isShare = true))
        val main = AppStarter.start().get()
        AppStarter.idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("新版本", dialog.findViewById<TextView>(R.id.tv_update_title).text.toString())
        assertEquals("修复\n改进", dialog.findViewById<TextView>(R.id.tv_update_desc).text.toString())
        assertEquals("1.0.3", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        // Update now is expected to open the version's Url through an ACTION_VIEW intent started
        // from the application.
        dialog.findViewById<View>(R.id.btn_update_now).performClick()
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://www.example.com/app", web.dataString)

        // The button appears only once the check's reply is handled, and its dialog loads the
        // picture on its own thread, so both steps are awaited.
        AppStarter.idleUntil { main.findViewById<View>(R.id.iv_downloadApp).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.iv_downloadApp).performClick()
        val download = ShadowDialog.getLatestDialog() as DownloadAppDialog
        AppStarter.idleUntil { download.findViewById<ImageView>(R.id.iv_sharePicture).drawable != null }

        // Re-running the check with isShare false must hide the button again, as INVISIBLE rather
        // than GONE.
        AppStarter.serve(data(isShare = false))
        val check = main.lifecycleScope.launchSafeWhenCreated { CheckUpdateTask(main).checkUpdate() }
        AppStarter.idleUntil { check.isCompleted }
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.iv_downloadApp).visibility)
    }

    @Test
    fun updateIsOfferedOnlyForAnOpenNewerVersion() {
        // Only isOpen and av change the result here. A closed version is refused even when its av
        // is newer.
        fun version(av: String, open: Boolean = true) = VersionBean(id = 1, isOpen = open, av = av, cid = "c", sharePicture = null)
        assertTrue(version("1.0.3").canUpdate())
        assertFalse(version("1.0.2").canUpdate())
        assertFalse(version("1.0.1").canUpdate())
        assertFalse(version("1.0.3", open = false).canUpdate())
    }

    @Test
    fun backRunAdSettingsAreSetOnSuccessAndKeptOnFailureOrWhenTheServerIsDown() {
        AppStarter.serve(data())
        val main = AppStarter.start().get()
        // The loader runs as part of start, and its result reaches App's runAdBean only after the
        // reply, hence the wait.
        AppStarter.idleUntil { App.getInstance().runAdBean != null }
        assertEquals(7, App.getInstance().runAdBean!!.id)
        assertEquals("2099-12-31 23:59:59", App.getInstance().runAdBean!!.endTime)

        // With another Cid in the data, a fresh load must still leave runAdBean at id 7.
        AppStarter.serve(data(cid = "Other_Android"))
        load(main)
        assertEquals(7, App.getInstance().runAdBean!!.id)

        // The port is read from baseUrl so the server can restart on the same address. The restart
        // sits in finally because later tests share this server and Rest builds its client once.
        val port = AppStarter.server.baseUrl.substringAfterLast(":").substringBefore("/").toInt()
        AppStarter.server.stop()
        try {
            // With the server down the request fails inside launchSafeWhenCreated, which only logs
            // it, so the earlier settings stay and the activity keeps running.
            load(main)
            assertEquals(7, App.getInstance().runAdBean!!.id)
            assertFalse(main.isFinishing)
        } finally {
            AppStarter.server.start(port)
        }
    }

    /**
     * Runs the loader in the activity's scope and waits until its job ends, whether it succeeded
     * or failed.
     */
    private fun load(main: MainActivity) {
        val job: Job = main.lifecycleScope.launchSafeWhenCreated { BackRunAdLoader.load() }
        AppStarter.idleUntil { job.isCompleted }
    }
}
