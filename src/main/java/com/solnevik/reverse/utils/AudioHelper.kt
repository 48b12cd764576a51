/*
 * Runs FFmpeg jobs on audio files through FFMpegHelper.execCmd: one reverses a file's audio, the
 * other converts raw PCM samples into an encoded file. Each first checks that the input exists and
 * makes sure the output file exists, showing a toast and returning early otherwise. On those early
 * returns none of the callbacks run. Success, failure and progress are reported only through the
 * callbacks passed on to execCmd.
 */
package com.solnevik.reverse.utils

import com.solnevik.module_common.FFMpegHelper
import com.solnevik.reverse.App
import com.solnevik.reverse.R

import io.microshow.rxffmpeg.RxFFmpegCommandList

import java.io.File

import me.simple.ktx.toast

class AudioHelper {
    companion object{
        fun reverseAudio(inputPath:String,outputPath:String,onSuccess: () -> Unit,onFailure:() -> Unit,onProgress:(progress:Float) -> Unit = {}){

            val inputFile = File(inputPath)
            if (!inputFile.exists()){
                App.getInstance().toast(R.string.mr_input_file_not_exit)
                return
            }

            val outputFile = File(outputPath)
            outputFile.deleteOnExit()
            // createNewFile creates the file only if it is absent; the exists check below covers
            // both cases.
            outputFile.createNewFile()
            if (!outputFile.exists()){
                App.getInstance().toast(R.string.mr_out_file_not_exit)
                return
            }

            // The areverse filter plays the audio backwards; -y lets FFmpeg overwrite the output
            // file created above.
            val cmd = RxFFmpegCommandList().run {
                append("-i")
                append(inputPath)
                append("-af")
                append("areverse")
                append(outputPath)
                append("-y")
                build()
            }

            FFMpegHelper.execCmd(cmd,onSuccess,onFailure,onProgress)
        }

        fun pcmToMp3(inputPath:String,outputPath:String,onSuccess: () -> Unit,onFailure:() -> Unit,onProgress:(progress:Float) -> Unit = {}){

            val inputFile = File(inputPath)
            if (!inputFile.exists()){
                App.getInstance().toast(R.string.mr_input_file_not_exit)
                return
            }

            val outputFile = File(outputPath)
            outputFile.deleteOnExit()
            outputFile.createNewFile()
            if (!outputFile.exists()){
                App.getInstance().toast(R.string.mr_out_file_not_exit)
                return
            }

            // Options placed before -i describe the raw input (16-bit samples, 1 channel, 16000
            // Hz), and the output format follows from outputPath.
            val cmd = RxFFmpegCommandList().run {
                append("-y")
                append("-f")
                append("s16be")
                append("-ac")
                append("1")
                append("-ar")
                append("16000")
                append("-acodec")
                append("pcm_s16le")
                append("-i")
                append(inputPath)
                append(outputPath)
                build()
            }

            FFMpegHelper.execCmd(cmd,onSuccess,onFailure,onProgress)
        }
    }
}
