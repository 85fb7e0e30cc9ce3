/*
 * Keeps an image view's height at two thirds of its width by rewriting the height spec before
 * measuring.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

class RectangleImageView : ImageView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, resStyle: Int) : super(context, attr, resStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes both the size and the mode from the width spec: width 300 gives height 200, and
        // 301 also gives 200 by integer division.
        val height = View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(widthMeasureSpec) * 2 / 3,
            View.MeasureSpec.getMode(widthMeasureSpec)
        )
        super.onMeasure(widthMeasureSpec, height)
    }
}
