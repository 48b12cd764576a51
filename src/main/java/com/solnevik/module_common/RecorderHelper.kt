/*
 * Records microphone audio to an AAC ADTS file with a single MediaRecorder held in a singleton,
 * and reports loudness while it records. start prepares and starts the recorder, then begins a
 * polling loop on the main looper. Roughly every 100 ms, a message reads maxAmplitude, converts it
 * to decibels and hands the value to the listener set through addOnDecibelUpdateListener. It then
 * schedules itself again. The loop ends at the next tick after stop clears mMediaRecorder.
 */
package com.solnevik.module_common

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.File
import kotlin.math.log10

object RecorderHelper{

    private const val WHAT_UPDATE_DECIBEL = 111
    private const val SPACE_TIME = 100L
    private const val BASE = 1
    private var mHandler: Handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (mMediaRecorder == null){
                return
            }
            // BASE is 1, so the ratio is the raw peak amplitude. For example, 1000 gives 20 *
            // log10(1000) = 60. A ratio of 0 or 1 reports nothing, but polling still continues.
            val ratio = (mMediaRecorder!!.maxAmplitude / BASE).toDouble()
            if (ratio > 1){
                val volume = (20 * log10(ratio)).toInt()
                logDebug("db == $volume")
                mOnUpdate?.invoke(volume)
            }
            updateDecibel()
        }
    }
    private var mMediaRecorder:MediaRecorder? = null
    private var mIsRecording = false
    private var mOnUpdate:((Int) -> Unit)? = null
    private var mOutPath:String? = null

    /**
     * 开始录制
     */
    fun start(outPath:String,onSuccess:() -> Unit,onError:() -> Unit){
        // Kept so that a failing stop can delete this file.
        mOutPath = outPath
        try {
            mMediaRecorder = MediaRecorder()
            mMediaRecorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(outPath)
                prepare()
                start()
                mIsRecording = true
                updateDecibel()
            }
            onSuccess()
        }catch (e:Exception){
            e.printStackTrace()
            mIsRecording = false
            onError()
        }
    }

    fun isRecording() = mIsRecording


    /**
     * 结束录制
     */
    fun stop(){
        try {
            mMediaRecorder?.stop()
            mMediaRecorder?.release()
            mMediaRecorder = null
        }catch (e:Exception){
            e.printStackTrace()

            // If stop fails, the recorder is reset, released and cleared, which also ends the
            // polling, and the partial file is deleted.
            mMediaRecorder?.run {
                reset()
                release()
            }
            mMediaRecorder = null

            if (mOutPath != null && mOutPath!!.isNotEmpty()){
                File(mOutPath!!).delete()
            }

        }finally {
            mIsRecording = false
        }

    }

    /**
     * 监听分贝值
     */
    fun addOnDecibelUpdateListener(onUpdate:(Int) -> Unit){
        mOnUpdate = onUpdate
    }

    /**
     * 延时更新当前分贝值
     */
    private fun updateDecibel(){
        // The delay comes from postDelayed. The posted runnable then sends the message that
        // handleMessage turns into a reading.
        mHandler.postDelayed({
            mHandler.sendEmptyMessage(WHAT_UPDATE_DECIBEL)
        },SPACE_TIME)
    }



}
