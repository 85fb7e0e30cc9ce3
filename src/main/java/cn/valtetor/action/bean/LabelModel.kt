/*
 * Groups two mutable lists of Label: the ordinary labels and the special ones.
 */
package cn.valtetor.action.bean

data class LabelModel(
    var labelList: ArrayList<Label>,
    var specialList: ArrayList<Label>
)
