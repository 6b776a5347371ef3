/*
 * Checks that the app's screenshot watcher reacts only to screenshot images, and that the chat
 * screen then offers the shot. MediaStoreProvider is registered under the media store authority.
 * Its insert remembers the path and notifies observers of the URI, and its query returns that one
 * path with the current time as the date taken. The test inserts a camera photo and checks that
 * NimUIKit.FILE_PATH stays null. It then inserts a screenshot path and waits for FILE_PATH to
 * equal it.
 */
package com.melvimex.sesame

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.melvimex.community.CommunityDriver.app
import com.melvimex.community.CommunityDriver.chat
import com.melvimex.community.CommunityDriver.signIn
import com.melvimex.community.CommunityDriver.waitUntil
import com.netease.nim.uikit.api.NimUIKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Screenshots the phone takes (a class of its own: the app's screenshot watcher is a process-wide singleton). */
@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    /**
     * Only boot() runs: no user is cleared, and the test signs in itself.
     */
    @Before fun boot() = AppDriver.boot()

    /** A new screenshot is offered in the next chat; a new camera photo is not. */
    @Test fun screenshot_isOfferedInTheNextChat() {
        signIn()
        // Registered before any insert, so the watcher's queries and the test's inserts both reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Inserts the path as the DATA column and returns it, so the caller can compare it with
        // FILE_PATH.
        fun newImage(path: String) = path.also {
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.ImageColumns.DATA, it) })
        }
        newImage("/storage/emulated/0/DCIM/Camera/IMG_20261215_0801.jpg")
        Thread.sleep(800) // the watcher looks at a new image for half a second
        // A camera photo's path is not taken as a screenshot.
        assertNull(NimUIKit.FILE_PATH)
        val shot = newImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_20261215_0802.png")
        waitUntil("the screenshot seen") { NimUIKit.FILE_PATH == shot }
        // The chat opened with 10002 shows its screenshot offer.
        assertEquals(View.VISIBLE, chat("10002", team = false).findViewById<View>(R.id.nim_screen_shot_root).visibility)
    }
}

/** The phone's media store, as far as the screenshot watcher reads it: the newest image, and a change notice when one is added. */
class MediaStoreProvider : ContentProvider() {
    /**
     * Holds only the latest inserted path; it is null before any insert, so a query then returns
     * an empty cursor.
     */
    private var newest: String? = null

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        newest = values?.getAsString(MediaStore.Images.ImageColumns.DATA)
        // notifyChange wakes the observers registered on the images URI, which starts the
        // watcher's check.
        context!!.contentResolver.notifyChange(uri, null)
        return uri
    }

    /**
     * Ignores projection, selection and sort order, and returns at most one row.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN)).apply {
            // DATE_TAKEN is the time of the query, so the image always looks newly taken.
            newest?.let { addRow(arrayOf<Any>(it, System.currentTimeMillis())) }
        }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
