/*
 * Stand-in for EasyImage (pl.aprilapps:easyimage, not served by any registry): the gallery pick
 * this project makes, through the system's picker; the picked image is copied to a file in the
 * cache folder named by setFolderName and handed to the callback.
 */
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.File

class EasyImage private constructor(private val context: Context, private val folderName: String) {

    fun openGallery(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST_CODE)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: DefaultCallback) {
        if (requestCode != GALLERY_REQUEST_CODE) return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return callback.onCanceled(MediaSource.GALLERY)
        val folder = File(context.cacheDir, folderName).apply { mkdirs() }
        val file = File(folder, "picked-${System.currentTimeMillis()}.jpg")
        activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        callback.onMediaFilesPicked(arrayOf(MediaFile(file)), MediaSource.GALLERY)
    }

    class Builder(private val context: Context) {
        private var folderName = "EasyImage"

        fun setCopyImagesToPublicGalleryFolder(copy: Boolean) = this

        fun setFolderName(name: String) = apply { folderName = name }

        fun allowMultiple(allow: Boolean) = this

        fun build() = EasyImage(context, folderName)
    }

    private companion object {
        const val GALLERY_REQUEST_CODE = 34962
    }
}

abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)

    open fun onCanceled(source: MediaSource) {}
}

class MediaFile(val file: File)

enum class MediaSource { GALLERY }
