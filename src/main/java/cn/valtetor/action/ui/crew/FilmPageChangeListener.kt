/*
 * Acts only when a page is selected. Each newly selected page posts NextStepModel(true, false) on
 * the default EventBus, and the scroll callbacks do nothing.
 */
package cn.valtetor.action.ui.crew

import android.support.v4.view.ViewPager

import org.greenrobot.eventbus.EventBus

/**
 * 切换日期页：新的一页还没有选中项，底部“全选”复位，“下一步”可用（FilmDetailActivity.canNextStep）
 */
class FilmPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        EventBus.getDefault().post(NextStepModel(true, false))
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
