package com.solnevik.reverse

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.solnevik.reverse.ui.MainActivity
import com.solnevik.reverse.ui.SplashActivity
import org.junit.Assume
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import com.solnevik.stubs.server.ApiServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The host's part of a start: grants what the app asks for, starts the launcher and the splash it opens. */
object AppStarter {
    val PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET
    )

    lateinit var splash: SplashActivity

    /** The API server stand-in that every start talks to (Rest builds its client once), with data a test may rewrite. */
    val dataFile: File = File.createTempFile("api-data", ".json")
    val server: ApiServer by lazy {
        ApiServer(dataFile).also {
            it.start()
            System.setProperty(Config.API_URL_PROPERTY, it.baseUrl)
        }
    }

    fun serve(json: String = ApiServer.defaultDataFile().readText()) {
        server
        dataFile.writeText(json)
    }

    fun start(agreePrivacy: Boolean = true): ActivityController<MainActivity> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        // Set either way: Config.sp outlives a test in Robolectric's sandbox, so an earlier test's answer would stay.
        Config.sp.put("is_agree_privacy", agreePrivacy)
        if (dataFile.length() == 0L) serve()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val splash = startedActivities(controller.get()).first { it.component?.className == SplashActivity::class.java.name }
        this.splash = Robolectric.buildActivity(SplashActivity::class.java, splash).setup().get()
        idle()
        return controller
    }

    fun startedActivities(activity: android.app.Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()

    /** ObjectBox's JVM library is served for Linux x86-64 only: elsewhere the app runs without a store. */
    fun assumeStore() = Assume.assumeTrue("ObjectBox's JVM library is served for Linux x86-64 only",
        System.getProperty("os.arch") in setOf("amd64", "x86_64"))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, also for what other threads post to it, until done() or the time is out. */
    fun idleUntil(seconds: Long = 30, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        check(done()) { "timed out" }
    }
}
