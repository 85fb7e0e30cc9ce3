/*
 * Provides a square freehand drawing surface. Touch events append points to one shared Path, and
 * onDraw strokes that whole path with a fixed red, 3-pixel, anti-aliased paint. All three
 * constructors run init, so the paint and path exist before the first touch or draw.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class DrawView : View {

    constructor(context: Context) : super(context){
        init()
    }
    constructor(context: Context, attr: AttributeSet) : super(context, attr){
        init()
    }
    constructor(context: Context, attr: AttributeSet, resId: Int) : super(context, attr, resId){
        init()
    }

    private lateinit var mPaint: Paint
    private lateinit var mPath: Path
    private var mPaintWidth = 3F
    private var mPaintColor = Color.RED
    // white with zero alpha
    private var mBoardBackground = 0xFFFFFF

    private fun init() {
        mPaint = Paint()
        mPath = Path()
        setBackgroundColor(mBoardBackground)
        mPaint.color = mPaintColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mPaintWidth
        mPaint.isAntiAlias = true
    }

    /**
     * Every event is consumed by returning true, which keeps later move events coming to this view
     * after a down. The path is never reset, so each new down starts another subpath next to the
     * earlier strokes.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val touchX = event!!.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mPath.moveTo(touchX, touchY)
            }
            MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the gesture while a stroke is being
                // drawn.
                parent.requestDisallowInterceptTouchEvent(true)
                mPath.lineTo(touchX, touchY)
            }
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            else -> { }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(mPath, mPaint)
    }

    /**
     * Example: a width spec of EXACTLY 1080 and a height spec of AT_MOST 1920 select the height
     * spec, so the view measures 1920 by 1920.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec with the larger size is used for both sides, compared by size without the mode bits.
        val spec = if (MeasureSpec.getSize(widthMeasureSpec) >= MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(spec, spec)
    }

}
