// Stand-in for the Baidu TTS SDK's listener, which no registry serves.
package com.baidu.tts.client

interface SpeechSynthesizerListener {
    fun onSynthesizeStart(utteranceId: String)

    /** audioData is 16 kHz mono signed 16-bit little-endian PCM. */
    fun onSynthesizeDataArrived(utteranceId: String, audioData: ByteArray, progress: Int, engineType: Int)

    fun onSynthesizeFinish(utteranceId: String)

    fun onSpeechStart(utteranceId: String)

    fun onSpeechProgressChanged(utteranceId: String, progress: Int)

    fun onSpeechFinish(utteranceId: String)

    fun onError(utteranceId: String, speechError: SpeechError)
}
