// Stand-in for the Tencent GDT ad SDK's splash callbacks, which no registry serves.
package com.qq.e.ads.splash

import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()

    fun onNoAD(error: AdError?)

    fun onADPresent()

    fun onADClicked()

    fun onADTick(millisUntilFinished: Long)

    fun onADExposure()
}
