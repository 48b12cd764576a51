/*
 * Buffers byte chunks into one temporary file at the path from Config, through streams shared in
 * the companion; call start, then write any number of times, then close.
 */
package com.solnevik.reverse.utils

import com.solnevik.module_common.logDebug
import com.solnevik.reverse.Config
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class SpeechHelper {

    companion object {
        /**
         * The path is read once, when the companion is first used, so every session reuses the
         * same file.
         */
        private var ttsFile = File(Config.getSpeechTempPath())
        private var ttsFileOutputStream: FileOutputStream? = null
        private var ttsFileBufferedOutputStream: BufferedOutputStream? = null

        /**
         * 重新创建临时文件并打开写入流
         */
        fun start() {
            // Deleting and recreating the file discards an earlier session's output, so each start
            // begins empty.
            if (ttsFile.exists()) {
                ttsFile.delete()
            }
            ttsFile.createNewFile()

            ttsFileOutputStream = FileOutputStream(ttsFile)
            ttsFileBufferedOutputStream = BufferedOutputStream(ttsFileOutputStream!!)
        }

        /**
         * 刷新并关闭写入流
         */
        fun close() {
            ttsFileBufferedOutputStream?.alsoForBack { it.flush() }?.close()
            ttsFileOutputStream?.close()
        }

        /**
         * 向临时文件写入数据
         */
        fun write(bytes: ByteArray) {
            logDebug("bytes size == ${bytes.size}")
            // Before start the stream is null, so the bytes are dropped without error.
            ttsFileBufferedOutputStream?.write(bytes)
        }
    }
}
