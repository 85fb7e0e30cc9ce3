package cn.valtetor.action.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.valtetor.action.R

import io.reactivex.disposables.Disposable

/**
 * Root of every screen. onCreate inflates getLayoutId(), then runs initPresenter(), initView() and
 * bindView() in that order.
 *
 * The toolbar (R.layout.layout_toolbar: toolbar_root, toolbar_back_iv, toolbar_title_tv,
 * toolbar_right_tv, toolbar_right_iv) either comes with the screen's own layout (an include) or,
 * when needToolbar() is true and the layout has none, is put above the layout here. backUpView and
 * getTitleTv() are its back arrow and title; the back arrow closes the screen until a subclass sets
 * its own click.
 */
abstract class BaseActivity : AppCompatActivity() {

    val TAG: String = javaClass.simpleName

    /**
     * Streams a screen starts by hand; they are disposed in onDestroy.
     */
    val mDisposableList: MutableList<Disposable> = ArrayList()

    var backUpView: ImageView? = null
        private set
    private var titleTv: TextView? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun bindView()

    abstract fun needToolbar(): Boolean

    abstract fun needRightImageBtn(): Boolean

    /**
     * Runs after the layout is set and before initView.
     */
    open fun initPresenter() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initToolbar()
        initPresenter()
        initView()
        bindView()
    }

    protected open fun initToolbar() {
        if (needToolbar() && findViewById<View>(R.id.toolbar_root) == null && findViewById<View>(R.id.toolbar_back_iv) == null) {
            val content = findViewById<ViewGroup>(android.R.id.content)
            val page = content.getChildAt(0)
            content.removeView(page)
            val frame = LinearLayout(this)
            frame.orientation = LinearLayout.VERTICAL
            layoutInflater.inflate(R.layout.layout_toolbar, frame, true)
            frame.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            setContentView(frame)
        }
        backUpView = findViewById(R.id.toolbar_back_iv)
        titleTv = findViewById(R.id.toolbar_title_tv)
        if (needToolbar()) {
            backUpView?.visibility = View.VISIBLE
            backUpView?.setOnClickListener { finish() }
            val label = packageManager.getActivityInfo(componentName, 0).labelRes
            if (label != 0 && titleTv?.text.isNullOrEmpty()) {
                titleTv?.setText(label)
            }
        }
        if (needRightImageBtn()) {
            findViewById<View>(R.id.toolbar_right_iv)?.visibility = View.VISIBLE
        }
    }

    fun getTitleTv(): TextView? = titleTv

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun startIntent(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun baseGetColor(@ColorRes id: Int): Int? = ContextCompat.getColor(this, id)

    fun isEmpty(s: String?): Boolean = s == null || s.trim().isEmpty()

    /**
     * Keeps the soft keyboard from opening when the screen starts.
     */
    fun hideInputBoard() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Hides the soft keyboard now (e.g. before a picker opens).
     */
    fun hideBorad() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = (currentFocus ?: window.decorView).windowToken
        imm.hideSoftInputFromWindow(token, 0)
    }

    override fun onDestroy() {
        mDisposableList.filter { !it.isDisposed }.forEach { it.dispose() }
        mDisposableList.clear()
        super.onDestroy()
    }
}
