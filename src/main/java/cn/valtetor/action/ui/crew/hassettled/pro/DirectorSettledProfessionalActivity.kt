/*
 * Shows one actor's settlement sheet: a header with the actor's details and total salary, the
 * per-shift rows below it, and a signature fragment when a signature exists. initView asks the
 * presenter for the data, and the presenter answers through showActorInfo and showSettleList. The
 * menu action renders the whole sheet to an image in the gallery.
 */
package cn.valtetor.action.ui.crew.hassettled.pro

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valtetor.action.R
import cn.valtetor.action.base.mvp.BaseMvpActivity
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettle
import cn.valtetor.action.ui.crew.hassettled.signature.DirectorSignFragment
import cn.valtetor.action.utils.ViewUtils
import java.io.File
import org.jetbrains.anko.toast

class DirectorSettledProfessionalActivity : BaseMvpActivity<DirectorSettledProfessionalContract.View,DirectorSettledProfessionalPresenter>(),DirectorSettledProfessionalContract.View{

    /**
     * Created with the activity. Both view callbacks fill it, and the header is added before the
     * rows when the presenter calls them in that order.
     */
    private val mAdapter = DirecotrSettleProfessionalAdapter()

    override fun getLayoutId() = R.layout.activity_dirctor_settled_professional

    override fun bindView() {
    }

    override fun initView() {
        showToolbarBack()
        // Reads the require id from the extras without a null check, so the launcher must always
        // supply them.
        val requireId = intent.extras.getString(IntentKey.ACTOR_REQUIRE_ID)
        findViewById<TextView>(R.id.toolbar_title_tv).text = "结算单"
        findViewById<TextView>(R.id.toolbar_right_tv).text = "保存"
        findViewById<TextView>(R.id.toolbar_right_tv).setTextColor(ContextCompat.getColor(this,R.color.base_color))
        findViewById<RecyclerView>(R.id.rvList).apply {
            // The list's own layout manager never scrolls vertically.
            this.layoutManager = object : LinearLayoutManager(this@DirectorSettledProfessionalActivity){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            this.adapter = mAdapter
        }

        // The request is sent only if a presenter is attached. Results come back through the view
        // callbacks below.
        mPresenter?.getSettle(requireId)
    }

    /**
     * Saves the rendered sheet and then registers the file so it shows up in the gallery.
     */
    override fun onMenuClick() {
        // Renders llRoot, the whole settlement sheet, into an image under DCIM/valtetor/.
        ViewUtils.save2Local(this,findViewById<LinearLayout>(R.id.llRoot),
                "${Environment.DIRECTORY_DCIM}${File.separator}valtetor/",object: ViewUtils.OnSaveListener{
            override fun saveSuccess(path: String) {
                // Takes the file name after the last slash, e.g. "DCIM/valtetor/a.png" gives
                // "a.png".
                val index = path.lastIndexOf("/")
                val imageName = path.substring(index+1,path.length)
                // The toast and the media calls are posted to the UI thread, since the save
                // listener may be called from another thread.
                runOnUiThread {
                    toast("图片保存在$path")
                    // The path is relative to C.ROOT_PATH, for MediaStore and the scan broadcast alike.
                    MediaStore.Images.Media.insertImage(applicationContext.contentResolver,C.ROOT_PATH+path,imageName,null)
                    // Asks the media scanner to index the saved file so gallery apps can list it.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(C.ROOT_PATH + path))))
                }
            }

        })
    }



    /**
     * Appends the rows after any header already added through addHead.
     */
    override fun showSettleList(list: List<ProfessionalSettle>) {
        mAdapter.addData(list)
    }

    /**
     * Builds the header from the first settlement row. salary is the sum the presenter computed
     * over all rows.
     */
    override fun showActorInfo(model: ProfessionalSettle,salary: Int) {
        val headView = LayoutInflater.from(this).inflate(R.layout.item_professonal_settle_header, findViewById(R.id.rvList),false)
        val tvName = headView.findViewById<TextView>(R.id.tvRealName)
        val tvAge = headView.findViewById<TextView>(R.id.tvAge)
        val tvWeight = headView.findViewById<TextView>(R.id.tvWeight)
        val tvSalary = headView.findViewById<TextView>(R.id.tvSalary)
        val tvRole = headView.findViewById<TextView>(R.id.tvRoleName)
        val ivSex = headView.findViewById<ImageView>(R.id.ivSex)
        // Falls back to the nickname when there is no real name, and to an empty string when both
        // are missing.
        if(!TextUtils.isEmpty(model.real_name))
            tvName.text = model.real_name

        else
            tvName.text = model.nickname?:""

        tvSalary.text = "¥$salary"
        tvRole.text = model.role_name?:""

        // Adding the header raises headCount, which the adapter subtracts before it indexes
        // mDataList.
        mAdapter.addHead(headView)
        // Without a signature, flContainer stays empty.
        if(!TextUtils.isEmpty(model.signature)){
            val fragment = DirectorSignFragment()
            val bundle = Bundle()
            bundle.putString(IntentKey.SIGNATURE_URL,model.signature)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer,fragment)
                    .commit()
        }
    }

}
