package cn.valtetor.action.core

import android.widget.ImageView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.base.mvp.BaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The order the screens rely on: layout, presenter (made from the type argument and attached),
 * initView, bindView; the toolbar back calls onBack; the presenter lets go on destroy. BaseActivity
 * screens that ask for a toolbar get one.
 */
@RunWith(RobolectricTestRunner::class)
class BaseMvpActivityTest {

    interface SampleView : BaseView

    class SamplePresenter : BasePresentImpl<SampleView>() {
        var viewAtInitData: SampleView? = null
        override fun initData() { viewAtInitData = mView }
        fun view(): SampleView? = mView
    }

    class SampleActivity : BaseMvpActivity<SampleView, SamplePresenter>(), SampleView {
        val calls = ArrayList<String>()
        override fun getLayoutId(): Int { calls.add("layout"); return R.layout.layout_toolbar }
        override fun initView() { calls.add("initView:" + (mPresenter?.viewAtInitData === this)); showToolbarBack() }
        override fun bindView() { calls.add("bindView") }
        override fun onBack() { calls.add("onBack") }
    }

    class PlainActivity : BaseActivity() {
        override fun getLayoutId(): Int = android.R.layout.simple_list_item_1
        override fun needToolbar(): Boolean = true
        override fun needRightImageBtn(): Boolean = false
        override fun initView() { getTitleTv()!!.text = "title" }
        override fun bindView() {}
    }

    /** A BaseActivity asking for a toolbar its layout lacks gets one: back arrow (closes) and title. */
    @Test
    fun givesAToolbarToALayoutWithout() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        assertEquals("title", activity.getTitleTv()!!.text.toString())
        activity.backUpView!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun createsPresenterBeforeInitViewAndWiresTheToolbar() {
        val controller = Robolectric.buildActivity(SampleActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf("layout", "initView:true", "bindView"), activity.calls)

        activity.findViewById<ImageView>(R.id.toolbar_back_iv).performClick()
        assertEquals("onBack", activity.calls.last())

        val presenter = activity.mPresenter!!
        controller.destroy()
        assertNull(presenter.view())
        assertTrue(activity.isDestroyed)
    }
}
