package com.solnevik.reverse.utils

object TimeHelper {

    /** 75 gives "01:15"; an hour or more gives "01:01:15". */
    fun secToTime(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) "%02d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
    }

    /** The reverse of secToTime, as the text of the seconds: "01:15" gives "75". */
    fun timeToSec(time: String?): String {
        if (time.isNullOrEmpty()) return "0"
        return time.split(":").fold(0) { sum, part -> sum * 60 + (part.trim().toIntOrNull() ?: 0) }.toString()
    }
}
