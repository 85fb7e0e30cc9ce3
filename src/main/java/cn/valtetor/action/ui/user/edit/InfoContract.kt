/*
 * Declares the MVP contract for the profile-editing screen. The Presenter receives calls from the
 * View to set up controls for a type, load data for a user number, upload the whole form, and
 * handle video paths. The View receives calls from the Presenter to show basic info, role-specific
 * sections, a director's works, and changes to its video list. The View also exposes an
 * ActivityEvent LifecycleProvider that the Presenter can bind its streams to.
 */
package cn.valtetor.action.ui.user.edit

import cn.valtetor.action.base.mvp.BasePresenter
import cn.valtetor.action.base.mvp.BaseView
import cn.valtetor.action.ui.main.IdentityInfo
import cn.valtetor.action.ui.main.Work
import cn.valtetor.action.ui.user.VideoModel

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

class InfoContract {
    interface View : BaseView {
        fun saveInfo()

        fun goMain()

        // 展示基本信息
        fun showBasicInfo(model: IdentityInfo)

        fun showProfessionalMessge(model: IdentityInfo)

        // 演艺展示
        fun showProfessional()

        // 直播展示
        fun showAvoidButton()

        // 选角导演展示
        fun showDirector()

        // 选角导演演出信息
        fun showDirectorMessage(model: List<Work>)

        /**
         * Two addVideo overloads: one takes a local path plus a frame string, the other takes a
         * ready VideoModel.
         */
        fun addVideo(path: String, frame: String)

        fun addVideo(model: VideoModel)

        fun refreshVideo(model: VideoModel, position: Int)

        /**
         * Removes the video at the given list position, whose upload failed.
         */
        fun removeVideo(position: Int)

        val provide: LifecycleProvider<ActivityEvent>
    }

    interface Presenter : BasePresenter<View> {
        // 初始化控件状态
        fun init(type: Int)

        fun initCheck(userNo: Int)

        /**
         * label_id and speciality default to empty strings, and imgList and videoList default to
         * null, so callers can omit them. name is the only nullable text field without a default.
         */
        fun uploadInfo(name: String?, nickname: String, english: String,
                       sex: Int, age: String, height: String, weight: String,
                       label_id: String? = "", speciality: String? = "",
                       university: String, subject: String, nation: String, home: String, address: String, wechat: String,
                       about: String, type: Int, avatar: String, imgList: List<String>? = null, videoList: List<VideoModel>? = null)

        fun getFirstFrame(path: String, position: Int)

        fun uploadVideo(path: String)

        // 选角导演添加空闲时间
        fun addFree()
    }

}
