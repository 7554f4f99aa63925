/*
 * Lays out up to maxSize images as a grid, or shows one image alone, sized by its aspect ratio.
 * setData must run first: it stores the data, picks columns and rows, creates or hides child
 * views, requests layout and starts loading. onMeasure then computes item sizes, and onLayout
 * places children from those fields. A single image is fetched as a bitmap so onBitmapLoaded can
 * record its real size for later measuring.
 */
package app.imagegrid

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.etekcity.health.R
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.view.widget.gallery.LongImageView
import com.torravel.health.clubcircle.apiresult.ImageData

class ImageGridView constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {
    private var mColumnCount: Int = 0
    private var mRowCount: Int = 0
    private var mItemWidth: Int = 0
    private var mItemHeight: Int = 0
    private var mSingleImageView: LongImageView? = null
    /**
     * Width-to-height ratios below MIN_ASPECT_RATE count as long images, and onMeasure sizes such
     * a single image with REPLACE_ASPECT_RATE instead.
     */
    private val MIN_ASPECT_RATE = 0.4f
    private val REPLACE_ASPECT_RATE = 0.8f

    var maxSize = 9

    private var mImageViews = ArrayList<LongImageView>()
    var onItemClickListener: ((LongImageView, List<ImageData>, List<ImageView>, position: Int) -> Unit)? = null
    private var mImageData: MutableList<ImageData> = ArrayList()
    /**
     * Number of cells actually shown: with maxSize 9 and 12 entries it is 9, while mImageData
     * keeps all 12 and is what click listeners receive.
     */
    val imageCount: Int
        get() = if (mImageData.size < maxSize) {
            mImageData.size
        } else {
            maxSize
        }
    var gridSpacing = 3

    init {
        val displayMetrics = context.resources.displayMetrics
        // Converts the 3 dp default to pixels once, so gridSpacing is in pixels afterwards; at
        // density 3 it becomes 9.
        gridSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing.toFloat(), displayMetrics).toInt()

        mImageViews = ArrayList<LongImageView>()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (mImageData.isEmpty()) {
            return
        }

        val childrenCount = imageCount
        if (mImageData.size == 1) {
            mSingleImageView!!.layout(paddingLeft, paddingTop, r - l + paddingLeft, b - t + paddingTop)
        } else {
            // mImageViews holds at least imageCount views because refreshViews creates one
            // per shown entry. With 3 columns, index 4 lands in row 1, column 1.
            for (i in 0..childrenCount - 1) {
                val imageView = mImageViews[i]
                val rowNum = i / mColumnCount
                val columnNum = i % mColumnCount
                val left = paddingLeft + (mItemWidth + gridSpacing) * columnNum
                val top = paddingTop + (mItemHeight + gridSpacing) * rowNum
                val right = left + mItemWidth
                val bottom = top + mItemHeight
                imageView.layout(left, top, right, bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height: Int
        // mColumnCount stays 0 until setData stores data, so returning here on empty data also
        // keeps the division below from running; the current height is kept.
        if (width == 0 || mImageData.isEmpty()) {
            setMeasuredDimension(width, getHeight())
            return
        }


        var singleImageWidth = 0
        var singleImageHeight = 0
        // Cells are square; with width 1080, no padding and 9 px spacing, three columns give (1080
        // - 18) / 3 = 354 and a single image gets 1062.
        mItemWidth = (width - paddingLeft - paddingRight - 2 * gridSpacing) / mColumnCount
        mItemHeight = mItemWidth


        // Several images, or one whose recorded width is 0, use grid height: two rows of 354 with
        // 9 spacing give 717 plus padding.
        if (mImageData.size > 1 || mImageData[0].width == 0) {

            height = mItemHeight * mRowCount + gridSpacing * (mRowCount - 1) + paddingTop + paddingBottom
        } else {
            val imageData = mImageData[0]
            if (imageData.width == 0) {
                singleImageWidth = mItemWidth

                height = mItemHeight + paddingTop + paddingBottom
            } else {
                val data = imageData

                val oWidth = data.width
                val oHeight = data.height
                var aspectRate = oWidth.toFloat() / oHeight


                // Portrait: height is one cell and width follows the ratio, so 600x1200 on 1062
                // gives 531 wide; 300x1000 has ratio 0.3, below the minimum, and gets 1062 * 0.8 =
                // 849.
                if (oWidth <= oHeight) {
                    // very narrow images are shown with a fixed ratio
                    if (aspectRate < MIN_ASPECT_RATE) {
                        aspectRate = REPLACE_ASPECT_RATE
                    }

                    singleImageHeight = mItemHeight
                    singleImageWidth = (singleImageHeight * aspectRate).toInt()
                    height = singleImageHeight + paddingTop + paddingBottom
                    mSingleImageView?.scaleImageMatrix(oWidth, oHeight, singleImageWidth, height)

                } else {
                    // Landscape: width is one cell and height follows, so 1200x600 gives 1062 by
                    // 531.
                    singleImageWidth = mItemWidth


                    singleImageHeight = (singleImageWidth / aspectRate).toInt()
                    height = singleImageHeight + paddingTop + paddingBottom
                }
            }
            // a single image is measured to its own width
            width = singleImageWidth + paddingLeft + paddingRight
        }


        setMeasuredDimension(width, height)
    }

    /**
     * Replaces all data; an empty list hides the view and leaves the child views and column count
     * as they were.
     */
    fun setData(imageData: List<ImageData>) {
        mImageData.clear()
        if (imageData.isEmpty()) {
            visibility = View.GONE
            return

        } else {
            visibility = View.VISIBLE
            mImageData.addAll(imageData)
        }
        // One image gets 1 column, two or four get 2, anything else gets 3; rows round up, so 5
        // images give 3 columns and 2 rows.
        if (imageCount == 1) {
            mColumnCount = 1
        } else if (imageCount == 2 || imageCount == 4) {
            mColumnCount = 2
        } else {
            mColumnCount = 3
        }
        mRowCount = imageCount / mColumnCount + (if (imageCount % mColumnCount != 0) 1 else 0)
        // refreshViews must create the grid views before loadImages indexes mImageViews, and
        // requestLayout makes onMeasure use the new counts.
        refreshViews()
        requestLayout()
        loadImages()
    }

    /**
     * Child views are reused: the single view is made once, grid views are only appended when more
     * are needed, and extras are hidden rather than removed.
     */
    private fun refreshViews() {
        val imageDataSize = mImageData.size
        when (imageDataSize) {
            1 -> {
                if (mSingleImageView == null) {
                    mSingleImageView = createImageView(0)
                    mSingleImageView!!.scaleType = ImageView.ScaleType.MATRIX
                    addView(mSingleImageView, generateDefaultLayoutParams())
                }
                mSingleImageView!!.visibility = View.VISIBLE
                for (imageView in mImageViews) {
                    imageView.visibility = View.GONE
                }
            }
            else -> {
                if (mSingleImageView != null) {
                    mSingleImageView!!.visibility = View.GONE
                }
                // create the grid views that are still missing
                for (i in mImageViews.size..imageCount - 1) {

                    val imageView = createImageView(i)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    addView(imageView, generateDefaultLayoutParams())
                    mImageViews.add(imageView)
                }
                for (i in 0..imageCount - 1) {
                    mImageViews[i].visibility = View.VISIBLE
                }
                for (i in imageCount..mImageViews.size - 1) {
                    mImageViews[i].visibility = View.GONE
                }
            }
        }
    }

    /**
     * The position is fixed at creation; it matches the index because grid views are appended in
     * order and the single view is made with 0.
     */
    private fun createImageView(position: Int): LongImageView {
        val imageView = LongImageView(context)
        imageView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {

                if (mImageData.size == 0) {
                    return
                }

                // The listener gets the full data list with a matching view list: either the
                // single view alone or every grid view, hidden ones included.
                onItemClickListener?.invoke(imageView, mImageData, if (mImageData.size == 1) {
                    listOf(mSingleImageView as ImageView)
                } else {
                    mImageViews
                }, position)
            }
        })
        return imageView
    }

    private fun loadImages() {
        if (mImageData.isEmpty()) {
            return
        }

        val imageDataSize = mImageData.size
        when (imageDataSize) {
            1 -> {
                mSingleImageView?.setImageResource(R.drawable.topic_default_bg)
                // The single image is downloaded as a bitmap instead of being bound to the view,
                // so onBitmapLoaded can record its size.
                ImageUtils.downloadImage(mImageData[0].url, object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                        onBitmapLoaded(loadedImage, imageUri)
                    }
                })
            }
            else -> for (i in 0..imageCount - 1) {
                val ImageView = mImageViews[i]
                ImageUtils.displayImage(mImageData[i].url, ImageView, R.drawable.topic_default_bg)
            }
        }
    }

    /**
     * Records the bitmap's size in the first ImageData so the next onMeasure sizes the single view
     * by its ratio, and marks the image long below MIN_ASPECT_RATE; a bitmap whose URL no longer
     * matches the first entry is ignored.
     */
    fun onBitmapLoaded(bitmap: Bitmap, url: String) {


        if (mImageData.isEmpty()) {
            return
        }

        val imageData = mImageData[0]
        if (imageData.url.contains(url)) {
            imageData.width = bitmap.getWidth()
            imageData.height = bitmap.getHeight()
            mSingleImageView!!.setImageBitmap(bitmap)
            mSingleImageView!!.setLongImage(imageData.width.toFloat() / imageData.height < MIN_ASPECT_RATE)

        }

    }

}
