/*
 * Pager adapter with exactly four pages; each index is wrapped modulo 4 into both fragmentList and
 * CommonList.sToolsStateList, so each needs at least four entries.
 */
package cn.valtetor.action.ui.tools.coop

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.valtetor.action.base.BaseFragment
import cn.valtetor.action.constant.CommonList

class ToolsStatePagerAdapter(fm: FragmentManager, val fragmentList: List<BaseFragment>) : FragmentPagerAdapter(fm){

    override fun getItem(position: Int): Fragment {
        // Since getCount is 4, positions 0–3 map straight to the first four fragments.
        return fragmentList[position % 4]
    }

    override fun getCount(): Int {
        return 4
    }

    override fun getPageTitle(position: Int): CharSequence {
        return CommonList.sToolsStateList[position % 4]
    }
}
