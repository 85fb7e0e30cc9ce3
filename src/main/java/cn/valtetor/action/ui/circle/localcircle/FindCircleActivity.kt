/*
 * Circle search screen for one city, showing two NewCircleFragment pages in a ViewPager, each with
 * a tab label above it. The city starts as the "city" intent extra. It can be changed through
 * AddressPickActivity, whose AddressPickEvent arrives over EventBus and reloads both pages. Typing
 * non-empty text reloads both pages with that text as a query. The tab label sizes follow the
 * current page, whether it is changed by a tap or a swipe.
 */
package cn.valtetor.action.ui.circle.localcircle

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.ui.circle.newcircle.NewCircleFragment
import cn.valtetor.action.ui.main.address.AddressPickActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_find_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindCircleActivity : BaseActivity() {
  override fun needRightImageBtn(): Boolean {
    return false
  }

  override fun needToolbar(): Boolean {
    return false
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_find_circle
  }

  var localCity = ""
  var mCity = ""
  /**
   * Registers with EventBus so onAddressPick can receive city changes; onDestroy unregisters.
   */
  override fun initView() {
    EventBus.getDefault().register(this)
    localCity = intent.getStringExtra("city")
    // Fills mCity only while no city has been picked, so a city set by onAddressPick is not
    // overwritten.
    if (mCity == "") {
      mCity = localCity
    }
    Log.e("onAddressPick", mCity)
    city.text = mCity
  }

  override fun bindView() {
    city.setOnClickListener {
      var intent = Intent(this, AddressPickActivity::class.java)
      startActivity(intent)
    }
    tvClear.setOnClickListener {
      etSearchCir.setText("")
    }
    tvCancle.setOnClickListener {
      finish()
    }
    etSearchCir.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // Each edit with non-empty text reloads both pages with the city, the user number and the
      // query. Clearing the field does not trigger a reload.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(etSearchCir.text.toString()))
        {
          // Index 0 is the recruit page and index 1 the interest page, matching the tab handlers
          // below.
          fragmentList.get(0).getLocalCircle(mCity, userNo, etSearchCir.text.toString())
          fragmentList.get(1).getLocalCircle(mCity, userNo, etSearchCir.text.toString())
        }
      }

    })
    tvInterestCircle.setOnClickListener {
      interestCircle()
      vpPager.setCurrentItem(1)
    }
    tvRecruitCircle.setOnClickListener {
      recruitCircle()
      vpPager.setCurrentItem(0)
    }
    // Pages are built from the current mCity, so this relies on initView having set it first.
    fragmentList.add(NewCircleFragment.newInstance(0, mCity))
    fragmentList.add(NewCircleFragment.newInstance(1, mCity))
    val fragmentManager = supportFragmentManager
    val vpAdapter = VpAdapter(fragmentManager, fragmentList)
    vpPager.adapter = vpAdapter
    // A limit of 3 exceeds the two pages, so neither page is destroyed off screen and both stay
    // available for reloads.
    vpPager.offscreenPageLimit = 3
    vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      // Page 0 enlarges the recruit label to 17sp and page 1 the interest label, with the other
      // label at 13sp.
      override fun onPageSelected(position: Int) {
        currentItem = position
        vpPager.setCurrentItem(position)
        Log.i("--currpage---", currentItem.toString())
        when (position) {
          0 -> {
            recruitCircle()
          }
          1 -> {
            interestCircle()
          }
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
      }

    })

  }

  private var currentItem = 0
  /**
   * Read from shared preferences on first use; the !! throws if getInstance returns null.
   */
  private val userNo by lazy { SPUtils.getInstance(this, C.USERINFO_SP)!!.getInt(C.SP_USERNO) }

  private fun interestCircle() {
    tvRecruitCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP,13F)
    tvInterestCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17F)
  }

  private fun recruitCircle() {
    tvRecruitCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17F)
    tvInterestCircle.setTextSize(TypedValue.COMPLEX_UNIT_SP,13F)
  }

  private var fragmentList: ArrayList<NewCircleFragment> = arrayListOf()

  class VpAdapter(fm: FragmentManager, val fragmentList: ArrayList<NewCircleFragment>) :
    FragmentStatePagerAdapter(fm) {
    // POSITION_NONE makes every page be recreated whenever the adapter is notified of a data
    // change.
    override fun getItemPosition(`object`: Any): Int {
      return PagerAdapter.POSITION_NONE
    }

    override fun getItem(item: Int): Fragment {
      return fragmentList[item]
    }

    override fun getCount(): Int {
      return fragmentList.size
    }
  }

  /**
   * Runs on the main thread. Only events with isRefresh set update the city label and reload both
   * pages, without a search query.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAddressPick(event: AddressPickActivity.AddressPickEvent) {
    if (event.isRefresh) {
      mCity = event.city
      city.text = mCity
      Log.e("onAddressPick", mCity)
      fragmentList.get(0).getLocalCircle(mCity, userNo)
      fragmentList.get(1).getLocalCircle(mCity, userNo)
    }
  }


  /**
   * Unregisters to match the register call in initView, so EventBus stops delivering to this
   * destroyed activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }
}
