package com.solnevik.reverse

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.solnevik.module_common.logDebug
import com.solnevik.reverse.beans.RunAdBean
import com.solnevik.reverse.utils.DbHelper

class App : Application() {

    /**
     * The back-run ad settings from the server, read when the video ad's close view is added.
     */
    var runAdBean: RunAdBean? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        // Without ObjectBox's native library the app runs without a store, as DbHelper allows.
        try {
            DbHelper.init(this)
        } catch (e: Throwable) {
            logDebug("DbHelper.init failed: $e")
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
