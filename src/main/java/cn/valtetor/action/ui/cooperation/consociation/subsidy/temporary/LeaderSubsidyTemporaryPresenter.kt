/*
 * Reads the current user's profile from the user-info preferences when initData runs and passes it
 * to the view through leaderInfo.
 */
package cn.valtetor.action.ui.cooperation.consociation.subsidy.temporary

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.utils.SPUtils

class LeaderSubsidyTemporaryPresenter :
    BasePresentImpl<LeaderSubsidyTemporaryContract.View>(),
    LeaderSubsidyTemporaryContract.Presenter {
    private var mUserNo: Int = 0

    override fun initData() {

        // Needs an attached view; the non-null assertions throw if mView or the preferences
        // instance is null.
        val userInfoUtils = SPUtils.getInstance(mView!!.findContext(), C.USERINFO_SP)!!

        //userNo
        mUserNo = userInfoUtils.getInt(C.SP_USERNO)

        // Missing keys fall back to an empty string for text values and to 0 for age and sex.
        val headerImg: String = userInfoUtils.getString(C.SP_USER_HEADERIMG, "")
        val nickname: String = userInfoUtils.getString(C.SP_USER_NICKNAME, "")
        val location: String = userInfoUtils.getString(C.SP_USER_LOCTION_PROVINCE, "")
        val age: Int = userInfoUtils.getInt(C.SP_USER_AGE, 0)
        val sex: Int = userInfoUtils.getInt(C.SP_USER_SEX, 0)

        mView?.leaderInfo(headerImg, nickname, location, age, sex, mUserNo)
    }
}
