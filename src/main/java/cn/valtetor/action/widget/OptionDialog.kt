/*
 * Offers actions on one topic in a full-width sheet pinned to the bottom of the screen: pin or
 * unpin, delete and report. The companion build applies the caller's lambda to a Builder, whose
 * resStyle picks which Dialog constructor runs. onCreate then shows or hides rows based on the
 * owner and publisher flags and wires each row. Pin and delete send a request through
 * RetrofitClient on the io scheduler and handle the response on the main thread. The request stops
 * when the lifecycle provider reaches DESTROY. Success is reported through OnOptionListener and
 * failure as a toast.
 */
package cn.valtetor.action.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.valtetor.action.R
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.cooperation.ResponseModel

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 话题的操作选项对话框：置顶、删除、举报
 */
class OptionDialog : Dialog {

    private val mBuilder: Builder

    private constructor(builder: Builder) : super(builder.context) {
        mBuilder = builder
    }

    private constructor(builder: Builder, resStyle: Int) : super(builder.context, resStyle) {
        mBuilder = builder
    }

    companion object {
        fun build(init: Builder.() -> Unit) = Builder(init).build()
    }

    class Builder(init: Builder.() -> Unit) {
        lateinit var context: Context
        /**
         * themeId and lifecycler are read as soon as delete or pin is tapped, so leaving either
         * unset makes that tap throw.
         */
        lateinit var listener: OnOptionListener
        lateinit var themeId: String
        lateinit var lifecycler: LifecycleProvider<ActivityEvent>
        /**
         * Any nonzero isTop counts as already pinned.
         */
        var isTop = 0
        var isOwner = false
        var isPublisher = false

        // -1 uses the default dialog theme
        var resStyle = R.style.BaseDialogTheme
        /**
         * canOut has no setX function and can only be changed as a property inside the build
         * lambda.
         */
        var canOut = true

        // Callers configure the builder as setX(...) calls; the JVM names keep clear of the property setters.
        @JvmName("setContextFn") fun setContext(value: Context) { context = value }
        @JvmName("setLifecyclerFn") fun setLifecycler(value: LifecycleProvider<ActivityEvent>) { lifecycler = value }
        @JvmName("setListenerFn") fun setListener(value: OnOptionListener) { listener = value }
        @JvmName("setThemeIdFn") fun setThemeId(value: String) { themeId = value }
        @JvmName("setResStyleFn") fun setResStyle(value: Int) { resStyle = value }
        @JvmName("setTopFn") fun setTop(value: Int) { isTop = value }
        @JvmName("setOwnerFn") fun setOwner(value: Boolean) { isOwner = value }
        @JvmName("setPublisherFn") fun setPublisher(value: Boolean) { isPublisher = value }

        init {
            this.init()
        }

        fun build(): OptionDialog {
            // Example: resStyle = -1 builds through the one-argument constructor with the platform
            // default theme; any other value, including the default BaseDialogTheme, is passed on
            // as the style.
            return if (resStyle == -1) OptionDialog(this) else OptionDialog(this, resStyle)
        }
    }

    interface OnOptionListener {
        fun onDeleteSucceed()
        fun onTopSucceed()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_option)
        val window = this.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        setCanceledOnTouchOutside(mBuilder.canOut)

        // The selected state of svDialogTop records whether the topic is pinned; goTop reads it to
        // choose the request value and flips it on success.
        findViewById<SquareView>(R.id.svDialogTop).isSelected = mBuilder.isTop != 0
        findViewById<TextView>(R.id.tvTop).text = if (findViewById<SquareView>(R.id.svDialogTop).isSelected) "取消置顶" else "置顶"
        // The pin row shows only for owners, and delete shows for owners or publishers; report
        // stays visible for everyone.
        if (!mBuilder.isOwner)
            findViewById<LinearLayout>(R.id.llDialogTop).visibility = View.GONE
        if (mBuilder.isPublisher || mBuilder.isOwner)
            findViewById<LinearLayout>(R.id.llDialogDelete).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.llDialogDelete).visibility = View.GONE

        // Each action starts its request and dismisses at once. The response therefore arrives
        // after the dialog has closed, and the caller learns the outcome through OnOptionListener
        // or a toast.
        findViewById<LinearLayout>(R.id.llDialogDelete).setOnClickListener {
            delete()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.llDialogTop).setOnClickListener {
            goTop()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.llDialogReport).setOnClickListener {
            report()
            dismiss()
        }

        findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener {
            dismiss()
        }
    }

    private fun report() {
    }

    private fun delete() {
        // A status equal to RESPONSE_OK counts as success. Any other status shows the server's
        // message, and an error from the stream shows the throwable's message.
        RetrofitClient.getApiService().deleteTheme(mBuilder.themeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mBuilder.lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<ResponseModel> {
                    override fun accept(model: ResponseModel) {
                        if (model.status == StateValue.RESPONSE_OK) {
                            mBuilder.listener.onDeleteSucceed()
                        } else {
                            Toast.makeText(mBuilder.context, model.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }, Consumer<Throwable> { Toast.makeText(mBuilder.context, it.message, Toast.LENGTH_SHORT).show() })
    }

    private fun goTop() {
        // Sends 0 to unpin when the row is currently selected and 1 to pin otherwise. For example,
        // isTop = 2 starts selected and sends 0; on success the row is deselected and relabelled.
        RetrofitClient.getApiService().updateTheme(mBuilder.themeId, if (findViewById<SquareView>(R.id.svDialogTop).isSelected) 0 else 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(mBuilder.lifecycler.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Consumer<ResponseModel> {
                    override fun accept(model: ResponseModel) {
                        if (model.status == StateValue.RESPONSE_OK) {
                            mBuilder.listener.onTopSucceed()
                            findViewById<SquareView>(R.id.svDialogTop).isSelected = !findViewById<SquareView>(R.id.svDialogTop).isSelected
                            findViewById<TextView>(R.id.tvTop).text = if (findViewById<SquareView>(R.id.svDialogTop).isSelected) "取消置顶" else "置顶"
                        } else {
                            Toast.makeText(mBuilder.context, model.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }, Consumer<Throwable> { Toast.makeText(mBuilder.context, it.message, Toast.LENGTH_SHORT).show() })
    }
}
