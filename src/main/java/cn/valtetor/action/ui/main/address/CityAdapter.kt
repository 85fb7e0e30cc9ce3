/*
 * Binds CitySection items into a sectioned list. Header rows show the section's header text, and
 * other rows show the wrapped City's name, using the two layout ids given to the constructor.
 */
package cn.valtetor.action.ui.main.address

import cn.valtetor.action.R

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<CitySection>)
    : BaseSectionQuickAdapter<CitySection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder?, item: CitySection?) {
        if (item == null || helper == null) return
        helper.setText(R.id.addressItemHeaderTv, item.header)
    }

    override fun convert(helper: BaseViewHolder?, item: CitySection?) {
        if (item == null || helper == null) return
        helper.setText(R.id.addressItemTv, item.t.name)
    }
}
