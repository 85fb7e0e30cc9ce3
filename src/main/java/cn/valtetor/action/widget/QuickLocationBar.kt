/*
 * Draws a vertical strip of '#' and A to Z and turns finger drags along it into letter picks.
 * dispatchTouchEvent maps the finger's y to a row index, keeps it in chooseItem and invalidates,
 * and onDraw then paints that row in a lighter color with fake bold. The listener hears only when
 * the dragged row changes, and lifting the finger clears the highlight and the background.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.utils.ColorUtil

class QuickLocationBar : View {

    interface OnTouchLetterChangedListener {
        fun touchLetterChanged(letter: String)
    }

    var letterChangedListener: OnTouchLetterChangedListener? = null
    private val letters = arrayOf("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z")

    private var mPaint = Paint()
    /**
     * Index of the highlighted row in letters; -1 means no row is highlighted.
     */
    private var chooseItem = -1

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Integer division gives whole-pixel rows: at height 540 each row is 20 px, and row i has
        // its text baseline at 20 * (i + 1), so '#' sits at 20 and 'Z' at 540.
        val singleHeight = height / letters.size

        for (i in letters.indices) {
            mPaint.apply {
                color = ColorUtil.getColor(context, R.color.color_333333)
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                textSize = 20f
                if (i == chooseItem) {
                    color = ColorUtil.getColor(context, R.color.color_bcbcbc)
                    isFakeBoldText = true
                }
            }
            val xpos = (width / 2 - mPaint.measureText(letters[i]) / 2)
            val ypos = singleHeight * i + singleHeight
            if (canvas != null) {
                canvas.drawText(letters[i], xpos, ypos.toFloat(), mPaint)
                // Resetting clears the fake bold, so rows drawn after the chosen one do not keep
                // it.
                mPaint.reset()
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            val action = action
            val y = this.y
            val oldChoose = chooseItem
            // Scales y to a row: y 100 on height 540 gives 100 / 540 * 27 = 5, the letter E; a
            // small negative y truncates toward zero and gives row 0.
            val c = (y / height * letters.size).toInt()

            when (action) {
                MotionEvent.ACTION_UP -> {
                    chooseItem = -1
                    setBackgroundColor(0)
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    setBackgroundColor(ColorUtil.getColor(context, R.color.color_bcbcbc))
                    if (oldChoose != c && c >= 0 && c in letters.indices) {
                        letterChangedListener?.touchLetterChanged(letters[c])
                        chooseItem = c
                        invalidate()
                    }
                }
            }
        }
        // Returns true for every event, so this view keeps the whole gesture.
        return true
    }

    fun setLetterTouchListener(listener: OnTouchLetterChangedListener) {
        letterChangedListener = listener
    }

}
