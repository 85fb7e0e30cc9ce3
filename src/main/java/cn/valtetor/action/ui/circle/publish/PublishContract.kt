/*
 * Declares the publish screen's MVP pair: the view reports success and supplies the lifecycle
 * provider that the presenter binds its requests to, and the presenter publishes text with image
 * paths to a group.
 */
package cn.valtetor.action.ui.circle.publish

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class PublishContract {

    interface View:BaseView{

        fun publishSecceed()

         fun getProvide(): LifecycleProvider<ActivityEvent>
    }

    interface Presenter:BasePresenter<PublishContract.View>{
        fun publish(groupId:String,themeTxt:String,imageList:List<String>)
    }
}
