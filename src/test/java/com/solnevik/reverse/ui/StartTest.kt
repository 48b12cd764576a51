/*
 * Starts the app through AppStarter and checks that the splash has finished. MainActivity must
 * open in record mode, with the record layout visible, the text-input and music layouts gone, and
 * one view in the ad container.
 */
package com.solnevik.reverse.ui

import android.view.View
import android.view.ViewGroup
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.AppStarter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ObjectBoxTestRunner::class)
class StartTest {

    @Test
    fun mainScreenComesUpInRecordModeAfterTheSplashCloses() {
        val main = AppStarter.start().get()
        assertTrue(AppStarter.splash.isFinishing)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_record).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.layout_inputText).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.layout_music).visibility)
        assertEquals(1, main.findViewById<ViewGroup>(R.id.adContainer).childCount) // the banner ad
    }
}
