/*
 * Shows a picture fitted and centred, zooms it with two fingers between that fit and four times
 * it, pans it with one finger while zoomed, and refits it on a double tap. One matrix holds the
 * whole transform: fitCenter rebuilds it, while pinches and pans multiply into it. keepInBounds
 * then shifts it back into place, and each result is assigned to imageMatrix. mBaseScale is set
 * only by fitCenter; it is the zoom floor and the reference for whether the view counts as zoomed.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * 可双指缩放、拖动的 ImageView（看大图用，scaleType 需为 MATRIX）：图片先居中适应控件，
 * 最多放大到 4 倍；放大后可拖动，双击还原
 */
class ScaleImageView : ImageView {

    private val mMatrix = Matrix()
    private var mBaseScale = 1f
    private var mLastX = 0f
    private var mLastY = 0f

    private val mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is clamped so the result stays within mBaseScale and 4 × mBaseScale. With
            // a base of 0.5, a current scale of 1.8 and a factor of 1.2, the product 2.16 exceeds
            // 2.0, so the factor becomes 2.0 / 1.8 ≈ 1.11.
            val current = currentScale()
            var factor = detector.scaleFactor
            if (current * factor > mBaseScale * MAX_ZOOM) factor = mBaseScale * MAX_ZOOM / current
            if (current * factor < mBaseScale) factor = mBaseScale / current
            mMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInBounds()
            imageMatrix = mMatrix
            return true
        }
    })

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            fitCenter()
            return true
        }
    })

    /**
     * False while ImageView's constructor runs (a src attribute sets the drawable before the fields
     * above exist); true once they are set.
     */
    private val mReady: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitCenter()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitCenter()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mScaleDetector.onTouchEvent(event)
        mGestureDetector.onTouchEvent(event)
        // The 1% margin keeps rounding drift from counting as zoom: with a base of 0.5, the view
        // is zoomed only above 0.505.
        val zoomed = currentScale() > mBaseScale * 1.01f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining finger becomes the pan reference, so the next move doesn't jump by
                // the distance between the two fingers. It is index 1 if index 0 is lifting,
                // otherwise index 0.
                val keep = if (event.actionIndex == 0) 1 else 0
                mLastX = event.getX(keep)
                mLastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> {
                if (zoomed && !mScaleDetector.isInProgress) {
                    mMatrix.postTranslate(event.x - mLastX, event.y - mLastY)
                    keepInBounds()
                    imageMatrix = mMatrix
                }
                // Updated even when not panning, so a pan that follows a pinch starts from where
                // the finger already is.
                mLastX = event.x
                mLastY = event.y
            }
        }
        // While zoomed in, the drag moves the picture instead of paging the parent.
        parent?.requestDisallowInterceptTouchEvent(zoomed || event.pointerCount > 1)
        return true
    }

    /**
     * Reading MSCALE_X alone is enough, because only equal x/y scales and translations ever go
     * into the matrix.
     */
    private fun currentScale(): Float {
        val values = FloatArray(9)
        mMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun fitCenter() {
        val d = drawable
        if (!mReady || d == null || width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        // Example: a 2000×1000 picture in a 1080×1920 view gives min(0.54, 1.92) = 0.54, so it is
        // drawn 1080×540 and moved down by 690.
        mBaseScale = Math.min(width / dw, height / dh)
        mMatrix.reset()
        mMatrix.postScale(mBaseScale, mBaseScale)
        mMatrix.postTranslate((width - dw * mBaseScale) / 2, (height - dh * mBaseScale) / 2)
        imageMatrix = mMatrix
    }

    /**
     * A picture smaller than the view stays centred; a larger one leaves no gap at its edges.
     */
    private fun keepInBounds() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        // Maps the picture's own bounds through the matrix to find where it sits on screen; the
        // callers still have to assign imageMatrix afterwards.
        mMatrix.mapRect(rect)
        var dx = 0f
        var dy = 0f
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left
        } else if (rect.left > 0) {
            dx = -rect.left
        } else if (rect.right < width) {
            dx = width - rect.right
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top
        } else if (rect.top > 0) {
            dy = -rect.top
        } else if (rect.bottom < height) {
            dy = height - rect.bottom
        }
        mMatrix.postTranslate(dx, dy)
    }

    companion object {
        private const val MAX_ZOOM = 4f
    }
}
