// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the
// entry point handing out the ad manager.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    @JvmStatic
    fun getAdManager() = TTAdManager()
}

class TTAdManager internal constructor() {
    fun createAdNative(context: Context) = TTAdNative(context)
}
