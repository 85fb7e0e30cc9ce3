/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆角的 ImageView（圆角半径 6dp）
 */
class RoundImageView : ImageView {

    private val mPath = Path()
    private val mRect = RectF()
    /**
     * The radius is 6 dp in pixels, so 18 px at density 3.0.
     */
    private val mRadius = 6 * resources.displayMetrics.density

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        // The rectangle and path are rebuilt on each draw so size changes are picked up.
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        mPath.reset()
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW)
        val count = canvas.save()
        // Saving before the clip and restoring after drawing keep the clip off anything drawn
        // later on this canvas.
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
