/*
 * Covers the privacy dialog, the settings screen, the web page and the group links of MainActivity
 * and SettingActivity. tracked() returns only the TCAgent events logged during one action by
 * slicing the event list from its earlier size, so each assertion sees just that action's (event,
 * label) pairs. Intents the activities start are taken from Robolectric's shadow and handed to
 * assertWebPage, which builds WebViewActivity from them and checks its title, loaded url and back
 * button. Privacy dialogs are counted among every dialog shown so far in the test, so an unchanged
 * count means no new one appeared.
 */
package com.solnevik.reverse.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.reverse.AppStarter
import com.solnevik.reverse.Config
import com.solnevik.reverse.ObjectBoxTestRunner
import com.solnevik.reverse.R
import com.solnevik.reverse.WebViewActivity
import com.solnevik.reverse.widgets.FeedBackDialog
import com.solnevik.reverse.widgets.PrivacyDialog
import com.solnevik.reverse.widgets.RuleDialog
import com.tendcloud.tenddata.TCAgent
import com.yuyashuai.frameanimation.FrameAnimationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(ObjectBoxTestRunner::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The events TCAgent received while action ran. */
    private fun tracked(action: () -> Unit): List<Pair<String, String?>> {
        // The event list only grows, so its size before the action marks where the new events
        // begin.
        val before = TCAgent.events.size
        action()
        return TCAgent.events.drop(before)
    }

    /**
     * getShownDialogs keeps every dialog shown during the test, dismissed ones included.
     */
    private fun privacyDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<PrivacyDialog>()

    /**
     * nextStartedActivity removes the intent it returns; a second call gives the next one, or
     * null.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Opens the web page the intent names and checks its title, url and back icon. */
    private fun assertWebPage(intent: Intent, url: String, title: String) {
        // setup() runs create, start and resume, so the page is loaded before it is checked.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
        // lastLoadedUrl is the url the page passed to loadUrl on the shadowed WebView.
        assertEquals(url, shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        web.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun agreeingStoresTheFlagSoThePrivacyDialogNeverShowsAgain() {
        val main = AppStarter.start(agreePrivacy = false)
        val dialog = privacyDialogs().single()
        assertTrue(dialog.isShowing)
        // Not cancelable, so back or an outside touch cannot dismiss it without a choice.
        assertFalse(shadowOf(dialog).isCancelable)
        main.pause().resume() // still shown, the same dialog, until agreed
        // Still one PrivacyDialog after pause and resume, so resuming showed no second one.
        assertEquals(1, privacyDialogs().size)
        val events = tracked { dialog.findViewById<View>(R.id.btn_agree).performClick() }
        // Agreeing logs exactly one event, with a null label.
        assertEquals(listOf("privacypolicyOK.CK" to null), events)
        assertFalse(dialog.isShowing)
        assertTrue(Config.sp.getBoolean("is_agree_privacy"))
        main.pause().resume()
        main.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup() // restart
        // A fresh MainActivity shows no new dialog once the flag is stored.
        assertEquals(1, privacyDialogs().size)
    }

    @Test
    fun rejectingFinishesMain() {
        val main = AppStarter.start(agreePrivacy = false).get()
        privacyDialogs().single().findViewById<View>(R.id.btn_reject).performClick()
        assertTrue(main.isFinishing)
        // Rejecting finishes main without storing agreement.
        assertFalse(Config.sp.getBoolean("is_agree_privacy"))
    }

    @Test
    fun privacyLinkOpensThePolicyPage() {
        val main = AppStarter.start(agreePrivacy = false).get()
        val desc = privacyDialogs().single().findViewById<TextView>(R.id.tv_privacyDesc)
        val text = desc.text as Spanned
        // The description must hold exactly one clickable span.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        val title = main.getString(R.string.mr_app_privacy)
        // The span covers the policy title inside 《》 brackets, and nothing else.
        assertEquals("《$title》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        assertEquals(listOf("privacy.CK" to null), tracked { link.onClick(desc) })
        // The click starts WebViewActivity with the policy link and its title.
        assertWebPage(started(main), Config.privacyLink, title)

        // No url: nothing starts, and a page opened without one closes.
        WebViewActivity.start(main, "", title)
        assertNull(shadowOf(main).nextStartedActivity)
        // A WebViewActivity built with no intent finishes itself during setup.
        assertTrue(Robolectric.buildActivity(WebViewActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun settingsRowsDoTheirActions() {
        val main = AppStarter.start().get()
        // The settings icon logs a single event with a null label.
        assertEquals(listOf("setting.C" to null), tracked { main.findViewById<View>(R.id.iv_setting).performClick() })
        val setting = Robolectric.buildActivity(SettingActivity::class.java, started(main)).setup().get()
        val rv = setting.findViewById<RecyclerView>(R.id.rv_setting)
        // A RecyclerView binds no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val rows = (0 until 4).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        // The four rows appear in this order: rules, feedback, encourage, privacy.
        assertEquals(listOf(R.string.mr_rules, R.string.mr_feedback, R.string.mr_encourage, R.string.mr_app_privacy).map { setting.getString(it) },
            rows.map { it.findViewById<TextView>(R.id.tv_itemName).text.toString() })

        // Rows that open dialogs log a click event with a matching impression label.
        assertEquals(listOf("rule.C" to "rule.IM"), tracked { rows[0].performClick() })
        val rule = ShadowDialog.getLatestDialog() as RuleDialog
        rule.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(rule.isShowing)

        assertEquals(listOf("feedback.C" to "feedback.IM"), tracked { rows[1].performClick() })
        val feedback = ShadowDialog.getLatestDialog() as FeedBackDialog
        // The copy button puts the contact on the clipboard, toasts, and dismisses the dialog.
        feedback.findViewById<View>(R.id.btn_copyWx).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("sample_contact", clip.getItemAt(0).text.toString())
        assertEquals(setting.getString(R.string.mr_copy_wx_success), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isShowing)

        assertEquals(listOf("encourage.C" to null), tracked { rows[2].performClick() })
        val market = started(setting)
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The encourage row opens the store page for this app's package.
        assertEquals("market://details?id=com.solnevik.reverse", market.dataString)

        // The privacy row logs nothing the test checks; only the page it opens is verified.
        rows[3].performClick()
        assertWebPage(started(setting), Config.privacyLink, setting.getString(R.string.mr_app_privacy))

        setting.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(setting.isFinishing)
    }

    @Test
    fun joinGroupOpensTheGroupLinkAndTheSpeakFramesPlay() {
        val main = AppStarter.start().get()
        val speak = main.findViewById<FrameAnimationView>(R.id.iv_joinGroup)
        val first = speak.frameIndex
        val frames = (1..4).map {
            // Each 40 ms of looper time moves the animation on by one frame.
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS)
            speak.frameIndex
        }
        // Four frames wrap around: starting at 2, the steps read 3, 0, 1, 2.
        assertEquals((1..4).map { (first + it) % 4 }, frames) // the four frames of assets/speak, looping
        for (id in listOf(R.id.iv_joinGroup, R.id.iv_joinGroup1)) {
            // Both join views log the same click event and impression label.
            assertEquals(listOf("joinUS.C" to "invitation.IM"), tracked { main.findViewById<View>(id).performClick() })
            val intent = started(main)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // Only the prefix of the link is compared, up to its query string.
            assertTrue(intent.dataString!!.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3F"))
        }
    }
}
