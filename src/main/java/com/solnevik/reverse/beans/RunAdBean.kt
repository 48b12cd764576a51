package com.solnevik.reverse.beans

/**
 * Defaults allow construction without arguments; IsOpen starts false.
 */
data class RunAdBean(
    var Id: Int = 0,
    var IsOpen: Boolean = false,
    var StartTime: String? = null,
    var EndTime: String? = null
)
