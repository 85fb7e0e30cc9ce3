/*
 * Plain holder that OtherRvAdapter flips in place; isselect starts false.
 */
package cn.valtetor.action.ui.myplaybill

/**
 * 当地行业标准的一项（BillOtheraboutActivity / OtherRvAdapter）：文字 "<序号>.<内容>"，以及是否选中
 */
class OtherSelectBean {
    var text: String? = null
    var isselect: Boolean = false
}
