/*
 * Shows one feedback or message entry: its time, its text and an optional grid of images.
 * createLayout first fills the fields from the intent. It uses a parcelable FeedBackModel under
 * "key_feedback_model" when present, else the "message_content", "message_time" and "message_id"
 * extras. Then it builds the layout and keeps the image grid in imageGridLayout. initViews uses
 * those fields: a nonzero messageId asks the presenter to fetch, and the grid shows only when
 * images exist. Because imageGridLayout is lateinit, initViews depends on createLayout having run
 * first.
 */
package com.torravel.foreign.user.view.activity

import com.torravel.foreign.titlebar.titleBar
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import app.base.MvpActivity
import app.imagegrid.ImageGridView
import app.account.presenter.ProfilePresenter
import app.account.presenter.ProfileView
import com.etekcity.health.R
import com.torravel.foreign.system.model.FeedBackModel
import com.torravel.foreign.system.view.widget.PhotoViewActivity
import com.torravel.health.clubcircle.apiresult.ImageData
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FeedbackDetailActivity : MvpActivity<ProfilePresenter, ProfileView>(), ProfileView {

    private var content = ""
    private var time = ""
    /**
     * 0 means no message id, and initViews then skips the fetch.
     */
    private var messageId = 0L
    /**
     * Filled only from a FeedBackModel; the message-extras path leaves it empty, which hides the
     * grid.
     */
    private var images: MutableList<ImageData> = mutableListOf()
    lateinit var imageGridLayout: ImageGridView
    private val profilePresenter = ProfilePresenter(this)

    companion object IntentFactory {
        // Puts the model in as a parcelable under the same key that createLayout reads back.
        fun createIntent(context: Context, model: FeedBackModel): Intent {
            return Intent(context, FeedbackDetailActivity::class.java).putExtra("key_feedback_model", model)
        }
    }

    override fun getPresenter(): ProfilePresenter {
        return profilePresenter
    }

    override fun initViews() {
        // Opening through createIntent sets messageId to 0, so no fetch happens on that path.
        if (messageId != 0L) getPresenter().fetchUser(messageId)
        // With no images the grid is GONE, so it takes no space in the layout.
        if (!images.isEmpty()) {
            imageGridLayout.visibility = View.VISIBLE
            imageGridLayout.setData(images)
        } else {
            imageGridLayout.visibility = View.GONE
        }
    }

    override fun createLayout() {
        val extra = intent.getParcelableExtra<FeedBackModel>("key_feedback_model")
        if (extra != null) {
            content = extra.content
            time = extra.formatCreatedAt(this)
            images = extra.buildImageList()
            // The model path never has a message id, so the fetch is disabled.
            messageId = 0
        } else {
            intent?.let {
                content = it.getStringExtra("message_content")
                time = it.getStringExtra("message_time")
                // A missing id defaults to 0, which also skips the fetch.
                messageId = it.getLongExtra("message_id", 0)
            }
        }
        verticalLayout {
            setBackgroundColor(Color.WHITE)
            titleBar {
                setCaptionText(getString(R.string.messageCenter_messageDetail))
                setBackClickAction {
                    finish()
                }
            }.lparams(width = matchParent, height = dip(45))


            scrollView {
                verticalLayout {
                    textView {
                        text = time
                        textColor = Color.parseColor("#999999")
                    }.lparams {
                        topMargin = dip(20)
                        marginStart = dip(20)
                    }

                    textView {
                        text = content
                        textSize = 16f
                        // Adds 1.2 pixels of extra spacing and multiplies line height by 1.2.
                        setLineSpacing(1.2f, 1.2f)
                    }.lparams {
                        topMargin = dip(10)
                        marginStart = dip(20)
                        marginEnd = dip(20)
                    }

                    // The grid is constructed directly rather than through an Anko builder, so it
                    // is attached with addView below.
                    imageGridLayout = ImageGridView(this.context).apply {
                        lparams(width = matchParent, height = wrapContent)
                        padding = dip(10)
                        // Tapping an image opens PhotoViewActivity with every image URL, the
                        // grid's image views and the tapped index.
                        onItemClickListener = { view, imageData, imageViews, position ->
                            context.startActivity(PhotoViewActivity.createIntent(context, imageData.map { it.url }, imageViews, position))
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(8)
                    }
                    addView(imageGridLayout)

                    space {
                    }.lparams(width = matchParent, height = 0) {
                        // The weighted empty space fills any leftover height below the content.
                        weight=1f
                    }

                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent)
        }
    }
}
