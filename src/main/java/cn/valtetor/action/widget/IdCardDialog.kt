/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a cancel button and two
 * options. A chained Builder collects the options' click listeners, the outside-touch setting and
 * an optional theme. build uses the constructor's default theme while mResStyle keeps its -1
 * marker, and otherwise uses the given style. onCreate then wires up the stored listeners.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import cn.valtetor.action.R
import kotlinx.android.synthetic.main.dialog_idcard.*

/**
 * 描述:Idcard dialog
 */
class IdCardDialog private constructor(private val builder: Builder, resStyle: Int = R.style.BaseDialogTheme) : Dialog(builder.context, resStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_idcard)
        setCanceledOnTouchOutside(builder.mCanTouch)
        val window = window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        tvCancle.setOnClickListener {
            dismiss()
        }
        // A listener left unset is passed as null, so tapping that option does nothing.
        tvPhotoAlbum.setOnClickListener(builder.mListener)
        tvPhoto.setOnClickListener(builder.listener)
    }

    class Builder(val context: Context) {
        var mCanTouch = true
        var mResStyle = -1

        var mListener: View.OnClickListener? = null
        var listener: View.OnClickListener? = null
        /**
         * 是否触摸外部关闭dialog
         * @param canTouch
         */
        fun touchOut(canTouch: Boolean): Builder {
            mCanTouch = canTouch
            return this
        }

        fun addPhotoAlbumListener(listener: View.OnClickListener): Builder {
            mListener = listener
            return this
        }

        fun addPhotoListener(listener: View.OnClickListener): Builder {
            this@Builder.listener = listener
            return this
        }

        fun build(): IdCardDialog {
            return if (mResStyle == -1) {
                IdCardDialog(this)
            } else {
                IdCardDialog(this, mResStyle)
            }
        }
    }
}
