/*
 * Shows two circle lists as tabs in a ViewPager, each a NewCircleFragment built with its index and
 * the selected city. The city starts as the intent's "city" extra and can be changed through
 * AddressPickActivity, whose result arrives as an EventBus event. The activity registers with
 * EventBus in initView and unregisters in onDestroy. Tapping a tab header and swiping both restyle
 * the headers through initSubmit or initProcessing.
 */
package cn.valtetor.action.ui.circle.newcircle

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.ui.circle.search.CircleSearchActivity
import cn.valtetor.action.ui.main.address.AddressPickActivity

import kotlinx.android.synthetic.main.activity_new_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewCircleActivity : BaseActivity(){

    override fun needRightImageBtn(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")

    override fun needToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_circle
    }

    private var currentItem = 0
    /**
     * Read lazily, on the first address-pick event that uses it.
     */
    private val userNo by lazy { SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USERNO) }
    /**
     * Index 0 and 1 fragments; the pager adapter holds this same list, so onAddressPick can reach
     * fragment 0 through it.
     */
    private var fragmentList = ArrayList<NewCircleFragment>()
    var localCity = ""
    /**
     * City shown in the header and passed to the fragments; localCity keeps the city the screen
     * was opened with.
     */
    var mCity = ""

    override fun initView() {
        EventBus.getDefault().register(this)
        localCity = intent.getStringExtra("city")
        // mCity is still at its initial value here, so it takes the city from the intent.
        if(mCity == ""){
            mCity = localCity
        }
        Log.e("onAddressPick", mCity)
        city.text = mCity
        toolbar_back_iv.setOnClickListener {
            finish()
        }
        searchCir.setOnClickListener {
            var intent = Intent(this, CircleSearchActivity::class.java)
            var b = Bundle()
            // Search is always opened with the original city, not one picked later.
            b.putString("city",localCity)
            intent.putExtras(b)
            startActivity(intent)
        }
    }
    @SuppressLint("SetTextI18n")
    override fun bindView() {
        // The picked city does not come back as an activity result but through onAddressPick.
        llCity.setOnClickListener {
            val intent = Intent(this, AddressPickActivity::class.java)
            startActivity(intent)
        }
        myCoopProcessingLayout.setOnClickListener {
            initProcessing()
            // Setting the page also fires onPageSelected, which restyles the headers a second
            // time.
            myCoopVp.currentItem = 1
        }

        myCoopWaitSubmitLayout.setOnClickListener {
            initSubmit()
            myCoopVp.currentItem = 0
        }
        // Both fragments receive mCity as it stands when bindView runs; later picks reach only
        // fragment 0.
        fragmentList.add(NewCircleFragment.newInstance(0,mCity))
        fragmentList.add(NewCircleFragment.newInstance(1,mCity))
        val vpAdapter = VpAdapter(supportFragmentManager, fragmentList)
        myCoopVp.adapter = vpAdapter
        // With a limit of 2, both pages stay alive while the user swipes between them.
        myCoopVp.offscreenPageLimit = 2
        myCoopVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                myCoopVp.currentItem = position
                Log.i("--currpage---", "$currentItem")
                // Page 0 highlights the first header, page 1 the second; other positions change
                // nothing.
                when (position) {
                    0 -> {
                        initSubmit()
                    }
                    1 -> {
                        initProcessing()
                    }
                }

            }

        })
    }

    /**
     * MAIN thread mode makes the header text update run on the UI thread; events whose isRefresh
     * is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        if (event.isRefresh) {
            mCity = event.city
            city.text = mCity
            Log.e("onAddressPick", mCity)
            // Only the first tab reloads for the new city.
            fragmentList[0].getLocalCircle(mCity, userNo)
        }
    }

    //待提交
    private fun initSubmit() {
        // Highlights the first header and its underline and greys out the second; initProcessing
        // does the reverse.
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopWaitSubmitLine.visibility = View.VISIBLE
        myCoopProcessingTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopProcessingLine.visibility = View.INVISIBLE
    }

    //提交之后
    fun initProcessing() {
        myCoopWaitSubmitTv.setTextColor(baseGetColor(R.color.gray_color)!!)
        myCoopWaitSubmitLine.visibility = View.INVISIBLE
        myCoopProcessingTv.setTextColor(baseGetColor(R.color.base_color)!!)
        myCoopProcessingLine.visibility = View.VISIBLE
    }


    class VpAdapter(fm: FragmentManager, val fragmentList: ArrayList<NewCircleFragment>) : FragmentStatePagerAdapter(fm) {

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * its pages are rebuilt.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }
}
