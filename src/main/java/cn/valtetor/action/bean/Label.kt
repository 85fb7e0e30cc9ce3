/*
 * Names a label by id and name; isChecked starts at 0, not null.
 */
package cn.valtetor.action.bean

data class Label(
    var label_name: String? = null,
    var isChecked: Int? = 0,
    var label_id: String? = null
)
