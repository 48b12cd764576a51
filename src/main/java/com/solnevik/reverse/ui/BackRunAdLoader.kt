/*
 * Fetches the back-run ad over REST, then on the main thread stores its data in App.runAdBean
 * unless the response reports defeated.
 */
package com.solnevik.reverse.ui

import com.solnevik.reverse.App
import com.solnevik.reverse.net.Rest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackRunAdLoader {
    suspend fun load() {
        val resp = Rest.api.getBackRunAd()
        withContext(Dispatchers.Main) {
            if (resp.defeated()) return@withContext
            App.getInstance().runAdBean = resp.data
        }
    }
}
