package com.solnevik.reverse.beans

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

/**
 * A recording, text or song with its reversed copy, as kept in ObjectBox.
 */
@Entity
data class AudioFileEntity(
    @Id var id: Long = 0,
    var name: String? = null,
    var size: String? = null,
    var duration: String? = null,
    var audioPath: String? = null,
    var reverseAudioPath: String? = null
) : Serializable
