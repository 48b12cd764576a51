/*
 * Keeps one ObjectBox store for AudioFileEntity records in a companion object. init must run
 * first. Until then boxStore is null, every other call returns without effect, and getAll gives an
 * empty list. insert stores the source and reversed audio paths along with name, size and duration
 * as strings.
 */
package com.solnevik.reverse.utils

import android.content.Context

import com.solnevik.reverse.beans.AudioFileEntity
import com.solnevik.reverse.beans.AudioFileEntity_
import com.solnevik.reverse.beans.MyObjectBox

import io.objectbox.BoxStore

class DbHelper {

    companion object {
        private var boxStore : BoxStore? = null
        @JvmStatic
        fun init(context: Context){
            boxStore = MyObjectBox.builder().androidContext(context).build()
            // Starts ObjectBox's object browser for inspecting the store's contents.
            boxStore!!.startObjectBrowser()
        }

        fun insert(name:String,size:String,duration:String,path:String,reversePath:String){
            if (boxStore == null) return
            val item = AudioFileEntity(name = name,size = size,duration = duration,audioPath = path,reverseAudioPath = reversePath)
            boxStore!!.boxFor(AudioFileEntity::class.java)?.put(item)
        }

        fun getAll():List<AudioFileEntity>{
            if (boxStore == null) return emptyList()
            // orderDesc on id puts the most recently inserted entries first.
            return boxStore!!.boxFor(AudioFileEntity::class.java).query().orderDesc(AudioFileEntity_.id).build().find()
        }

        fun delAll(){
            if (boxStore == null) return
            boxStore!!.boxFor(AudioFileEntity::class.java)?.removeAll()
        }

        fun del(item:AudioFileEntity){
            if (boxStore == null) return
            boxStore!!.boxFor(AudioFileEntity::class.java)?.remove(item)
        }
    }
}
