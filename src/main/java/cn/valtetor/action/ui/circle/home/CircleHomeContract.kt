/*
 * Declares the two sides of the circle home screen. The screen implements View, which hands over a
 * lifecycle provider for Rx work and receives the post lists, circle info and crew results. The
 * presenter side is started with a group id, then refreshes, pages, filters the posts and fetches
 * a crew id.
 */
package cn.valtetor.action.ui.circle.home

import android.os.Bundle

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

/**
 * 圈子首页契约
 */
class CircleHomeContract {
    interface View : BaseView {
        /**
         * RxLifecycle provide
         */
        fun getProvide(): LifecycleProvider<ActivityEvent>

        /**
         * 刷新数据
         *
         * @param model
         */
        fun refreshTheme(model: ArrayList<ThemeInfo>)

        /**
         * 加载更多
         *
         * @param model
         */
        fun loadMore(model: ArrayList<ThemeInfo>)

        /**
         * 显示圈子信息
         *
         * @param model
         */
        fun showCircleInfo(model: GroupInfo, isOwner: Boolean, userNO: Int)

        /**
         * Receives the crew details packed in a Bundle.
         */
        fun enterCrew(b: Bundle)

        /**
         * Turns the crew info section on or off.
         */
        fun showCrewInfo(isShow: Boolean)
    }

    interface Presenter : BasePresenter<CircleHomeContract.View> {
        /**
         * 初始化
         *
         * @param groupId
         */
        fun init(groupId: String)

        /**
         * 刷新数据
         */
        fun refresh()

        /**
         * 加载更多
         */
        fun loadMore()

        /**
         * 筛选
         *
         * @param themeTpye 主题类型
         * @param myUserNo 发布人：我
         */
        fun filter(themeTpye: Int?, myUserNo: Int?)

        /**
         * Declared with no return value, so the result is not handed back from this call.
         */
        fun getCrewId()
    }
}
