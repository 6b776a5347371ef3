package com.melvimex.util.media

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import androidx.annotation.RawRes

/**
 * Plays short sounds from raw resources; each sound is loaded once and played as soon as it is
 * ready.
 */
class SoundPoolUtils private constructor(context: Context) {

    private val appContext = context.applicationContext
    private val loaded = HashMap<Int, Int>()
    private val pending = HashSet<Int>()
    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
        .apply {
            setOnLoadCompleteListener { pool, soundId, status ->
                if (status == 0 && pending.remove(soundId)) pool.play(soundId, 1f, 1f, 1, 0, 1f)
            }
        }

    fun playVideo(@RawRes resId: Int) {
        val soundId = loaded[resId]
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        } else {
            val id = soundPool.load(appContext, resId, 1)
            loaded[resId] = id
            pending.add(id)
        }
    }

    companion object {
        @Volatile
        private var instance: SoundPoolUtils? = null

        fun getInstance(context: Context): SoundPoolUtils =
            instance ?: synchronized(this) { instance ?: SoundPoolUtils(context).also { instance = it } }
    }
}
