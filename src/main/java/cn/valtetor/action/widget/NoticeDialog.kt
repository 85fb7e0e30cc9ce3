/*
 * Shows a centered notice with a title, body text and a remote image. Callers pass a lambda to the
 * companion build, which runs it against a fresh Builder to fill its fields and then hands that
 * Builder to the private constructor; onCreate later reads those fields to fill the layout.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.utils.GlideLoader

/**
 * The Dialog super constructor reads builder.context, so the init lambda must set context or
 * construction throws for an uninitialized lateinit property.
 */
class NoticeDialog private constructor(private val builder: Builder) : Dialog(builder.context, R.style.BaseDialogTheme) {

    companion object {
        fun build(init: Builder.() -> Unit) = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context
        var title: String? = null
        var tvContext: String? = null
        var imgUrl: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        @JvmName("setTitleFn") fun setTitle(value: String?) { title = value }
        @JvmName("setTvContextFn") fun setTvContext(value: String?) { tvContext = value }
        @JvmName("setImgUrlFn") fun setImgUrl(value: String?) { imgUrl = value }

        init {
            this.init()
        }

        fun build(): NoticeDialog {
            return NoticeDialog(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notice)
        // Taps outside the dialog are ignored, which leaves the tvBack button as the dialog's own
        // close control.
        setCanceledOnTouchOutside(false)
        val window = this.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        // A null title falls back to a fixed default heading, and a null body becomes empty text.
        findViewById<TextView>(R.id.tvTitle).text = builder.title ?: "致喜爱拍戏的你"
        findViewById<TextView>(R.id.tvContext).text = builder.tvContext ?: ""
        // An unset image URL is passed as an empty string, and 360 is handed to
        // GlideLoader.loadCompress unchanged.
        GlideLoader.loadCompress(builder.context, findViewById<ImageView>(R.id.ivErweima), builder.imgUrl ?: "", 360)

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            dismiss()
        }
    }
}
