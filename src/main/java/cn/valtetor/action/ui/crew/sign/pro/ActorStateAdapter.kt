/*
 * Supplies a ViewPager with a fixed list of StateFragment pages, taking each tab title from a
 * parallel list at the same index.
 */
package cn.valtetor.action.ui.crew.sign.pro

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.valtetor.action.ui.detail.director.signpro.state.StateFragment

class ActorStateAdapter(
    fm: FragmentManager,
    val mTitleList: List<String>,
    val mFragmentList: List<StateFragment>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * mTitleList must be at least as long as mFragmentList, because getCount follows the fragment
     * list.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return mTitleList[position]
    }
}
