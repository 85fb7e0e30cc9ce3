package cn.valtetor.action.utils

import cn.valtetor.action.R
import cn.valtetor.action.constant.C

/**
 * 圈子的内置背景：sResList 是打包在应用里的图片，sPathList 是同一下标的背景存到服务器上的地址。
 * 下标 0 是"从相册选择"一项，1..10 是可选的背景
 */
object BackgroundHelp {

    val sResList = intArrayOf(
        R.drawable.circle_bg_0,
        R.drawable.circle_bg_1,
        R.drawable.circle_bg_2,
        R.drawable.circle_bg_3,
        R.drawable.circle_bg_4,
        R.drawable.circle_bg_5,
        R.drawable.circle_bg_6,
        R.drawable.circle_bg_7,
        R.drawable.circle_bg_8,
        R.drawable.circle_bg_9,
        R.drawable.circle_bg_10
    )

    /**
     * The addresses follow the server (C.BASE_URL), so the list is made when it is read.
     */
    val sPathList: () -> List<String> = {
        sResList.indices.map { C.BASE_URL + "oss/preset/circle_bg_$it.png" }
    }

    /**
     * 内置背景地址对应的图片；不是内置背景时为第一张可选背景
     */
    fun replaceRes(path: String?): Int {
        val index = sPathList().indexOf(path)
        return sResList[if (index > 0) index else 1]
    }
}
