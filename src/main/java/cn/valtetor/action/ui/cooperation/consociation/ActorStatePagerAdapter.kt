/*
 * Pages through exactly three fragments and titles each page from the shared sign-state list at
 * the same index.
 */
package cn.valtetor.action.ui.cooperation.consociation

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.CommonList

class ActorStatePagerAdapter(fm: FragmentManager, val fragmentList: List<BaseFragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // fragmentList needs at least three entries; the modulo keeps every index in 0..2, so
        // position 4 would show fragment 1.
        return fragmentList[position % 3]
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return CommonList.sSignStateList[position % 3]
    }
}
