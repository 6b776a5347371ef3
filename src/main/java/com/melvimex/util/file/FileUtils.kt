package com.melvimex.util.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal

object FileUtils {

    /** A byte count as text: "0K", "512KB", "1.25MB", "2.5GB". */
    fun getFormatSize(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return "${BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}KB"
        val gb = mb / 1024
        if (gb < 1) return "${BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}MB"
        val tb = gb / 1024
        if (tb < 1) return "${BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}GB"
        return "${BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}TB"
    }

    /**
     * Draws [view] as it is laid out into a picture file [name] (PNG, or JPEG for .jpg/.jpeg) in
     * the app's pictures folder and returns its path.
     */
    fun saveImage(context: Context?, view: View, name: String): String {
        val ctx = context ?: view.context
        val width = if (view.width > 0) view.width else 1
        val height = if (view.height > 0) view.height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: ctx.filesDir
        dir.mkdirs()
        val file = File(dir, name)
        val jpeg = name.endsWith(".jpg", true) || name.endsWith(".jpeg", true)
        FileOutputStream(file).use {
            bitmap.compress(if (jpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, it)
        }
        bitmap.recycle()
        return file.absolutePath
    }
}
