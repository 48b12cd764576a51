/*
 * Robolectric tests of the song picker, the records screen and sharing; the tests that need
 * ObjectBox skip themselves through assumeStore where its library can't load. Audio files are real
 * one-second mp3s made by ffmpeg and registered with ShadowMediaPlayer under the URI the app
 * plays, so the data source of PlayerHelper's MediaPlayer can be compared. The records screen is
 * built from the intent MainActivity started for a result, and its result is handed back with
 * receiveResult. Device songs come from a content provider the test registers for the media
 * authority.
 */
package com.solnevik.reverse.ui

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.UriUtils
import com.solnevik.module_common.PlayerHelper
import com.solnevik.reverse.AppStarter
import com.solnevik.reverse.DeviceVisualizer
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.DbHelper
import com.tendcloud.tenddata.TCAgent
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource

/**
 * row(i) fails on a null holder for any row that isn't laid out, so the screen's height decides
 * which rows the tests can reach.
 */
@RunWith(ObjectBoxTestRunner::class)
@Config(shadows = [DeviceVisualizer::class], qualifiers = "h1000dp") // room for every row
class MusicRecordsShareTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var records: MyRecordsActivity
    private lateinit var recordsController: ActivityController<MyRecordsActivity>
    private lateinit var rv: RecyclerView
    private lateinit var request: Intent

    /** A short mp3 on the device, known to MediaPlayer by the URI the app plays. */
    private fun mp3(name: String) = File(app.filesDir, name).also {
        // Needs ffmpeg on the test machine's PATH. -y overwrites a file of the same name left by
        // an earlier call, and waitFor makes sure the file is complete before it is registered.
        ProcessBuilder("ffmpeg", "-y", "-v", "quiet", "-f", "lavfi", "-i", "sine=d=1", it.path).start().waitFor()
        playable(it.path)
    }

    private fun source(path: String) = DataSource.toDataSource(app, UriUtils.file2Uri(File(path)))

    /**
     * Registers a 1000 ms duration with no preparation delay for the DataSource built from the
     * same URI the app passes to the player.
     */
    private fun playable(path: String) = ShadowMediaPlayer.addMediaInfo(source(path), ShadowMediaPlayer.MediaInfo(1000, 0))

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        AppStarter.idle() // a video ad first on every 3rd tap
    }

    /**
     * The player sits in a static private field, hence get(null), and is read by reflection so its
     * shadow can report what it plays.
     */
    private fun player() = PlayerHelper::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }.get(null) as MediaPlayer

    /**
     * Taps play for the first path and reverse play for the second, checking after each tap that
     * the player is running and holds that file's URI.
     */
    private fun playsBothWays(vararg paths: String) = listOf(R.id.iv_play, R.id.iv_reversePlay).zip(paths).forEach { (id, path) ->
        tap(id)
        assertTrue(PlayerHelper.isPlaying())
        assertEquals(source(path), shadowOf(player()).dataSource)
    }

    private fun toast(id: Int) = assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast())

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Files are named after the record name's hash, so each record gets its own audio file and
     * reversed file. Every record is stored with the same size and a duration of 00:01.
     */
    private fun record(name: String) = mp3("a${name.hashCode()}.mp3").also {
        DbHelper.insert(name, "1KB", "00:01", it.path, mp3("r${name.hashCode()}.mp3").path)
    }

    /**
     * MainActivity must start the records screen for a result with request code 112. The screen is
     * then built from that same intent, and the wait lasts until every adapter item has a row on
     * screen.
     */
    private fun openRecords() {
        main.findViewById<View>(R.id.iv_myAudio).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(112, started.requestCode)
        request = started.intent
        recordsController = Robolectric.buildActivity(MyRecordsActivity::class.java, request).setup()
        records = recordsController.get()
        rv = records.findViewById(R.id.rv_myRecords)
        AppStarter.idleUntil { rv.childCount == rv.adapter!!.itemCount && rv.childCount > 0 }
    }

    /**
     * Sharing goes through a chooser, so the file URI sits in the chooser's EXTRA_INTENT and not
     * in the started intent itself.
     */
    private fun shared(from: Activity): Uri? =
        shadowOf(from).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)

    /** The device's MediaStore audio rows: id, name, artist, path, duration (ms), size, album id. */
    private fun songs(vararg rows: Array<Any?>) = ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        // Every query returns all the given rows, whatever the URI, projection, selection or sort
        // order.
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Media._ID, Media.DISPLAY_NAME, Media.ARTIST, Media.DATA, Media.DURATION, Media.SIZE, Media.ALBUM_ID)).apply {
                rows.forEach { addRow(it) }
            }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    })

    /**
     * tap also idles past the video ad that comes on every third tap, before the picker dialog's
     * list is read.
     */
    private fun openMusics() {
        tap(R.id.iv_localMusic)
        rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_musics)
        AppStarter.idleUntil { rv.childCount > 0 }
    }

    @Test
    fun pickedSongIsReversedAndPlaysBothWays() {
        AppStarter.assumeStore()
        main = AppStarter.start().get()
        val song = mp3("song.mp3")
        // Row 1 has no file path, so picking it must only give the file-missing toast. Row 0
        // points at the real mp3.
        songs(arrayOf(1, "Song A.mp3", "Singer", song.path, 1000, song.length(), 1), arrayOf(2, "Lost.mp3", "<unknown>", null, 2000, 0, 1))
        fun pick(i: Int): View {
            openMusics()
            return row(i).also { it.performClick() }
        }
        pick(1)
        toast(R.string.mr_music_file_not_exit)
        val picked = pick(0)
        // The picked row shows the artist after a dash and 1000 ms as 00:01, while the main screen
        // shows the same length as 1s.
        assertEquals(" - Singer" to "00:01", text(picked, R.id.tv_singer) to text(picked, R.id.tv_duration))
        assertEquals("Song A.mp3" to "1s", text(main.window.decorView, R.id.tv_musicName) to text(main.window.decorView, R.id.tv_musicDuration))
        AppStarter.idleUntil { DbHelper.getAll().isNotEmpty() } // ffmpeg reverses on a worker thread
        val stored = DbHelper.getAll().single()
        assertEquals("00:01", stored.duration)
        val reversed = stored.reverseAudioPath!!
        assertTrue(File(reversed).length() > 0)
        // The reversed file is made by the app, so it has to be registered with the shadow player
        // before it can be played.
        playable(reversed)
        playsBothWays(song.path, reversed)
    }

    @Test
    fun aSongRowScrolledIntoViewShowsOnlyItsOwnSinger() {
        main = AppStarter.start().get()
        // Only every third song has an artist. Scrolling makes the list reuse row views, and each
        // visible row must then show its own singer or nothing.
        songs(*Array(30) { arrayOf<Any?>(it, "Song $it.mp3", if (it % 3 == 0) "Singer" else null, "/sdcard/$it.mp3", 60_000, 1, 1) })
        openMusics()
        rv.scrollBy(0, 1000)
        AppStarter.idle()
        for (v in (0 until rv.childCount).map { rv.getChildAt(it) }) {
            assertEquals(if (rv.getChildAdapterPosition(v) % 3 == 0) " - Singer" else "", text(v, R.id.tv_singer))
        }
    }

    @Test
    fun recordsNewestFirstWithDayHeadersAndDividersAndDelete() {
        AppStarter.assumeStore()
        val names = listOf("2026-12-17 11:00:00", "2026-12-17 10:00:00", "2026-12-16 09:00:00")
        // The records are inserted oldest first, yet the list must show them newest first, in the
        // order of names.
        names.reversed().forEach { record(it) }
        main = AppStarter.start().get()
        openRecords()
        val rows = (0..2).map { row(it) }
        assertEquals(names, rows.map { text(it, R.id.tv_name) })
        // Decoration 0 must put a divider under every row but the last. Decoration 1 must add a
        // header above the first row of each day: rows 0 and 2, but not row 1, which shares row
        // 0's day.
        fun offsets(decor: Int) = rows.map { Rect().apply { rv.getItemDecorationAt(decor).getItemOffsets(this, it, rv, RecyclerView.State()) } }
        assertEquals(listOf(true, true, false), offsets(0).map { it.bottom > 0 }) // dividers
        assertEquals(listOf(true, false, true), offsets(1).map { it.top > 0 }) // a header starts each day

        // Deleting the middle row needs the confirm tap, and it must drop that record from both
        // the list and the store.
        rows[1].findViewById<View>(R.id.iv_del).performClick()
        dialogTap(R.id.tv_sure)
        AppStarter.idleUntil { rv.childCount == 2 }
        assertEquals(names - names[1], (0..1).map { text(row(it), R.id.tv_name) })
        assertEquals(names - names[1], DbHelper.getAll().map { it.name })

        // Removing everything must empty both the adapter and the store, and then toast that the
        // records are empty.
        records.findViewById<View>(R.id.tv_rmAll).performClick()
        dialogTap(R.id.tv_sure)
        AppStarter.idle()
        assertEquals(0, rv.adapter!!.itemCount)
        assertTrue(DbHelper.getAll().isEmpty())
        toast(R.string.mr_my_records_is_empty)
    }

    @Test
    fun rowReturnsToMainAndPlaysUnlessItsFileIsGone() {
        AppStarter.assumeStore()
        record("2026-12-17 10:00:00")
        // record returns the audio file, so this deletes the newer record's audio, and newest
        // first puts that record at row 0.
        record("2026-12-17 11:00:00").delete()
        val controller = AppStarter.start()
        main = controller.get()
        openRecords()
        // A row whose file is gone must only toast, leaving the records screen open.
        row(0).performClick()
        toast(R.string.mr_file_is_delete)
        assertFalse(records.isFinishing)

        row(1).performClick()
        assertTrue(records.isFinishing)
        // The result is handed to MainActivity by hand, and the stored 00:01 must then appear on
        // the main screen as 1.
        shadowOf(main).receiveResult(request, shadowOf(records).resultCode, shadowOf(records).resultIntent)
        assertEquals("1", text(main.window.decorView, R.id.tv_duration))
        DbHelper.getAll().last().run { playsBothWays(audioPath!!, reverseAudioPath!!) }

        // the screen left behind destroys its ad, which then calls back no more
        val ad = records.findViewById<FrameLayout>(R.id.adContainer).apply { removeAllViews() }
        // The container is emptied first, so any child it has after render can only come from that
        // call.
        recordsController.destroy()
        records.mTTAd!!.render()
        assertEquals(0, ad.childCount)

        // a main screen that came and went released the player: the next one plays again
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) // as on a device
        // Destroying this main screen must release the player, so that the next screen can set a
        // data source and play again.
        controller.destroy()
        main = AppStarter.start().get()
        openRecords()
        row(1).performClick()
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(records).resultIntent)
        DbHelper.getAll().last().run { playsBothWays(audioPath!!, reverseAudioPath!!) }
    }

    @Test
    fun shareSendsTheChosenFile() {
        AppStarter.assumeStore()
        main = AppStarter.start().get()
        // Sharing before any audio has been chosen must only toast that the path doesn't exist.
        tap(R.id.iv_share)
        toast(R.string.mr_audio_path_not_exist)

        val audio = record("2026-12-17 10:00:00")
        openRecords()
        row(0).findViewById<View>(R.id.iv_share).performClick()
        dialogTap(R.id.btn_sure) // reverse is chosen at first
        assertEquals(UriUtils.file2Uri(File(DbHelper.getAll().single().reverseAudioPath!!)), shared(records))
        // Each share must log a TCAgent event, and the last one carries the label pair expected
        // for a share from the records screen.
        assertEquals("save.share.C[0]" to null, TCAgent.events.last())

        row(0).performClick()
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(records).resultIntent)
        tap(R.id.iv_share)
        // tv_positive picks the original recording, so the shared URI must be the audio file
        // rather than its reversed copy.
        dialogTap(R.id.tv_positive)
        dialogTap(R.id.btn_sure)
        assertEquals(UriUtils.file2Uri(audio), shared(main))
        assertEquals("share.C[1]" to "share.IM", TCAgent.events.last())
    }
}
