/*
 * Decides which screen a tapped cooperation schedule entry opens, from a copy of the entries plus
 * the salaries, tools flag and user role that init stores. init must run before enterNext, because
 * it reads the user number and role type from the USERINFO_SP preferences through the attached
 * view and then reports the role with showRole. enterNext puts the requirement id and both
 * salaries into a Bundle. It then either passes that Bundle to enterToolsList with crew data, or
 * routes it by role, schedule_type and type to one of the view's enter methods.
 */
package cn.valtetor.action.ui.cooperation.consociation.state

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresentImpl
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.CooperationCrewSchedule
import cn.valtetor.action.utils.SPUtils

class UserStatePresenter: BasePresentImpl<UserStateContract.View>(),UserStateContract.Presenter{

    /**
     * Passed through unchanged into every Bundle that enterNext builds; it stays 0 until init sets
     * it.
     */
    private var mLeaderSalary = 0
    private var mTemSalary = 0
    /**
     * Stays -1 until init reads it from preferences.
     */
    private var mUserNo = -1
    /**
     * goNext acts only on 2, 3 and 4; with the -1 default, meaning init has not run, it opens no
     * screen unless the schedule is in state 7.
     */
    private var mRoleType = -1//达人类型(3,临演,4,专业)
    /**
     * enterNext compares this by string value: "0" routes through goNext, and any other value,
     * such as "1", goes to geTools.
     */
    private var mIsTools = "0"//是否是跳转已报名列表
    private val mDataList = mutableListOf<CooperationCrewSchedule>()

    override fun init(list: List<CooperationCrewSchedule>, leaderSalary: Int, temSalary: Int, isTools: String) {
        mLeaderSalary = leaderSalary
        mTemSalary = temSalary
        mIsTools = isTools
        // mDataList keeps its own list of the entries, so the positions passed to enterNext index
        // the list as it was given to init or, later, to refreshData.
        mDataList.clear()
        mDataList.addAll(list)
        // The !! makes init throw if no view is attached, so init must run while the view is
        // alive.
        getMView()!!.let {
            val spUser = SPUtils.getInstance(it.findContext(), C.USERINFO_SP)!!
            mUserNo = spUser.getInt(C.SP_USERNO)
            mRoleType = spUser.getInt(C.SP_USER_TYPE)
        }
        // Runs after the role is read, so the view receives the stored value, or 0 or whatever
        // getInt returns when the key is missing.
        getMView()?.showRole(mRoleType)
    }

    /**
     * Replaces only the entries; the salaries, tools flag and role from init are kept.
     */
    override fun refreshData(list: List<CooperationCrewSchedule>) {
        mDataList.clear()
        mDataList.addAll(list)
    }

    /**
     * 状态列点击
     */
    override fun enterNext(position: Int) {
        val b = Bundle()
        // position must lie within the list given to init or refreshData, or this throws.
        val data = mDataList[position]
        b.putString(IntentKey.ACTOR_REQUIRE_ID, data.actor_require_id)//条进入进行中的人才需求id
        b.putInt(IntentKey.SALARY_TEMPORARY, mTemSalary)//条进入临时演员标准薪酬
        b.putInt(IntentKey.SALARY_LEADER, mLeaderSalary)//条进入进行中的薪酬
        // Every tap gets a fresh Bundle, so keys added by one route never leak into the next tap.
        if (mIsTools == "0")
            goNext(b,data)
        else
            geTools(b,data)
    }


    /**
     * 是否跳转已报名列表
     */
    private fun geTools(b: Bundle, data: CooperationCrewSchedule) {
        // This route ignores the user's role and the schedule state; it always adds type and crew
        // id.
        b.putInt(IntentKey.ROLE_TYPE, data.type)
        b.putString(IntentKey.CREW_ID, data.crew_id)//剧组id
        getMView()?.enterToolsList(b)
    }

    private fun goNext(b: Bundle, data: CooperationCrewSchedule) {
        // 已完成的档期进入完成页(带剧组id, 完成后回到该剧组的合作排期)
        if (data.schedule_type.toInt() == 7) {
            b.putString(IntentKey.CREW_ID, data.crew_id)
            getMView()?.enterComplete(b)
            return
        }
        // Role 3 goes to proNext and role 4 to temNext; any other value opens nothing.
        when(mRoleType){
            2//导演
            ->{
                actorNext(b,data)//导演进入
            }
            3//临时演员
            ->{
                proNext(b,data)//临时演员进入
            }
            4//专业演员
            ->{
                temNext(b,data)//专业演员进入
            }
        }
    }

    /**
     * 导演进入(根据状态跳转)
     */
    private fun actorNext(b: Bundle,data: CooperationCrewSchedule){
        // States other than 1 to 4 open nothing for a director.
        when(data.schedule_type.toInt()){
            1//进行中
            ->{
                // If actor_require_status is not 0, a state-1 entry opens nothing.
                if (data.actor_require_status == 0)
                    when(data.type){
                        1//选择有误
                        ->{
                            getMView()?.enterLeadRecruit(b)//导演招募
                        }
                        else//继续
                        ->{
                            getMView()?.enterRecommend(b)//进行中
                        }

                    }
            }
            2//开拍中
            ->{
                // States 2 and 4 add the same keys and pick the same screens, so changing one
                // without the other makes them diverge.
                b.putInt(IntentKey.ROLE_TYPE, data.type)
                b.putString(IntentKey.CREW_ID, data.crew_id)//剧组id
                when(data.type){
                    1 ->getMView()?.enterTemporaryList(b) //临时演员
                    else ->getMView()?.enterProfessionalContinue(b)//专业演员
                }
            }
            3//进行中取消
            ->{
                // Only the requirement id and the two salaries are sent here.
                getMView()?.enterLeadCancel(b)//导演取消的订单
            }
            4//待确定
            ->{
                b.putInt(IntentKey.ROLE_TYPE, data.type)
                b.putString(IntentKey.CREW_ID, data.crew_id)//剧组id
                when(data.type){
                    1 ->getMView()?.enterTemporaryList(b) //临时演员
                    else ->getMView()?.enterProfessionalContinue(b)//专业演员
                }
            }
        }
    }

    /**
     * 角色类型3进入(根据状态跳转)
     */
    private fun proNext(b: Bundle,data: CooperationCrewSchedule){
        // For role 3, only state 2 (which adds order_id and opens enterSign) and state 3 navigate;
        // for example, schedule_type "5" does nothing.
        when(data.schedule_type.toInt()){
            2//已开拍
            ->{
                b.putString(IntentKey.ORDER_ID, data.order_id)//订单ID
                getMView()?.enterSign(b)//临演进入
            }
            3//报名中取消
            ->getMView()?.enterApplyCancel(b)//临演进入
        }
    }

    /**
     * 角色类型4进入(根据状态跳转)
     */
    private fun temNext(b: Bundle,data: CooperationCrewSchedule){
        when(data.schedule_type.toInt()){
            2//已开拍
            ->{
                // Same as proNext's state 2; the two methods differ only in state 3.
                b.putString(IntentKey.ORDER_ID, data.order_id)//订单ID
                getMView()?.enterSign(b)//临演进入
            }
            3//报名取消
            ->{
                // type 1 opens enterApplyCancel and any other type opens enterInvite.
                if (data.type == 1)//1:报名对号
                    getMView()?.enterApplyCancel(b)//临演进入
                else
                    getMView()?.enterInvite(b)//临演进入
            }
        }
    }


    private fun stillConfirm(b: Bundle,item: CooperationCrewSchedule){
        // Compares the raw string, so "6" skips every route, while a padded value such as " 6"
        // would not.
        if (item.schedule_type != "6")
            when(mRoleType){
                2//进入进行中
                ->getMView()?.enterLeadCancel(b)
                3//临时
                ->getMView()?.enterApplyCancel( b)
                4//专业
                ->
                    if (item.type == 1)//1:报名对号
                        getMView()?.enterApplyCancel(b)
                    else
                        getMView()?.enterInvite(b)
            }

    }

    /**
     * 按角色类型和状态跳转
     */
    private fun underway(b: Bundle,data: CooperationCrewSchedule){
        // Routes like actorNext and proNext, but its director states 2 and 4 set ROLE_TYPE without
        // CREW_ID, and roles 3 and 4 share one state-2 route.
        when(mRoleType){
            2//导演
            ->{
                when(data.schedule_type.toInt()){//根据对应状态进入
                    1 //进行中
                    ->{
                        if (data.actor_require_status == 0)
                            when(data.type){
                                1//选择有误
                                ->{
                                    getMView()?.enterLeadRecruit(b)//导演招募
                                }
                                else//继续
                                ->{
                                    getMView()?.enterRecommend(b)//进行中
                                }

                            }
                    }
                    4//待确定(临时演员)
                    ->{
                        b.putInt(IntentKey.ROLE_TYPE, data.type)
                        when(data.type){
                            1 ->getMView()?.enterTemporaryList(b) //临时演员
                            else ->getMView()?.enterProfessionalContinue(b)//专业演员
                        }
                    }
                    2//待确定(专业确定)
                    ->{
                        b.putInt(IntentKey.ROLE_TYPE, data.type)
                        when(data.type){
                            1 ->getMView()?.enterTemporaryList(b) //临时演员
                            else ->getMView()?.enterProfessionalContinue(b)//专业演员
                        }
                    }
                }
            }
            3//临时
            ,4//专业
            ->{
                when(data.schedule_type.toInt()){
                    2//已开拍待工作
                    ->{
                        b.putString(IntentKey.ORDER_ID, data.order_id)//订单ID
                        getMView()?.enterSign(b)//临演进入
                    }

                }
            }
        }
    }


}
