/*
 * Reads the user's stored profile once, then turns taps on recruit list items into navigation or
 * tip calls on the attached view. init must run before itemClick or applyFor, because it stores
 * the list that their positions index and caches the user type, group flag and ID-card flag from
 * shared preferences. itemClick picks a view route from the user type, the item's schedule_type
 * and its type. applyFor gates applications by the cached flags and user type.
 */
package cn.valtetor.action.ui.crew.state

import android.os.Bundle
import android.text.TextUtils

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.RecruitDetail
import cn.valtetor.action.ui.crew.state.RecruitContract
import cn.valtetor.action.utils.SPUtils

class RecruitListPresenter : BasePresentImpl<RecruitContract.View>(), RecruitContract.Presenter {
    /**
     * Starts at -1 and is overwritten in init. A user type that matches no when branch makes
     * itemClick do nothing, and makes applyFor do nothing beyond its ID-card check.
     */
    private var userType: Int? = -1

    private var mIsHasGroup: Int = 0
    private lateinit var mRecruitList: ArrayList<RecruitDetail>
    /**
     * Stays false for user type 1 because init reads the ID card only for other types, so applyFor
     * shows the verification tip for that type.
     */
    private var mIsHasIdCard: Boolean = false

    override fun init(mRecruitList: ArrayList<RecruitDetail>) {
        this.mRecruitList = mRecruitList
        // mView is asserted non-null, so calling init with no view attached throws.
        mView!!.apply {
            val userInfoSP = SPUtils.getInstance(findContext(), C.USERINFO_SP)!!
            userType = userInfoSP.getInt(C.SP_USER_TYPE)
            mIsHasGroup = userInfoSP.getInt(C.SP_IS_HAVE_GROUP, 0)
            if (userType != -1) {
                userType(userType!!)
            } else {
                showTip("无法读取")
            }
            if (userType != 1) {
                val idCard = userInfoSP.getString(C.SP_ID_CARD, "")
                // An empty stored ID card counts the same as a missing one and leaves the flag
                // false.
                mIsHasIdCard = !TextUtils.isEmpty(idCard)
            }
        }
    }

    override fun itemClick(position: Int) {
        // position indexes the list given to init, so an out-of-range position throws.
        val model = mRecruitList[position]
        val scheduleType = model.schedule_type
        val actorType = model.type
        val crewId = model.crew_id
        val actorRequiredId = model.actor_require_id
        model.actor_require_status
        val orderId = model.order_id
        val myPending = model.is_my
        val sex = model.sex
        // Only user types 1 and 4 are routed, and type 4 passes just the requirement id.
        when (userType) {
            1 -> {
                val mBundle = Bundle()
                mBundle.putString(IntentKey.CREW_ID, crewId)
                mBundle.putString(IntentKey.ACTOR_REQUIRE_ID, actorRequiredId)
                mBundle.putString(IntentKey.ORDER_ID, orderId)
                mBundle.putInt(IntentKey.IS_MY, myPending)
                mBundle.putInt(IntentKey.SEX, sex)
                // Only items where is_my is 1 are routed by schedule_type. A schedule or actor
                // type that matches no branch (for example "3") does nothing.
                if (myPending == 1) {
                    when (scheduleType) {
                        "1" // 招募中
                        ->
                            when (actorType) {
                                1 // "临时"
                                -> {
                                    mView?.recruitTemp(mBundle)
                                }
                                2 // "专业"
                                -> {
                                    mView?.recruitPro(mBundle)
                                }
                            }
                        "2"
                        ->
                            when (actorType) {
                                1 // "临时"
                                -> {
                                    mView?.signTemp(mBundle)
                                }
                                2 // "专业"
                                -> {
                                    mView?.signPro(mBundle)
                                }
                            }
                        "4" // 签约中
                        -> {
                            // With schedule "4", an item of type 1 matches nothing and no route is
                            // called.
                            when (actorType) {
                                2 // "专业"
                                -> {
                                    mView?.signPro(mBundle)
                                }
                            }
                        }
                        "5" // 已完成
                        -> {
                            // Any type other than 1 goes to settledPro, for example type 3.
                            if (actorType == 1) {
                                mView?.settledTem(mBundle)
                            } else {
                                mView?.settledPro(mBundle)
                            }
                        }
                    }
                } else {
                    // Items whose is_my is not 1, for example 0, go to enterEmpty with the same
                    // bundle.
                    mView?.enterEmpty(mBundle)
                }
            }
            4 -> {
                val mBundle = Bundle()
                mBundle.putString(IntentKey.ACTOR_REQUIRE_ID, actorRequiredId)
                mView?.enterCircleJoin(mBundle)
            }
        }
    }

    override fun applyFor(position: Int) {
        // This check runs before the user type is inspected, so it gates every type.
        if (!mIsHasIdCard) {
            mView?.showTip("请实名认证")
            return
        }
        val model = mRecruitList[position]
        val bundle = Bundle()
        bundle.putString(IntentKey.ACTOR_REQUIRE_ID, model.actor_require_id)
        bundle.putString(IntentKey.CREW_ID, model.crew_id)
        when (userType) {
            2 -> {
                // Only a group flag of exactly 1 passes, and the default 0 from init shows the
                // tip.
                if (mIsHasGroup == 1) {
                    bundle.putInt(IntentKey.ACTOR_TYPE, model.type)
                    mView?.leaderApply(bundle)
                } else {
                    mView?.showTip("请在“圈子”中创建“招募圈”，并招募成员，方可申请")
                }
            }
            3 -> {
                // User type 3 may apply only to items of type 2.
                if (model.type == 2) {
                    mView?.professionalApply(bundle)
                } else {
                    mView?.showTip("专业演员不能申请临时角色")
                }
            }
            4 -> {
                // User type 4 is the reverse: type 2 items get a tip and every other type goes to
                // temporaryApply.
                if (model.type == 2) {
                    bundle.putBoolean(IntentKey.IS_PROFESSIONAL, false)
                    mView?.showTip("请联系演员协拍")
                } else {
                    mView?.temporaryApply(bundle)
                }
            }
        }
    }
}
