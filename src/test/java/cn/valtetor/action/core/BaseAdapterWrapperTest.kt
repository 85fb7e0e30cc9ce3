/*
 * Pins down BaseAdapterWrapper's position arithmetic with a small subclass. Head rows come before
 * body rows and foot rows after, so a body row at adapter position p shows data index p minus
 * headCount. Item clicks report that data index, not the adapter position. A real RecyclerView is
 * measured and laid out so that view holders exist to tap.
 */
package cn.valtetor.action.core

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.valtetor.action.base.BaseAdapterWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Header/body/footer positions and the data index a row tap reports. */
@RunWith(RobolectricTestRunner::class)
class BaseAdapterWrapperTest {

    class Names : BaseAdapterWrapper<String>() {
        override fun getItemLayout(): Int = android.R.layout.simple_list_item_1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // Only body holders are bound, shifted back by headCount; head and foot holders are
            // left as they are.
            if (holder is BodyHolder) (holder.itemView as TextView).text = mDataList[position - headCount]
        }
    }

    @Test
    fun headerShiftsBodyRowsAndTapsReportDataIndex() {
        val ctx = RuntimeEnvironment.getApplication()
        val adapter = Names()
        val source = mutableListOf("a", "b", "c")
        adapter.refreshData(source)
        // size stays 3 after the source list is cleared, which shows the adapter does not share
        // that list.
        source.clear()
        adapter.addHead(TextView(ctx))
        adapter.addFoot(TextView(ctx))
        assertEquals(3, adapter.size)
        // One head plus three body rows plus one foot gives 5.
        assertEquals(5, adapter.itemCount)
        assertEquals(listOf(BaseAdapterWrapper.TYPE_HEAD, BaseAdapterWrapper.TYPE_BODY, BaseAdapterWrapper.TYPE_BODY,
            BaseAdapterWrapper.TYPE_BODY, BaseAdapterWrapper.TYPE_FOOT), (0 until 5).map { adapter.getItemViewType(it) })

        val taps = ArrayList<Int>()
        adapter.addItemClickListener(object : BaseAdapterWrapper.OnItemClickListener {
            override fun itemClick(position: Int) { taps.add(position) }
        })
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = adapter
        val root = FrameLayout(ctx)
        root.addView(list)
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        // Without a measure and layout pass the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition would return null.
        root.layout(0, 0, 480, 800)

        // Adapter position 2 minus one head gives data index 1, which is "b".
        val row = list.findViewHolderForAdapterPosition(2)!!
        assertTrue(row is BaseAdapterWrapper.BodyHolder)
        assertEquals("b", (row.itemView as TextView).text.toString())
        row.itemView.performClick()
        assertEquals(listOf(1), taps)

        adapter.removeData(0)
        assertEquals("b", adapter.getDataInPosition(0))
        // Removing "a" leaves 1 + 2 + 1 = 4 items, and "b" becomes data index 0.
        assertEquals(4, adapter.itemCount)
    }
}
