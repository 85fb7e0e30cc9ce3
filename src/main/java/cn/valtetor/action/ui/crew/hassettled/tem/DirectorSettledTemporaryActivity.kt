/*
 * Shows the settlement sheet for a temporary actor requirement. initView reads the requirement id
 * and sex from the intent extras, sets up the toolbar and a non-scrolling list, then asks the
 * presenter for data. Results arrive through the View callbacks: showSettleList adds rows, and
 * addHeader adds a head view and, when the first actor has a signature, puts a
 * DirectorSignFragment in flContainer. The toolbar action snapshots the llRoot layout to an image
 * file and registers it with the media store.
 */
package cn.valtetor.action.ui.crew.hassettled.tem

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.hassettled.TemporarySettle
import cn.valtetor.action.ui.crew.hassettled.signature.DirectorSignFragment
import cn.valtetor.action.utils.ViewUtils

import java.io.File

import org.jetbrains.anko.toast

class DirectorSettledTemporaryActivity : BaseMvpActivity<DirectorSettledTemporaryContract.View, DirectorSettledTemporaryPresenter>(), DirectorSettledTemporaryContract.View {
    /**
     * Sex from the intent; 0 picks the first header label, and any other value picks the second.
     */
    private var mSex = 0
    /**
     * Created with the activity and kept for its lifetime, so rows and the head added later land
     * in the same adapter.
     */
    private val mAdapter = DirectorSettledTemporaryAdapter(this)


    override fun getLayoutId(): Int {
        return R.layout.activity_dirctor_settled_professional
    }

    override fun initView() {
        showToolbarBack()
        // intent.extras must be present.
        val requireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        mSex = intent.extras.getInt(IntentKey.SEX, 0)
        findViewById<TextView>(R.id.toolbar_title_tv).text = "\u7ed3\u7b97\u5355"
        findViewById<TextView>(R.id.toolbar_right_tv).text = "\u4fdd\u5b58"
        findViewById<TextView>(R.id.toolbar_right_tv).setTextColor(ContextCompat.getColor(this, R.color.base_color))
        // The list never scrolls vertically on its own.
        findViewById<RecyclerView>(R.id.rvList).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        // Nothing is requested when mPresenter is null.
        mPresenter?.getSettle(requireId)
    }

    override fun bindView() {
    }

    override fun onMenuClick() {
        val view = findViewById<LinearLayout>(R.id.llRoot)
        // Saves the snapshot under DCIM/valtetor/ (Environment.DIRECTORY_DCIM plus the separator),
        // and the listener receives the saved path.
        ViewUtils.save2Local(this, view, "${Environment.DIRECTORY_DCIM}${File.separator}valtetor/",
                object : ViewUtils.OnSaveListener {
                    override fun saveSuccess(path: String) {
                        // The file name is the part after the last slash, so "DCIM/valtetor/a.png"
                        // gives "a.png"; it becomes the media store title.
                        val imageName = path.substring(path.lastIndexOf("/") + 1, path.length)
                        // The toast and the media calls run on the UI thread, whatever thread
                        // calls saveSuccess.
                        runOnUiThread {
                            toast("\u56fe\u7247\u4fdd\u5b58\u5728$path")
                            // The path is relative to C.ROOT_PATH, for MediaStore and the scanner broadcast alike.
                            MediaStore.Images.Media.insertImage(applicationContext.contentResolver, C.ROOT_PATH + path, imageName, null)
                            // The scan broadcast asks the media scanner to index the file so
                            // gallery apps can list it.
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(C.ROOT_PATH + path))))
                        }
                    }
                })
    }

    override fun showSettleList(list: List<TemporarySettle>) {
        mAdapter.addData(list)
    }

    @SuppressLint("SetTextI18n")
    override fun addHeader(model: TemporarySettle, salary: Int) {
        // Inflated against rvList with attachToRoot false, so it gets the list's layout params
        // without being attached; the adapter attaches it as a head.
        val headView = LayoutInflater.from(this).inflate(R.layout.item_director_temporary_header, findViewById<RecyclerView>(R.id.rvList), false)
        headView.findViewById<TextView>(R.id.tvAdminName).text = "\u4e34\u65f6\u6f14\u5458/${if (mSex == 0) "\u7537" else "\u5973"}"
        headView.findViewById<TextView>(R.id.tvSalary).text = "¥$salary"
        mAdapter.addHead(headView)
        // Needs settleActorList to be non-empty; only the first actor's signature is shown.
        val signature = model.settleActorList[0].signature
        if (!TextUtils.isEmpty(signature)) {
            val fragment = DirectorSignFragment()
            Bundle().apply {
                putString(IntentKey.SIGNATURE_URL, signature)
                fragment.arguments = this
            }
            // replace swaps out any fragment already in flContainer, so at most one signature
            // fragment sits there.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, fragment)
                    .commit()
        }

    }
}
