/*
 * Pages a fixed list of fragments in a pager, one per date, and labels each page from its matching
 * "yyyy-MM-dd" title. The fragment and title lists are matched by position, so they need the same
 * length.
 */
package cn.valtetor.action.ui.cooperation.consociation

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.valtetor.action.ui.cooperation.consociation.state.UserStateFragment

import java.text.SimpleDateFormat

class ConsociationPagerAdapter(
        fm: FragmentManager,
        private val fragmentList: List<Fragment>,
        private val titleList: List<String>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    // Titles are "yyyy-MM-dd" dates; today, tomorrow and the day after get a label
    override fun getPageTitle(position: Int): CharSequence {
        // Each branch formats the current time with a new formatter in the device's default time
        // zone. The day offsets in milliseconds, 86,400,000 and 172,800,000, fit in an Int.
        return if (SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) == titleList[position]) {
            // substring(5) drops the "yyyy-" prefix and keeps "MM-dd", so a title is shown as its
            // month and day followed by the label.
            titleList[position].substring(5) + "今天"
        } else if (SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 1000 * 60 * 60 * 24) == titleList[position]) {
            titleList[position].substring(5) + "明天"
        } else if (SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2) == titleList[position]) {
            titleList[position].substring(5) + "后天"
        } else {
            // Any other date gets no label; a title shorter than five characters would throw here.
            titleList[position].substring(5)
        }
    }
}
