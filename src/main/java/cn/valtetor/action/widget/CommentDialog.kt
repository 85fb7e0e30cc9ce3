/*
 * Shows a bottom comment box that sends a comment or a reply for a theme. The caller fills a
 * Builder through the build { } block. onCreate lays out the window, reads the stored user number
 * and wires the send button, a length counter and the hint handling. Pressing send calls
 * comment(), which posts on the IO thread and reports back on the main thread. It then closes the
 * dialog at once, so the result arrives after dismissal and goes to the Builder's listener or to a
 * toast.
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
import android.widget.TextView
import android.widget.Toast

import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.utils.SPUtils

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentDialog : Dialog{

    private constructor(builder: Builder) : super(builder.context) {
        mBuilder = builder
    }

    private constructor(builder: Builder, resId: Int) : super(builder.context, resId) {
        mBuilder = builder
    }

    companion object {
        /**
         * Runs the caller's block on a new Builder and then builds. context must be set in the
         * block because the constructor uses it, and themeId and lifecycle must be set before
         * send, or the lateinit access throws.
         */
        fun build(init: Builder.() -> Unit) = CommentDialog.Builder(init).build()
    }

    private val mBuilder: CommentDialog.Builder

    /**
     * Replaced in onCreate by the stored value, read with 0 as the default, and passed as the
     * first argument of the comment request.
     */
    private var mUserNo = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)
        val window = this.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM

        setCanceledOnTouchOutside(true)

        val sp = SPUtils.getInstance(mBuilder.context, C.USERINFO_SP)
        mUserNo = sp!!.getInt(IntentKey.USER_NO, 0)

        // The request starts before dismiss(). Its subscription is tied to the activity lifecycle,
        // not the dialog, so it still completes after the dialog closes.
        findViewById<TextView>(R.id.tvCommentSend).setOnClickListener{
            comment()
            dismiss()
        }

        findViewById<EditText>(R.id.etCommentContent)
                .addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Shows the current length over 1000; for example, 12 typed characters
                        // give "12/1000".
                        val length = "$s".length
                        findViewById<TextView>(R.id.tvCommentCont).text = "$length/1000"
                    }

                })

        findViewById<EditText>(R.id.etCommentContent).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // While the field has focus, the view's tag holds the saved hint and the hint is
                // blank. When focus is lost, the hint is read back from the tag, so nothing else
                // should use this tag.
                if(v is EditText){
                    if(hasFocus){
                        v.tag = v.hint
                        v.hint = ""
                    }else{
                        v.hint = v.tag as CharSequence?
                    }

                }

                if(v is EditText && hasFocus){
                    v.hint = ""
                }
            }


        }
    }

    private fun comment(){
        // A null or empty preCommentId sends a top-level comment. Otherwise the reply overload
        // also gets preCommentId and preCommentNo, which is -1 unless set. The text is read from
        // the field at send time.
        val observable =
                if(TextUtils.isEmpty(mBuilder.preCommentId)){
                    RetrofitClient.getApiService().comment(mUserNo, mBuilder.themeId, findViewById<EditText>(R.id.etCommentContent).text.toString())
                }else{
                    RetrofitClient.getApiService()
                            .comment(
                                    mUserNo,
                                    mBuilder.themeId,
                                    findViewById<EditText>(R.id.etCommentContent).text.toString(),
                                    mBuilder.preCommentId!!,
                                    mBuilder.preCommentNo)
                }

        // subscribeOn puts the request on the IO scheduler wherever it appears in the chain.
        // observeOn delivers the result on the main thread for the listener and the toasts.
        // bindUntilEvent ends the subscription when the activity is destroyed.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mBuilder.lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // A non-OK status shows the response's message, and a failed request shows the
                    // exception's message.
                    if(it.status == StateValue.RESPONSE_OK){
                        mBuilder.listener?.commentSucceed()
                    }else{
                        Toast.makeText(mBuilder.context, it.message, Toast.LENGTH_SHORT).show()
                    }
                }, { Toast.makeText(mBuilder.context, it.message, Toast.LENGTH_SHORT).show() })
    }

    class Builder(init: Builder.() -> Unit){

        lateinit var context: Context
        /**
         * lateinit: reading this field when the block did not set it throws.
         */
        lateinit var themeId: String
        var preCommentId: String? = null
        var preCommentNo: Int = -1
        var listener: OnCommentListener? = null
        lateinit var lifecycle: LifecycleProvider<ActivityEvent>
        /**
         * -1 picks the Dialog's default theme in build(); the init block starts it at
         * BaseDialogTheme.
         */
        var resStyle: Int = -1

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        @JvmName("setLifecycleFn") fun setLifecycle(value: LifecycleProvider<ActivityEvent>) { lifecycle = value }
        @JvmName("setThemeIdFn") fun setThemeId(value: String) { themeId = value }
        @JvmName("setPreCommentIdFn") fun setPreCommentId(value: String?) { preCommentId = value }
        @JvmName("setPreCommentNoFn") fun setPreCommentNo(value: Int) { preCommentNo = value }
        @JvmName("setListenerFn") fun setListener(value: OnCommentListener?) { listener = value }

        init {
            // The defaults come first, so a resStyle or preCommentNo set in the caller's block is kept.
            this.resStyle = R.style.BaseDialogTheme
            preCommentNo = -1
            this.init()
        }

        fun build() = if (resStyle == -1) {
            CommentDialog(this)
        } else {
            CommentDialog(this, resStyle)
        }

    }

    /**
     * Called only for a response whose status equals StateValue.RESPONSE_OK.
     */
    interface OnCommentListener{
        fun commentSucceed()
    }

}
