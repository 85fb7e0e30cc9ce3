/*
 * Holds fixed Chinese label lists and one color-resource array as singleton values shared by the
 * whole process; each list is a mutable ArrayList, so a caller that adds or removes entries
 * changes it for every other reader.
 */
package cn.valtetor.action.constant

import cn.valtetor.action.R

object CommonList {
    val sBillTypeList = arrayListOf(
        "电视剧",
        "网络剧",
        "院线电影",
        "网络电影",
        "综艺",
        "舞台剧",
        "其他"
    )

    val sBillThemeList = arrayListOf(
        "古装", "现代", "当代", "爱情", "喜剧",
        "科幻", "奇幻", "宫廷", "武侠", "神话",
        "历史", "都市", "农村", "家庭", "战争",
        "军旅", "罪案", "偶像", "青春", "校园"
    )

    val sShootStateList = arrayListOf(
        "前期筹备",
        "拍摄中",
        "拍摄完成"
    )

    val sActorTypeList = arrayListOf(
        "临时演员",
        "角色演员"
    )

    /**
     * Short forms of sActorTypeList in the same order, so index 1 gives 角色 for 角色演员.
     */
    val sActorTypeSingleList = arrayListOf(
        "临时",
        "角色"
    )

    val sSexList = arrayListOf(
        "男",
        "女"
    )

    /**
     * Index 0, 全部 (all), sits ahead of the four concrete states.
     */
    val sScheduleTypeList = arrayListOf(
        "全部",
        "招募中",
        "进行中",
        "已完成",
        "已取消"
    )

    val sSignStateList = arrayListOf(
        "待签到",
        "拍摄中",
        "已收工"
    )

    val sToolsStateList = arrayListOf(
        "待认领",
        "待签到",
        "拍摄中",
        "已收工"
    )

    /**
     * Three color resource ids, matching the three labels in sSignStateList by position: 0 lines
     * up with 待签到, 2 with 已收工.
     */
    val sSignStateColorList = intArrayOf(
        R.color.base_color,
        R.color.color_333333,
        R.color.color_bcbcbc
    )

    val sUserType = arrayListOf(
        "副导演",
        "演员协拍",
        "专业演员",
        "临时演员"
    )

    val sCityList = arrayListOf(
        "杭州市",
        "北京市",
        "重庆市",
        "宁波市",
        "厦门市",
        "漳州市"
    )

    val sConfirmList = arrayListOf(
        "是",
        "否"
    )
}
