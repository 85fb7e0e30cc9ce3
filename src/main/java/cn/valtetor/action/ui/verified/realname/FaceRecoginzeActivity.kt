/*
 * Shows the face-recognition layout under a toolbar with no right image button, swapping the back
 * icon for a black variant that just finishes the screen.
 */
package cn.valtetor.action.ui.verified.realname

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseActivity

class FaceRecoginzeActivity: BaseActivity() {
  override fun getLayoutId(): Int =R.layout.prove_face_recoginze_layout

  override fun bindView() {

  }

  override fun initView() {
    backUpView!!.setImageResource(R.drawable.backup_black_bg)

    backUpView!!.setOnClickListener({

      finish()

    })
  }

  override fun needToolbar(): Boolean =true

  override fun needRightImageBtn(): Boolean =false
}
