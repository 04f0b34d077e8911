/*
 * Hosts the character creation wizard and acts as the controller that its step fragments call.
 * Each step callback stores its value in CreateCharacterViewModel and navigates to the next
 * destination: name, then bio, then traits, then the AI prompt. The memory step calls createChat
 * and, on success, opens ChatActivity and finishes. Photo selection stores the caller's callback
 * and offers camera or gallery. onActivityResult then delivers the chosen file to that callback
 * and to the view model.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.camera.activity.PhotoActivity
import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.brarora.androidapp.krush.util.brisk.photo.ChoosePhotoUsecase
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIActivity
import com.brarora.characteraichat.androidapp.presentation.chat.ChatActivity
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.Alerts
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.hideKeyboard
import java.io.File
import kotlinx.android.synthetic.main.activity_create_character.*
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class CreateCharacterActivity :
    CharacterAIActivity(R.layout.activity_create_character),
    CreateCharacterController {

    companion object {
        fun newInstance() {
            BaseApplication.startActivity(CreateCharacterActivity::class.java)
        }

        /**
         * This is the request code used for the camera activity. onActivityResult compares against
         * it to tell camera results apart from gallery results.
         */
        const val PHOTO_REQUEST_CODE = 1011
        private const val PicturesFolderName = "avatar-pictures"
    }

    /**
     * This is true while a chat is being created, and onBackPressed ignores the back key during
     * that time.
     */
    private var isBackBlocked = false

    private lateinit var navController: NavController
    /**
     * This holds the callback from the most recent onStartPhotoChooserFlow call. It is a no-op
     * until a flow starts.
     */
    private var onPhotoSelected: (File) -> Unit = {}

    private val choosePhotoUseCase = ChoosePhotoUsecase()

    /**
     * Picked images are kept out of the public gallery, go to the "avatar-pictures" folder, and
     * are limited to a single selection.
     */
    private val photoManager = EasyImage.Builder(BaseApplication.getAppContext())
        .setCopyImagesToPublicGalleryFolder(false)
        .setFolderName(PicturesFolderName)
        .allowMultiple(false)
        .build()

    private val viewModel by lazy {
        ViewModelProvider(this).get(CreateCharacterViewModel::class.java)
    }

    /**
     * The launchSingleTop option stops a repeated Next tap from stacking a second copy of the same
     * destination. Fade animations apply both forward and on pop.
     */
    private val navOptions = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setEnterAnim(R.anim.fade_in)
        .setExitAnim(R.anim.fade_out)
        .setPopEnterAnim(R.anim.fade_in)
        .setPopExitAnim(R.anim.fade_out)
        .build()

    override fun setup() {
        super.setup()
        val host: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment
        // navController is lateinit, so the navigation callbacks below work only after setup has
        // run.
        navController = host.navController
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera activity returns the captured image as a Uri extra under this key. toFile
            // then turns it into a File.
            val uri = data?.extras?.get("androidx.camera.activity.IMAGE_URI") as Uri
            val file = uri.toFile()
            onPhotoSelected(file)
            viewModel.avatarFile = file
        } else {
            // Every other result, including a cancelled camera capture, is passed to EasyImage to
            // handle as a possible gallery pick.
            handlePhotoPickerResult(requestCode, resultCode, data)
        }
    }

    private fun handlePhotoPickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        photoManager.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    // Multiple selection is disabled, so only the first picked file is used. An
                    // empty array does nothing.
                    imageFiles.firstOrNull()?.let {
                        onPhotoSelected(it.file)
                        viewModel.avatarFile = it.file
                    }
                }
            })
    }

    override fun onNameSet(name: String) {
        viewModel.characterName = name
        navController.navigate(R.id.createCharacterBioFragment, null, navOptions)
    }

    override fun onStartPhotoChooserFlow(onPhotoSelected: (File) -> Unit) {
        this.onPhotoSelected = onPhotoSelected
        showChoosePictureDialog()
    }

    override fun onBioSet(bio: String) {
        viewModel.characterBio = bio
        navController.navigate(R.id.createCharacterTraitsFragment, null, navOptions)
    }

    override fun onTraitsSet(traits: List<String>) {
        viewModel.traits.apply {
            clear()
            addAll(traits)
        }
        navController.navigate(R.id.createCharacterAIFragment, null, navOptions)
    }

    /**
     * The body is wrapped in debounce from the toolkit. The entered prompt is stored before the
     * chat request starts.
     */
    override fun onMemorySet(prompt: String) = debounce {
        viewModel.memory = prompt
        // Back is blocked and the loading overlay is shown while createChat is in flight. The
        // error branch undoes both.
        isBackBlocked = true
        hideKeyboard(this)
        loading.visibility = View.VISIBLE
        // The subscription is disposed with the activity, so a result that arrives after destroy
        // is not delivered.
        disposeOnDestroy(
            viewModel
                .createChat()
                .subscribe(
                    {
                        ChatActivity.newInstance(it)
                        // finish removes the wizard from the back stack, so backing out of the new
                        // chat does not return here.
                        finish()
                    },
                    {
                        Alerts.showErrorBanner(this)
                        isBackBlocked = false
                        loading.visibility = View.GONE
                    }
                )
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!isBackBlocked) {
            super.onBackPressed()
        }
    }

    private fun showChoosePictureDialog() {
        choosePhotoUseCase.showPhotoDialog(
            this,
            supportFragmentManager,
            {},
            { startCaptureFlow() },
            { photoManager.openGallery(this) },
        )
    }

    private fun startCaptureFlow() {
        hideKeyboard(this)
        startActivityForResult(
            Intent(this, PhotoActivity::class.java),
            PHOTO_REQUEST_CODE
        )
    }
}
