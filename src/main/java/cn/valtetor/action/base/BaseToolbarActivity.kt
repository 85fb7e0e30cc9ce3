package cn.valtetor.action.base

import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey

/**
 * Screen whose layout carries the toolbar (R.layout.layout_toolbar). The back arrow calls onBack(),
 * the right text and the right icon call onMenuClick(); subclasses override those two.
 */
abstract class BaseToolbarActivity : BaseActivity() {

    override fun needToolbar(): Boolean = false

    override fun needRightImageBtn(): Boolean = false

    /**
     * Clears an EditText's hint while it has focus and puts it back when focus leaves.
     */
    val editFocusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (v is EditText) {
            if (hasFocus) {
                v.tag = v.hint
                v.hint = ""
            } else if (v.tag is CharSequence) {
                v.hint = v.tag as CharSequence
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        getIntentData()
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads the launching intent; runs before the layout and initView.
     */
    open fun getIntentData() {}

    override fun initToolbar() {
        super.initToolbar()
        findViewById<View>(R.id.toolbar_back_iv)?.setOnClickListener { onBack() }
        findViewById<View>(R.id.toolbar_right_tv)?.setOnClickListener { onMenuClick() }
        findViewById<View>(R.id.toolbar_right_iv)?.setOnClickListener { onMenuClick() }
    }

    /**
     * Shows the back arrow (wired to onBack()).
     */
    fun showToolbarBack() {
        findViewById<View>(R.id.toolbar_back_iv)?.visibility = View.VISIBLE
    }

    fun showToolbarBack(@DrawableRes backRes: Int) {
        showToolbarBack()
        findViewById<ImageView>(R.id.toolbar_back_iv)?.setImageResource(backRes)
    }

    /**
     * Back arrow with the given icon, and the right-hand menu icon (wired to onMenuClick()).
     */
    fun showToolbarBack(@DrawableRes backRes: Int, @DrawableRes menuRes: Int) {
        showToolbarBack(backRes)
        setMenuRes(menuRes)
    }

    fun setMenuRes(@DrawableRes res: Int) {
        val menu = findViewById<ImageView>(R.id.toolbar_right_iv) ?: return
        menu.setImageResource(res)
        menu.visibility = View.VISIBLE
    }

    open fun onBack() {
        finish()
    }

    open fun onMenuClick() {}

    fun enterNext(cls: Class<*>, b: Bundle? = null) {
        val intent = Intent(this, cls)
        if (b != null) intent.putExtras(b)
        startActivity(intent)
    }

    fun enterNextForResult(cls: Class<*>, requestCode: Int, b: Bundle? = null) {
        val intent = Intent(this, cls)
        if (b != null) intent.putExtras(b)
        startActivityForResult(intent, requestCode)
    }

    fun startIntentWithBooleanExtra(cls: Class<*>, key: String, value: Boolean) {
        startActivity(Intent(this, cls).putExtra(key, value))
    }

    /**
     * Opens the profile page of the user with this number.
     */
    fun enterPersonInfo(userNo: Int?) {
        val b = Bundle()
        b.putInt(IntentKey.USER_NO, userNo ?: 0)
        startActivity(Intent().setClassName(this, PERSON_PAGE).putExtras(b))
    }

    fun setEditFocusListener(view: EditText) {
        view.onFocusChangeListener = editFocusListener
    }

    fun setEditFocusListener(views: Array<EditText>) {
        views.forEach { setEditFocusListener(it) }
    }

    @JvmName("setEditFocusListenerOn")
    fun Array<EditText>.setEditFocusListener() {
        setEditFocusListener(this)
    }

    companion object {
        const val PERSON_PAGE = "cn.valtetor.action.ui.user.check.PeopleCheckActivity"
    }
}
