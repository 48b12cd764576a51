// Stand-in for the Baidu TTS SDK's log switch, which no registry serves: the replacement logs nothing.
package com.baidu.tts.chainofresponsibility.logger

object LoggerProxy {
    @JvmStatic
    fun printable(printable: Boolean) {
    }
}
