// Stand-in for the Baidu TTS SDK's mode (online service), which no registry serves.
package com.baidu.tts.client

enum class TtsMode {
    ONLINE
}
