package com.solnevik.reverse.beans

import com.google.gson.annotations.SerializedName

/**
 * Defaults allow construction without arguments; isOpen starts false.
 */
data class RunAdBean(
    @SerializedName("Id") var id: Int = 0,
    @SerializedName("IsOpen") var isOpen: Boolean = false,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null
)
