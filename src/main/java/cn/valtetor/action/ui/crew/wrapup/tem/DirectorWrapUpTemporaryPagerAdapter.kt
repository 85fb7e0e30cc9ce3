/*
 * Backs a view pager with a fixed list of WrapStateFragment pages, each titled by the entry at the
 * same index in titleList.
 */
package cn.valtetor.action.ui.crew.wrapup.tem

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.valtetor.action.ui.crew.wrapup.tem.state.WrapStateFragment

class DirectorWrapUpTemporaryPagerAdapter(
    fm: FragmentManager,
    private val fragmentList: MutableList<WrapStateFragment>,
    val titleList: MutableList<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int = fragmentList.size

    /**
     * Titles are looked up by page index, so titleList needs at least as many entries as
     * fragmentList.
     */
    override fun getPageTitle(position: Int): CharSequence = titleList[position]
}
