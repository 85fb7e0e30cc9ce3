/*
 * Shows a centered, full-width form dialog with a title and three text inputs; their starting
 * text, the theme, the outside-touch setting and the button listeners come from a Builder. The
 * dialog keeps the builder, and each input's watcher writes its current text back into the
 * matching builder field on every change. As a result, the builder holds the latest entries for
 * whoever keeps a reference to it. Builders are made either by the companion build, which applies
 * the lambda to an empty builder, or by the secondary constructor, which runs the lambda itself.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R

class LeaderSubsidyDialog : Dialog {

    private var mBuilder: Builder

    /**
     * Used only when mStyle is -1, which leaves the theme to the Dialog default.
     */
    private constructor(builder: Builder): super(builder.context) {
        mBuilder = builder
    }

    private constructor(builder: Builder, style: Int) : super(builder.context, style) {
        mBuilder = builder
    }

    companion object {
        /**
         * The lambda is inlined at the call site. It should set context, because the dialog is
         * created from builder.context.
         */
        inline fun build(init: Builder.() -> Unit): LeaderSubsidyDialog = Builder().apply(init).build()
    }

    class Builder() {
        var context: Context? = null
        /**
         * Any value other than -1 is passed to the dialog as its theme.
         */
        var mStyle = R.style.BaseDialogTheme
        var mTitle = "添加补助  (临时演员)"
        /**
         * Defaults to false, so taps outside do not close this dialog unless the caller changes
         * it.
         */
        var mCanTouch = false
        var mSubsidy: String? = null
        var mSubsidyExplain: String? = null
        var mLeaderSubsidy: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context?) { context = value }
        @JvmName("setPositiveListenerFn") fun setPositiveListener(value: View.OnClickListener?) { positiveListener = value }

        /**
         * Runs the lambda after the primary constructor has set every default, so its assignments
         * override those defaults.
         */
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        fun build(): LeaderSubsidyDialog {
            return if (mStyle == -1) LeaderSubsidyDialog(this) else LeaderSubsidyDialog(this, mStyle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_leader_subsidy)
        val window = window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        var view: TextView = findViewById(R.id.tvTitle)
        view.text = mBuilder.mTitle
        // Each input keeps its layout text unless the stored value is neither null nor empty.
        if (!TextUtils.isEmpty(mBuilder.mSubsidy)) {
            findViewById<EditText>(R.id.etSubsidy).setText(mBuilder.mSubsidy)
        }
        if (!TextUtils.isEmpty(mBuilder.mSubsidyExplain)) {
            findViewById<EditText>(R.id.etExplain).setText(mBuilder.mSubsidyExplain)
        }
        if (!TextUtils.isEmpty(mBuilder.mLeaderSubsidy)) {
            findViewById<EditText>(R.id.etLeaderSubsidy).setText(mBuilder.mLeaderSubsidy)
        }
        setCanceledOnTouchOutside(mBuilder.mCanTouch)
        findViewById<EditText>(R.id.etSubsidy).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than s and copies the full current text into the
                // builder after each edit. The other two watchers do the same for their fields.
                mBuilder.mSubsidy = findViewById<EditText>(R.id.etSubsidy).text.toString()
            }

        })
        findViewById<EditText>(R.id.etExplain).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mBuilder.mSubsidyExplain = findViewById<EditText>(R.id.etExplain).text.toString()
            }
        })
        findViewById<EditText>(R.id.etLeaderSubsidy).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mBuilder.mLeaderSubsidy = findViewById<EditText>(R.id.etLeaderSubsidy).text.toString()
            }
        })
        // The close control only dismisses the dialog. The positive listener receives only the
        // clicked view, while the entered values are kept in the builder fields.
        findViewById<ImageView>(R.id.tvNegative).setOnClickListener{dismiss()}
        findViewById<TextView>(R.id.tvPositive).setOnClickListener(mBuilder.positiveListener)
    }

}
