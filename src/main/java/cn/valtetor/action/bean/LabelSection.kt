package cn.valtetor.action.bean

/**
 * One label in the label picker (LabelAdapter): the label and whether the user has checked it.
 */
class LabelSection {
    var labelInfo: LabelBean? = null
    var isChecked: Boolean? = false
}
