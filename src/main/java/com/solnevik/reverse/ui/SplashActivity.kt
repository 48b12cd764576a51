/*
 * Runs the launch-time splash ad. onCreate hides the system bars and asks for a runtime
 * permission, and only when it is granted does it build a SplashAD that fetches and shows into
 * splash_adContainer. The ad listener ends the screen by finishing when the ad is dismissed or
 * none is returned, and a denied permission finishes it too. onDestroy restores the bars that
 * hideBar removed, and the back key is swallowed so the screen cannot be left that way.
 */
package com.solnevik.reverse.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.yanzhenjie.permission.AndPermission
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.BaseActivity
import com.solnevik.reverse.R
import com.solnevik.reverse.utils.TrackUtils

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {

    // 5 * 1000 = 5000, passed to SplashAD as its last constructor argument.
    private val delay = 5 * 1000
    private var canJump = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        hideBar()

        checkPermission()
    }

    private fun checkPermission(){
        // Ads load only inside onGranted; on denial the activity finishes without an ad request.
        AndPermission.with(this)
            .runtime()
            .permission(arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"))
            .onGranted {
                loadAd()
            }
            .onDenied {
                finish()
            }
            .start()
    }

    private fun loadAd(){

        val ad = SplashAD(this,
            "YOUR_GDT_APP_ID",
            "YOUR_GDT_SPLASH_POS_ID",
            object : SplashADListener{
                override fun onADExposure() {
                    TrackUtils.onEvent("startup.request.Success")
                }

                override fun onADDismissed() {
                    finish()
                }

                // error is nullable, so the log prints null for code and message when none is
                // given.
                override fun onNoAD(error: AdError?) {
                    TrackUtils.onEvent("startup.request.fail")
                    logDebug("onNoAD   --> ${error?.errorCode} -- ${error?.errorMsg}")
                    finish()
                }

                override fun onADClicked() {
                    TrackUtils.onEvent("startup.Ad.CK","startup.Ad.IM")
                }

                override fun onADPresent() {
                }

                override fun onADTick(millisUntilFinished: Long) {
                }

            },delay)

        // Logged before fetchAndShowIn, so every attempt is counted whether onADExposure or onNoAD
        // follows.
        TrackUtils.onEvent("startup.request.start")
        ad.fetchAndShowIn(splash_adContainer)
    }

    private fun hideBar(){
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun showBar(){
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_VISIBLE
        decorView.systemUiVisibility = option
    }

    // Clears fullscreen and resets system UI flags so later screens do not keep hidden bars.
    override fun onDestroy() {
        super.onDestroy()
        showBar()
    }

    // Empty override without a call to super, so the back key does nothing here.
    override fun onBackPressed() {
    }


    companion object{
        fun start(context: Context){
            val intent = Intent(context,SplashActivity::class.java)
            context.startActivity(intent)
        }
    }
}
