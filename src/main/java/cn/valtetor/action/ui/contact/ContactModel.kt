package cn.valtetor.action.ui.contact

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * One phone number of a contact on the device; the index bar sorts and groups by the name.
 */
class ContactModel(val name: String, val phone: String) : BaseIndexPinyinBean() {
    override fun getTarget(): String = name
}
