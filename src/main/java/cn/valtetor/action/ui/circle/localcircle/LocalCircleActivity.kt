/*
 * Shows a city's local circles in a two-page pager where page 0 is the recruit circle and page 1
 * the interest circle, each a NewCircleFragment created with the current city. bindView builds
 * both fragments from mCity, so it relies on initView having set mCity first. A tab tap moves the
 * pager and enlarges that tab's label, and a swipe calls the same resize helpers, so the labels
 * and the page stay matched. A city picked elsewhere arrives as an EventBus event, registered in
 * initView and unregistered in onDestroy, and reloads both pages with the new city and the stored
 * user number.
 */
package cn.valtetor.action.ui.circle.localcircle

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.util.TypedValue
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.ui.circle.newcircle.NewCircleFragment
import cn.valtetor.action.ui.main.address.AddressPickActivity
import kotlinx.android.synthetic.main.activity_local_circle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalCircleActivity : BaseActivity() {

    override fun needRightImageBtn(): Boolean {
        return false
    }

    override fun needToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_circle
    }

    /**
     * localCity is the city from the intent; mCity is the city on screen. mCity starts as
     * localCity and is replaced by address picks, so the mine screen gets localCity while search
     * gets mCity.
     */
    var localCity: String = ""
    var mCity: String = ""
    private var fragmentList = ArrayList<NewCircleFragment>()
    private var currentItem = 0
    /**
     * Read from the user-info preferences only on first use, which is the first refresh event in
     * onAddressPick.
     */
    private val userNo by lazy { SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USERNO) }

    override fun initView() {
        EventBus.getDefault().register(this)

        localCity = intent.getStringExtra("city")
        // mCity is still empty on first setup, so it takes the intent city: extra "X" shows "X" on
        // the label.
        if (mCity == "") {
            mCity = localCity
        }

        Log.e("onAddressPick", mCity)

        city.text = mCity
        toolbar_back_iv.setOnClickListener {
            finish()
        }
    }

    override fun bindView() {
        city.setOnClickListener {
            // The chosen city comes back through onAddressPick as an event, not through
            // onActivityResult.
            var intent = Intent(this@LocalCircleActivity, AddressPickActivity::class.java)
            startActivity(intent)
        }
        //去我的圈
        tvGoMine.setOnClickListener {
            val b = Bundle()
            b.putString("city", localCity)
            var intent = Intent(this@LocalCircleActivity, MineCircleActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
            // Finishing here makes the local and mine screens replace each other instead of
            // stacking.
            finish()
        }

        tvInterestCircle.setOnClickListener {
            interestCircle()
            vpPager.currentItem = 1
        }
        tvRecruitCircle.setOnClickListener {
            recruitCircle()
            vpPager.currentItem = 0
        }

        searchCir.setOnClickListener {
            var intent = Intent(this@LocalCircleActivity, FindCircleActivity::class.java)
            var b = Bundle()
            b.putString("city", mCity)
            intent!!.putExtras(b)
            startActivity(intent)
        }

        // Index order must stay 0 = recruit, 1 = interest, because the tab listeners,
        // onPageSelected and onAddressPick all use these indexes.
        fragmentList.add(NewCircleFragment.newInstance(0, mCity))
        fragmentList.add(NewCircleFragment.newInstance(1, mCity))

        //viewpager适配器
        val vpAdapter = VpAdapter(supportFragmentManager, fragmentList)

        vpPager.setAdapter(vpAdapter)
        // The limit is above the page count of two, so neither page is destroyed when it is off
        // screen.
        vpPager.setOffscreenPageLimit(3)

        vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                vpPager.setCurrentItem(position)
                Log.i("--currpage---",currentItem.toString())
                when (position) {
                    0 -> {
                        recruitCircle()
                    }
                    1 -> {
                        interestCircle()
                    }
                }
            }
        })
    }

    //点击兴趣圈
    private fun interestCircle() {
        tvRecruitCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        tvInterestCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
    }

    //点击招募圈
    private fun recruitCircle() {
        tvRecruitCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
        tvInterestCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
    }

    /**
     *接收广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
        // Events without the refresh flag are ignored, so the city and the lists stay as they are.
        if (event.isRefresh) {
            mCity = event.city
            city.text = mCity
            Log.e("onAddressPick", mCity)
            //重新获取数据
            fragmentList[0].getLocalCircle(mCity, userNo)
            fragmentList[1].getLocalCircle(mCity, userNo)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    class VpAdapter(fm: FragmentManager, val fragmentList: ArrayList<NewCircleFragment>) : FragmentStatePagerAdapter(fm) {
        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so it rebuilds the pages.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // Returns the same fragment instances held in the list, which onAddressPick calls
            // directly.
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList!!.size
        }
    }
}
