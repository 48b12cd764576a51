package com.solnevik.reverse.beans

import com.solnevik.module_common.logDebug

data class VersionBean constructor(
    var Id: Int,
    var IsOpen: Boolean = false,
    var Av: String = "",
    var Cid: String,
    var Title: String = "",
    var Description: String = "",
    var Url: String = "",
    var Status: Boolean = false,
    var IsShare: Boolean = false,
    var SharePicture: String?
) {

    @Throws(Exception::class)
    private fun getVersionCode(av: String): Int {
        // Dots are dropped before parsing, for example "1.1.0" becomes 110.
        val mStrings = av.replace(".", "")
        return mStrings.toInt()
    }

    /**
     * Compares the remote version with the local one, both reduced to digits only.
     */
    fun canUpdate(): Boolean {
        if (!IsOpen) {
            return false
        }
        if (Av.isEmpty()) {
            return false
        }
        try {
            val remoteCode = getVersionCode(Av)
            // The local version "1.0.2" becomes 102.
            val localCode = getVersionCode("1.0.2")
            logDebug("remoteCode == $remoteCode")
            logDebug("localCode == $localCode")
            return remoteCode > localCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
