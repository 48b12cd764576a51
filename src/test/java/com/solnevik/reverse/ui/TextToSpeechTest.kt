/*
 * Tests text mode: typed text is synthesized to a stored file plus a reversed copy, either can be
 * played, and empty text, no network and synthesis errors are refused. textMode() starts main and
 * installs a MediaInfo provider that adds every DataSource the player prepares to `played`. It
 * then switches to the text layout and fills the field. The tests wait on the size of `played` to
 * know playback began, and compare its entries with the stored files.
 */
package com.solnevik.reverse.ui

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.baidu.tts.client.SpeechError
import com.blankj.utilcode.util.UriUtils
import com.solnevik.reverse.AppStarter
import com.solnevik.reverse.DeviceVisualizer
import com.solnevik.reverse.Config
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.DbHelper
import com.solnevik.reverse.widgets.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

// SpeechHelper keeps the temp path of the first test that uses it, and every Robolectric test has
// its own files folder: the synthesis test must run first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(ObjectBoxTestRunner::class)
@RoboConfig(shadows = [DeviceVisualizer::class])
class TextToSpeechTest {

    private lateinit var main: MainActivity
    /**
     * A new list per test; the sources are in the order the player received them.
     */
    private val played = ArrayList<DataSource>()

    private fun textMode(text: String): EditText {
        main = AppStarter.start().get()
        // Every source gets a 1000 ms duration, so playback can always start.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        tap(R.id.iv_inputText)
        // after the permission check, which AndPermission runs on a background thread
        AppStarter.idleUntil { main.findViewById<View>(R.id.layout_inputText)!!.visibility == View.VISIBLE }
        // The text is set only after the text layout is shown.
        return main.findViewById<EditText>(R.id.et_inputText)!!.apply { setText(text) }
    }

    /**
     * Unlike the other suites, the tap runs pending main-looper work before returning.
     */
    private fun tap(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past ClickUtils' debounce
        main.findViewById<View>(id)!!.performClick()
        AppStarter.idle()
    }

    /**
     * Builds a DataSource from a stored path, so a stored file can be compared with an entry of
     * `played`.
     */
    private fun source(path: String?) = DataSource.toDataSource(main, UriUtils.file2Uri(File(path!!)))

    /**
     * Only the latest toast counts; an earlier one with the same text does not.
     */
    private fun toasted(id: Int) = ShadowToast.getTextOfLatestToast() == main.getString(id)

    @Test
    fun a_typedTextPlaysBothWaysAndReplaysUntilItChanges() {
        AppStarter.assumeStore()
        // The leading minus sign checks that the text is synthesized as words.
        val et = textMode("-5 degrees today, played backwards.")
        val pcm = File(Config.getSpeechTempPath())
        tap(R.id.iv_play)
        AppStarter.idleUntil { played.size == 1 }
        val rows = DbHelper.getAll().size
        // Index 0 is taken as the newest row, here and after the second synthesis.
        val first = DbHelper.getAll()[0]
        assertTrue(pcm.length() > 16000) // over half a second of 16 kHz mono 16-bit speech
        assertTrue(File(first.audioPath!!).length() > 0 && File(first.reverseAudioPath!!).length() > 0)
        // The forward file plays first.
        assertEquals(source(first.audioPath), played[0])

        // hidden, the field shows the placeholder, but the hidden text is what plays: a replay
        tap(R.id.btn_gone)
        assertEquals(main.getString(R.string.mr_gone_text), et.text.toString())
        // Reverse play with the text hidden reuses the stored row: its reversed file plays and no
        // row is added.
        tap(R.id.iv_reversePlay)
        AppStarter.idleUntil { played.size == 2 }
        assertEquals(source(first.reverseAudioPath), played[1])
        assertEquals(rows, DbHelper.getAll().size)

        tap(R.id.btn_gone)
        assertEquals("-5 degrees today, played backwards.", et.text.toString())
        // Changing the text forces a new synthesis into new files.
        et.setText("你好，世界")
        tap(R.id.iv_reversePlay)
        AppStarter.idleUntil { played.size == 3 }
        val second = DbHelper.getAll()[0]
        // Exactly one row is added for the new text.
        assertEquals(rows + 1, DbHelper.getAll().size)
        assertNotEquals(first.audioPath, second.audioPath)
        assertTrue(pcm.length() > 16000)
        assertEquals(source(second.reverseAudioPath), played[2])
    }

    @Test
    fun b_emptyTextAndNoNetworkAreRefused() {
        val et = textMode("Hello")
        tap(R.id.btn_gone)
        // Clearing while hidden empties the hidden text as well as the field.
        tap(R.id.btn_clear) // the hidden text too
        assertEquals("", et.text.toString())
        tap(R.id.iv_play)
        AppStarter.idleUntil { toasted(R.string.mr_click_input_text) }

        et.setText("Hello")
        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app must refuse before synthesizing.
        shadowOf(cm).setActiveNetworkInfo(null)
        tap(R.id.iv_play)
        AppStarter.idleUntil { toasted(R.string.mr_no_network) }
        // Neither refusal reached the player.
        assertTrue(played.isEmpty())
    }

    @Test
    fun c_synthesisErrorToastsAndClosesTheLoadingDialog() {
        textMode("Hello")
        // as the SDK reports a failed synthesis to the listener the app sets
        val listener = SpeechFileListener(main, false)
        // The start callback shows the loading dialog.
        listener.onSynthesizeStart("0")
        AppStarter.idle()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        // An error must toast and close that same dialog.
        listener.onError("0", SpeechError(-1, "synthesis failed"))
        AppStarter.idle()
        assertTrue(toasted(R.string.mr_text_to_audio_error))
        assertFalse(loading.isShowing)
    }
}
