package com.solnevik.reverse.beans

import com.google.gson.annotations.SerializedName
import com.solnevik.module_common.logDebug

data class VersionBean constructor(
    @SerializedName("Id") var id: Int,
    @SerializedName("IsOpen") var isOpen: Boolean = false,
    @SerializedName("Av") var av: String = "",
    @SerializedName("Cid") var cid: String,
    @SerializedName("Title") var title: String = "",
    @SerializedName("Description") var description: String = "",
    @SerializedName("Url") var url: String = "",
    @SerializedName("Status") var status: Boolean = false,
    @SerializedName("IsShare") var isShare: Boolean = false,
    @SerializedName("SharePicture") var sharePicture: String?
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
        if (!isOpen) {
            return false
        }
        if (av.isEmpty()) {
            return false
        }
        try {
            val remoteCode = getVersionCode(av)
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
