/*
 * Lets the user draw a signature on dvDraw. When tvNext is tapped, it writes the drawing to local
 * storage through ViewUtils.save2Local while a progress dialog is shown. The success callback
 * closes the dialog, puts C.ROOT_PATH plus the saved path into the result under
 * IntentKey.SIGNATURE_URL, and finishes with RESULT_OK for the caller.
 */
package cn.valtetor.action.ui.crew.settle.signature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valtetor.action.R
import cn.valtetor.action.base.BaseToolbarActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.ViewUtils
import cn.valtetor.action.widget.ProgressDialog
import kotlinx.android.synthetic.main.activity_director_signature.*

/**
 * 导演签名
 */
class DirectorSignatureActivity : BaseToolbarActivity() {

    private var mProgressDialog: ProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_director_signature

    override fun initView() {
        showToolbarBack()
    }

    override fun bindView() {
        tvNext.setOnClickListener {
            // save signature and than finish
            mProgressDialog = ProgressDialog.build {
                setContext(this@DirectorSignatureActivity)
            }
            mProgressDialog?.show()
            ViewUtils.save2Local(
                this,
                dvDraw,
                C.ROOT_FILE_PATH + "signature/",
                object : ViewUtils.OnSaveListener {
                    override fun saveSuccess(path: String) {
                        // Dialog dismissal, setResult and finish run on the main thread, whichever
                        // thread invokes saveSuccess.
                        runOnUiThread {
                            mProgressDialog?.dismiss()
                            val intent = Intent()
                            val b = Bundle()
                            b.putString(IntentKey.SIGNATURE_URL, C.ROOT_PATH + path)
                            intent.putExtras(b)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            )
        }
    }

    override fun onBackPressed() {
        // While the dialog is up, the first back press only closes the dialog and leaves this
        // screen open.
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
            return
        }
        super.onBackPressed()
    }
}
