/*
 * Measures as an ImageView normally would, then reports the measured width as the height too,
 * ignoring the height spec; for example, 300 px wide gives 300×300.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 正方形的 ImageView：高度取宽度
 */
class SquareView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
