// Stand-in for the Baidu TTS SDK's error, which no registry serves.
package com.baidu.tts.client

class SpeechError(val code: Int, val description: String) {
    override fun toString(): String = "SpeechError(code=$code, description=$description)"
}
