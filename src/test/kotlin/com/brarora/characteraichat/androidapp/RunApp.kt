package com.brarora.characteraichat.androidapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.presentation.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's run command (mvn test -Prun): starts MainActivity as its host would, on the
 * stand-ins with the database seeded from stubs/seed.json, and writes what the screen shows to
 * target/screens/: the Chats tab, then the Characters tab after a tap on its button.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
@RunWith(RobolectricTestRunner::class)
class RunApp {

    @Test
    fun run() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View>(R.id.noData).visibility == View.VISIBLE || main.findViewById<RecyclerView>(R.id.rvChats).childCount > 0 }
        screenshot(main, "chats")
        main.findViewById<View>(R.id.btCharacters).performClick()
        waitFor { main.findViewById<RecyclerView>(R.id.rvCharacters).childCount > 1 }
        screenshot(main, "characters")
    }

    private fun screenshot(main: MainActivity, name: String) {
        val screen = main.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }
}
