/*
 * Inflates a layout holding a like button and a comment button, gives both a bounce effect and
 * lets the caller attach a click handler to each. The like state lives here and shows by swapping
 * the like icon, but a click never changes it, so the caller must call setIsLiked after handling
 * the click.
 */
package com.brarora.mvpkit.social.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.addBounce

/**
 * This view makes like, comment actions available to the user
 */
class ActionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Only setIsLiked changes this flag, and it updates the icon at the same time, so the two stay
     * in step.
     */
    var isLiked: Boolean = false
        private set

    init {
        // Inflating comes first because addBounce and every findViewById lookup need the child
        // buttons to exist.
        inflate(context, R.layout.view_actions, this)
        addBounce(
            findViewById<ImageView>(R.id.btLike),
            findViewById<ImageView>(R.id.btComment)
        )
    }

    /**
     * Calling this again replaces the earlier handler, since a view keeps only one click listener.
     */
    fun setLikeListener(onClick: () -> (Unit)) {
        findViewById<ImageView>(R.id.btLike).setOnClickListener {
            onClick()
        }
    }

    fun setOnCommentListener(onClick: () -> (Unit)) {
        findViewById<ImageView>(R.id.btComment).setOnClickListener {
            onClick()
        }
    }

    fun setIsLiked(liked: Boolean) {
        isLiked = liked
        findViewById<ImageView>(R.id.btLike).setImageDrawable(
            BaseApplication.getDrawable(
                if (liked) R.drawable.ic_like_filled else R.drawable.ic_like
            )
        )
    }
}
