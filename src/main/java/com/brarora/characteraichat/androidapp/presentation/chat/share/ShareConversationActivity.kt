/*
 * Shows a snapshot of a conversation with one character and hands it to other apps as a PNG.
 * newInstance packs the character and messages into the intent, and setup reads them back. setup
 * adds either ShareNoMessagesView or ShareMessagesView to the content frame and, when there are
 * messages, writes them and the character to the Realtime Database under one new id. The share
 * button bumps counters, captures the content frame as a bitmap and opens a chooser. addedView is
 * set in setup and read by the click handler, so setup must run before any click.
 */
package com.brarora.characteraichat.androidapp.presentation.chat.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.data.mapper.CharacterDTOMapper
import com.brarora.characteraichat.androidapp.data.mapper.MessageDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIActivity
import com.brarora.mvpkit.core.data.SimpleWriteFirebaseRepository
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.getBitmapFromView
import com.brarora.mvpkit.core.util.tools.getKsuid
import com.google.firebase.database.ServerValue

import java.io.File
import java.io.FileOutputStream

class ShareConversationActivity : CharacterAIActivity(R.layout.activity_share_conversation) {

    companion object {
        private const val EXTRA_CHARACTER = "character"
        private const val EXTRA_MESSAGES = "msg"
        /**
         * Starts the screen through BaseApplication; the extra keys used here are the ones the
         * property getters below read back.
         */
        fun newInstance(
            character: AICharacter,
            messages: ArrayList<Message>,
            context: Context = BaseApplication.getAppContext()
        ) {
            val intent = Intent(context, ShareConversationActivity::class.java)
            intent.putExtra(EXTRA_CHARACTER, character)
            intent.putParcelableArrayListExtra(EXTRA_MESSAGES, messages)
            BaseApplication.startActivity(intent)
        }
    }


    /**
     * Reads the intent extra on every access, and the !! throws if the extra is absent.
     */
    private val character: AICharacter
        get() = intent.getParcelableExtra(EXTRA_CHARACTER)!!

    /**
     * Copies the parcelled list into a new List each time it is read, so every read in setup and
     * in the click handler rebuilds it.
     */
    private val messages: List<Message>
        get() = intent.getParcelableArrayListExtra<Message>(EXTRA_MESSAGES)!!.toList()

    lateinit var addedView: ShareView
    val writer = SimpleWriteFirebaseRepository()
    private val messageDTOMapper = MessageDTOMapper()
    private val characterDTOMapper = CharacterDTOMapper()

    override fun setup() {
        super.setup()
        val content = findViewById<FrameLayout>(com.brarora.characteraichat.R.id.content)
        addSmallBounce(findViewById<TextView>(com.brarora.characteraichat.R.id.share))
        if (messages.isEmpty()) {
            val noDataView = ShareNoMessagesView(this)
            noDataView.setup(character)
            content.addView(noDataView)
            addedView = noDataView
        } else {
            // One id is used for both the messages path and the character path, so both sit under
            // the same shareAnalytics node.
            val conversationId = getKsuid()
            val path = "shareAnalytics/chats/$conversationId/messages/"
            // Messages are ordered by time and keyed by their time as a string. associateBy keeps
            // the last entry for each key, so two messages that are both at time 1000 leave only
            // the later one in sort order.
            val messagesDTO = messages.sortedBy { it.time }
                .map { messageDTOMapper.toDTO(it) }
                .associateBy { it.time.toString() }
            val messagesView = ShareMessagesView(this)
            messagesView.setup(character = character, messages)
            content.addView(messagesView)
            writer.write(path = path, messagesDTO)
            addedView = messagesView

            val characterPath = "shareAnalytics/chats/$conversationId/character/"
            val characterDto = characterDTOMapper.toDTO(character)
            writer.write(path = characterPath, characterDto)
        }
    }

    override fun attachListeners() {
        super.attachListeners()
        findViewById<TextView>(com.brarora.characteraichat.R.id.share).setOnClickListener {
            debounce {
                AnalyticsManager.getDefault().logEvent("sharedChat")
                // ServerValue.increment makes the database add 1 on the server instead of
                // overwriting the value with a local count.
                writer.write(path = "shareAnalytics/shareCount", ServerValue.increment(1))
                if (messages.isEmpty()) {
                    writer.write(
                        path = "shareAnalytics/emptyShareCount",
                        ServerValue.increment(1)
                    )
                } else {
                    writer.write(
                        path = "shareAnalytics/messagesShareCount",
                        ServerValue.increment(1)
                    )
                }
                // The background is only drawn while the shared image is captured
                addedView.showBackground()
                val bitmap = getBitmapFromView(findViewById<FrameLayout>(com.brarora.characteraichat.R.id.content))
                addedView.hideBackground()
                shareImage(this, bitmap)
            }
        }
    }

    /**
     * Overwrites the same cache file on each share, then exposes it through FileProvider under the
     * app's provider authority and sends it with ACTION_SEND.
     */
    private fun shareImage(context: Context, bitmap: Bitmap) {
        val imagesFolder = File(context.cacheDir, "images")
        imagesFolder.mkdirs()

        val file = File(imagesFolder, "image.png")
        val fileOutputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.close()

        val uri: Uri? = FileProvider.getUriForFile(
            context,
            "com.brarora.characteraichat.androidapp.provider",
            file
        )

        uri?.let {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // Lets the app picked from the chooser read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(it, context.contentResolver.getType(it))
                putExtra(Intent.EXTRA_STREAM, it)
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share image via"))
        }
    }
}
