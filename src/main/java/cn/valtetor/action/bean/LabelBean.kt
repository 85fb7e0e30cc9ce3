/*
 * Describes a label with type, sex and creation time; every field may be null.
 */
package cn.valtetor.action.bean

data class LabelBean(
    var labelId: String? = null,
    var labelName: String? = null,
    var labelType: Int? = null,
    var sex: Int? = null,
    var createTime: Long? = null
)
