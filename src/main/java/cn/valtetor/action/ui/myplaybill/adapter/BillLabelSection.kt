/*
 * Mutable holder that BillLabelAdapter toggles in place through isChecked.
 */
package cn.valtetor.action.ui.myplaybill.adapter

/**
 * 题材选择中的一项（BillLabelAdapter）：在 billThemeItem 中的位置、名称、是否选中
 */
class BillLabelSection {
    var position: Int = 0
    var labelname: String = ""
    var isChecked: Boolean = false
}
