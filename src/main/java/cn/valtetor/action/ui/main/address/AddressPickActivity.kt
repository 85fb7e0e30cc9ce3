package cn.valtetor.action.ui.main.address

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.widget.QuickLocationBar
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find

/**
 * 城市选择: the cities the service runs in (CommonList.sCityList) under their initial letters, the
 * letter bar jumps to a letter. A tapped city is posted as AddressPickEvent(true, city) to every
 * screen that listens (home lists, circles, profile address) and the picker closes.
 */
class AddressPickActivity : BaseActivity() {

    /** isRefresh: a city was picked; city: its name as CommonList.sCityList writes it (e.g. "杭州市"). */
    class AddressPickEvent(val isRefresh: Boolean, val city: String)

    override fun needToolbar(): Boolean = true

    override fun needRightImageBtn(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_address_pick

    private lateinit var mSections: List<CitySection>

    override fun initView() {
        backUpView?.setImageResource(R.drawable.backup_black_bg)
        getTitleTv()?.setText(R.string.home_pick_city)

        val cities = CommonList.sCityList.map { City(it, pinyin(it)) }.sorted()
        val sections = ArrayList<CitySection>()
        cities.groupBy { it.pinyi.take(1).uppercase() }.forEach { (letter, list) ->
            sections.add(CitySection(true, letter))
            list.forEach { sections.add(CitySection(it)) }
        }
        mSections = sections

        val rv = find<RecyclerView>(R.id.addressPickRv)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = CityAdapter(R.layout.item_address_pick, R.layout.item_address_pick_header, mSections)
        adapter.setOnItemClickListener { _, _, position ->
            val section = mSections[position]
            if (!section.isHeader) {
                EventBus.getDefault().post(AddressPickEvent(true, section.t.name))
                finish()
            }
        }
        rv.adapter = adapter
    }

    override fun bindView() {
        val rv = find<RecyclerView>(R.id.addressPickRv)
        find<QuickLocationBar>(R.id.addressPickLetterBar).setLetterTouchListener(object : QuickLocationBar.OnTouchLetterChangedListener {
            override fun touchLetterChanged(letter: String) {
                val index = if (letter == "#") 0 else mSections.indexOfFirst { it.isHeader && it.header == letter }
                if (index >= 0) {
                    (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
                }
            }
        })
    }

    companion object {
        /** Place names read these characters otherwise than their first dictionary reading. */
        private val PLACE_READINGS = mapOf('重' to "chong", '厦' to "xia", '长' to "chang", '蚌' to "beng", '六' to "lu")

        /** Toneless pinyin of a city name, e.g. "杭州市" → "hangzhoushi". */
        fun pinyin(name: String): String {
            val format = HanyuPinyinOutputFormat().apply {
                caseType = HanyuPinyinCaseType.LOWERCASE
                toneType = HanyuPinyinToneType.WITHOUT_TONE
            }
            val sb = StringBuilder()
            name.forEachIndexed { i, c ->
                val place = if (i == 0) PLACE_READINGS[c] else null
                val readings = place?.let { arrayOf(it) } ?: PinyinHelper.toHanyuPinyinStringArray(c, format)
                sb.append(readings?.firstOrNull() ?: c.lowercaseChar().toString())
            }
            return sb.toString()
        }
    }
}
