/*
 * Hosts three MyCoopFragment pages in a ViewPager under a three-tab header: waiting for
 * submission, processing and complete. bindView creates the pages as types 0, 1 and 2, in that
 * order, so page position equals type. Tapping a tab restyles the header first and then moves the
 * pager. A swipe reaches onPageSelected, which applies the same styling for the new position. The
 * selected tab has base_color text and a visible underline, and the other two have gray text and
 * an INVISIBLE underline.
 */
package cn.valtetor.action.ui.cooperation

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import kotlinx.android.synthetic.main.my_cooperation_layout.*

/**
 *  describe： 我的合作 activity
 */
class MyCooperationActivity : BaseActivity() {
    private var fragmentList = ArrayList<MyCoopFragment>()
    // Last selected page, updated only in onPageSelected.
    private var currentItem: Int = 0
    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
       return true
    }

    override fun getLayoutId(): Int {
        return R.layout.my_cooperation_layout
    }

    override fun initView() {
        backUpView!!.setImageResource(R.drawable.backup_black_bg)
        getTitleTv()!!.text = "我的合作"
    }

    override fun bindView() {
        // The tab is styled before the page changes. If the page really changes, onPageSelected
        // restyles it to the same state.
        myCoopCompleteLayout.setOnClickListener {
            initComplete()
            myCoopVp.currentItem = 2
        }

        myCoopProcessingLayout.setOnClickListener {
            initProcessing()
            myCoopVp.currentItem = 1
        }

        myCoopWaitSubmitLayout.setOnClickListener {
            initSubmit()
            myCoopVp.currentItem = 0
        }

        // List order sets both the pager position and each fragment's type: 0 waiting, 1
        // processing, 2 complete.
        fragmentList.add(MyCoopFragment.newInstance(0))
        fragmentList.add(MyCoopFragment.newInstance(1))
        fragmentList.add(MyCoopFragment.newInstance(2))

        val myCoopVpAdapter = VpAdapter(supportFragmentManager, fragmentList)
        myCoopVp.adapter = myCoopVpAdapter
        // A limit of 3 is at least the page count, so all three fragments stay alive and none
        // reloads its list after a swipe.
        myCoopVp.offscreenPageLimit = 3
        myCoopVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                myCoopVp.currentItem = position
                Log.i("--currpage---",""+currentItem)
                // Maps the page position to the matching tab style, the same mapping the tab
                // clicks use.
                when (position) {
                    0 -> { initSubmit() }
                    1 -> { initProcessing() }
                    2 -> { initComplete() }
                }
            }

        })

    }

    // INVISIBLE, unlike GONE, keeps the underline's space, so the header layout stays put when the
    // selection moves.
    private fun initSubmit() {
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopWaitSubmitLine.visibility = View.VISIBLE

        myCoopProcessingTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopProcessingLine.visibility = View.INVISIBLE

        myCoopCompleteTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopCompleteLine.visibility = View.INVISIBLE

    }

    fun initProcessing() {
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopWaitSubmitLine.visibility = View.INVISIBLE

        myCoopProcessingTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopProcessingLine.visibility = View.VISIBLE

        myCoopCompleteTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopCompleteLine.visibility = View.INVISIBLE

    }

    fun initComplete() {
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopWaitSubmitLine.visibility = View.INVISIBLE

        myCoopProcessingTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopProcessingLine.visibility = View.INVISIBLE

        myCoopCompleteTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopCompleteLine.visibility = View.VISIBLE

    }

    // Serves fragments that already exist instead of building them on demand.
    class VpAdapter(fm: FragmentManager, val fragmentList: ArrayList<MyCoopFragment>) :
        FragmentStatePagerAdapter(fm) {

        override fun getItemPosition(`object`: Any?): Int {
            // POSITION_NONE marks every page as changed, so a notifyDataSetChanged call would
            // rebuild all pages.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // Returns the same instance for a position every time, for example fragmentList[1] for
            // the processing page.
            return fragmentList[position]

        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

}
