/*
 * Pager adapter that shows one RecruitListFragment per position and takes each tab's title from
 * the title list at the same index. Titles are expected in yyyy-MM-dd form. Each title is compared
 * with today, tomorrow and the day after, formatted the same way. substring(5) then cuts it to its
 * MM-dd part, and a matching day label is appended.
 */
package cn.valtetor.action.ui.crew

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import cn.valtetor.action.ui.crew.state.RecruitListFragment

import java.text.SimpleDateFormat

class DatePageAdapter(fm: FragmentManager, private var fragmentList: List<RecruitListFragment>, private var titleList: List<String>): FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    override fun getPageTitle(position: Int): CharSequence {
        // The day offsets are whole days in milliseconds. 24*3600*1000 is 86,400,000, and two days
        // is 172,800,000, which still fits in an Int.
        return when(SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())){
            titleList[position] -> titleList[position].substring(5) + "今天"
            else ->
                when(SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()+1*24*3600 * 1000)){
                    titleList[position] -> titleList[position].substring(5)+"明天"
                    else ->
                        when (SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 2 * 24 * 3600 * 1000)) {
                            titleList[position] -> titleList[position].substring(5)+"后天"
                            else->titleList[position].substring(5)
                        }
                }

        }
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a replaced
     * fragment list is shown.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
}
