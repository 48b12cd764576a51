package com.solnevik.reverse

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith

/**
 * README's start: the host's part only. AppStarter starts the API server stand-in, points the app
 * at it, starts App and the launcher activity (the splash runs and closes) and prints the main screen.
 */
@RunWith(ObjectBoxTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val main = AppStarter.start(agreePrivacy = false).get()
        Thread.sleep(1000) // the update check and the ad settings come back from the server
        AppStarter.idle()
        println("Main screen:")
        print(main.window.decorView, main)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog over it:")
            print(it.window!!.decorView, main)
        }
    }

    private fun print(view: View, main: android.app.Activity) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { main.resources.getResourceEntryName(view.id) }.getOrNull() else null
        when {
            view is TextView && view.text.isNotEmpty() -> println("  ${view.javaClass.simpleName} ${id ?: ""}: ${view.text}")
            view.hasOnClickListeners() && id != null -> println("  button $id")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), main)
    }
}
