package cn.valtetor.action.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.valtetor.action.constant.IntentKey

/**
 * Fragment that inflates getLayout() and runs initView() once its view exists (after
 * initPresenter(), which BaseMvpFragment uses).
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int

    abstract fun initView()

    /**
     * Runs after the view is created and before initView.
     */
    open fun initPresenter() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPresenter()
        initView()
    }

    fun showToast(msg: String) {
        val ctx = context ?: return
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    fun goNext(cls: Class<*>, b: Bundle? = null) {
        val intent = Intent(activity, cls)
        if (b != null) intent.putExtras(b)
        startActivity(intent)
    }

    /**
     * Opens the profile page of the user with this number.
     */
    fun goPersonal(userNo: Int) {
        val ctx = activity ?: return
        val b = Bundle()
        b.putInt(IntentKey.USER_NO, userNo)
        startActivity(Intent().setClassName(ctx, BaseToolbarActivity.PERSON_PAGE).putExtras(b))
    }
}
