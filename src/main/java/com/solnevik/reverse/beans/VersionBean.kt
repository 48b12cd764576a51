/*
 * Holds version data that Gson fills from the serialized names, and decides whether a newer
 * version is on offer. canUpdate first requires isOpen and a non-empty av. It then turns av and
 * the fixed local version string into numbers with getVersionCode, logs both and compares them.
 * Any parse failure gives false.
 */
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
    private fun getVersionCode(av: String): Long {
        // Four parts, missing ones as 0, each weighted by 1000: "1.1" becomes 1001000000.
        val parts = (av.split(".") + listOf("0", "0", "0")).take(4)
        return parts.fold(0L) { code, part -> code * 1000 + part.toInt() }
    }

    /**
     * Compares the remote version with the local one, both reduced to one number.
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
            // The local version "1.0.2" becomes 1000002000.
            val localCode = getVersionCode("1.0.2")
            logDebug("remoteCode == $remoteCode")
            logDebug("localCode == $localCode")
            // The test is strict: a remote "1.0.2" gives equal codes and false, while "1.0.3"
            // gives 1000003000 and true.
            return remoteCode > localCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
