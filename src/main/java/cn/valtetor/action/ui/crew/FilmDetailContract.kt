/*
 * Contract between the schedule screen's view and presenter. The presenter loads crew and schedule
 * data and pushes it to the view. The view supplies the lifecycle that the presenter binds its
 * requests to.
 */
package cn.valtetor.action.ui.crew

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

interface FilmDetailContract {
    interface View: BaseView{
        val lifecycleProvider: LifecycleProvider<ActivityEvent>
        //发布档期，展示底部
        fun showBottom()
        //展示档期列表
        fun showCrewScheduleList(modelList: ArrayList<ContinueTime>)
        //刷新档期
        fun refreshScheduleList(model :ArrayList <ContinueTime>)
        //展示当天档期的位置，判断平滑移动到对应位置
        fun showCurrentDay(current: Int)
        //判断展示空
        fun showEmpty(isShow: Boolean)
        //判断展示筛选空状态
        fun showFilterEmpty(isShow:Boolean)
    }
    interface Presenter: BasePresenter<View>{
        fun getCrewInfo(crewId:String)
        /**
         * The default empty scheduledType means the list is requested without a type filter.
         */
        fun getCrewScheduleList(scheduledType:String="",leaderUserNo: String?)
        fun refreshScheduleList(leaderUserNo: String?)
        fun showCurrent(list: List<ContinueTime>)
        /**
         * Type 0 shows the whole loaded list; any other value keeps only schedules of that type.
         */
        fun selectType(type:Int)
    }
}
