/*
 * Supplies a fixed list of fragments to a view pager, one page per list entry, and titles each
 * page from CommonList.sSignStateList.
 */
package cn.valtetor.action.ui.cooperation.consociation.sign

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.CommonList

class ActorSignPageAdapter(
    fm: FragmentManager,
    private val fragmentList: List<BaseFragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The title index wraps every three pages, so position 4 reads entry 1 of sSignStateList.
        return CommonList.sSignStateList[position % 3]
    }
}
