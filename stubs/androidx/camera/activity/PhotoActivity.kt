/*
 * Stand-in for the camera capture screen androidx.camera.activity.PhotoActivity (a device camera
 * can't be had here): it "takes" a plain grey placeholder picture, saves it as a JPEG file and
 * returns that file's Uri under androidx.camera.activity.IMAGE_URI.
 */
package androidx.camera.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import java.io.File

class PhotoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        val file = File(cacheDir, "capture-${System.currentTimeMillis()}.jpg")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().putExtra("androidx.camera.activity.IMAGE_URI", Uri.fromFile(file)))
        finish()
    }
}
