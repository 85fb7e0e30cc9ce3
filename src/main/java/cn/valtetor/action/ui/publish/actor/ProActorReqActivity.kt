/*
 * Edits one actor role requirement, a PubActorReqBean, and hands it back to the caller as an
 * activity result. initView either takes the bean passed under "req" or creates a new one, then
 * asks the server for the labels that match its sex. The response is posted through mHandler to
 * loadLabenData, which rebuilds the checkable label sections and, for an edited bean, fills the
 * form once. bindView wires pickers and text fields that write straight into actorReq. Its commit
 * button validates the form, uploads any picked script images, copies the remaining fields and
 * returns the bean with setResult before finishing.
 */
package cn.valtetor.action.ui.publish.actor

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.base.BaseCutActivity
import cn.valtetor.action.bean.LabelBean
import cn.valtetor.action.bean.LabelResponse
import cn.valtetor.action.bean.LabelSection
import cn.valtetor.action.constant.C
import cn.valtetor.action.constant.CommonList
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.http.oss.OssUploader
import cn.valtetor.action.http.retrofit.RetrofitClient
import cn.valtetor.action.ui.publish.PubActorReqBean
import cn.valtetor.action.utils.MulOptionsUtil
import cn.valtetor.action.utils.SPUtils
import cn.valtetor.action.utils.WheelUtils

import com.bigkoo.pickerview.OptionsPickerView
import com.jph.takephoto.model.CropOptions
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.yanzhenjie.album.AlbumFile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pro_actorreq.*

import java.io.File

class ProActorReqActivity :BaseCutActivity() {


    /**
     * Message 0 is sent from the label-request callback. Routing it through this handler lets
     * onDestroy drop a pending rebuild with removeCallbacksAndMessages.
     */
    private var mHandler:Handler =object :Handler(){
        override fun handleMessage(msg: Message?) {
            when(msg!!.what){
                0-> loadLabenData()
            }

        }
    }


    override fun getLayoutId(): Int =R.layout.activity_pro_actorreq

    /**
     * Shared by every listener here, and all of them dereference it with !!. It must therefore be
     * set in initView before any click.
     */
    var actorReq:PubActorReqBean?=null

    /**
     * Raw labels from the last non-empty successful response. loadLabenData turns each one into
     * one unchecked section.
     */
    private var labelList:ArrayList<LabelBean>?=null

    /**
     * One section per label, in response order, backing the grid adapter. Its isChecked flags are
     * what getSelectedLabel reads.
     */
    private var labelSecs:ArrayList<LabelSection>?=null
    private var adapter:LabelAdapter?=null
    /**
     * True only between opening an existing request and the first run of loadLabenData.
     */
    private var isInitData=false

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initView() {
        showToolbarBack()
        hideInputBoard()
        labelList= arrayListOf()
        labelSecs= arrayListOf()
        val intent=intent
        if (intent.extras!=null){
            // An existing request is being edited. The form is not filled here but after its
            // labels arrive.
            actorReq=intent.getSerializableExtra("req") as PubActorReqBean?
            isInitData=true
            Log.i("--req--",actorReq.toString())
            // sex is kept as a numeric string and is also passed as the label query parameter.
            initLabelData(Integer.parseInt(actorReq?.sex!!))
        }else{
            actorReq= PubActorReqBean()
            // A new request starts with type "2" and sex "0", which matches the initial label
            // query for 0.
            actorReq!!.type="2"
            actorReq?.sex="0"
            initLabelData(0)
        }
        proActorLabelRv.layoutManager=GridLayoutManager(this,3)
        adapter= LabelAdapter(R.layout.label_item, labelSecs, true)
        proActorLabelRv.adapter=adapter
        val spUtils= SPUtils.getInstance(this, C.USERINFO_SP)
        // Passed as the first argument of uploadInfoImage when committing.
        mUserNo=spUtils!!.getInt(C.SP_USERNO)


        rvList.layoutManager=LinearLayoutManager(this)
        rvList.adapter=mAdapter
    }






    override fun bindView() {
        // Matches picker index 0, which maps to "1". Any other index maps to "0". A role being
        // edited keeps its own value.
        if (actorReq!!.is_continu==null) actorReq!!.is_continu="1"
        proActorLinkXiTv.setOnClickListener {
            yesnoOptions=OptionsPickerView.Builder(this@ProActorReqActivity,
                    OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
                        if (options1==0){
                            actorReq!!.is_continu="1"
                            proActorLinkXiTv.text=CommonList.sConfirmList[options1]
                        }else{
                            actorReq!!.is_continu="0"
                            proActorLinkXiTv.text=CommonList.sConfirmList[options1]
                        }

                    }).setLayoutRes(R.layout.options_dialog_layout,{ v ->
                        val optionSpickerTitle=v!!.findViewById<TextView>(R.id.optionSpickerTitle)
                        optionSpickerTitle.text="是否连戏"
                        val save=v.findViewById<TextView>(R.id.optionSpickerSave)
                        save.setOnClickListener {
                            // Save fires the select listener with the current picker position,
                            // then closes the dialog.
                            yesnoOptions!!.returnData()
                            yesnoOptions!!.dismiss()
                        }
                    }).isDialog(false).setContentTextSize(26)
                    .setSelectOptions(1)
                    .setDividerColor(Color.WHITE)
                    .build<Any>()
            // The picker is rebuilt on every tap and shown with the initial selection index 1.
            yesnoOptions?.setPicker(CommonList.sConfirmList)
            yesnoOptions?.show()

        }
        proActorSexTv.setOnClickListener {
            MulOptionsUtil.showOptionsPicker(this@ProActorReqActivity,this@ProActorReqActivity.getString(R.string.choose_sex_tip_Text), CommonList.sSexList)
            MulOptionsUtil.setOptionsListener(object: MulOptionsUtil.OnOptionsSelectListener{
                override fun onSelect(position: Int,selectedStr:String) {
                    // The picker position itself becomes sex, so position 1 stores "1". Labels are
                    // then re-fetched for it, which clears all label checks once they arrive.
                    actorReq!!.sex=position.toString()
                    initLabelData(position)
                    proActorSexTv.text=selectedStr
                }
            })
        }
        proActorAgeTv.setOnClickListener {
            hideBorad()
            WheelUtils.showAgePicker(this@ProActorReqActivity,object : WheelUtils.OnAgeSelectListener {
                override fun onSelect(position: Int, selectedStr: String) {
                    // Spaces are stripped, so a value like "20 - 30" is stored as "20-30" and
                    // shown as "20-30岁".
                    actorReq!!.age=selectedStr.replace(" ","")
                    proActorAgeTv.text=selectedStr.replace(" ","")+"岁"
                }
            })
        }
        proActorHeightTv.setOnClickListener {
            MulOptionsUtil.showOptionsPicker(this@ProActorReqActivity,this@ProActorReqActivity.getString(R.string.choose_height_text),
                    WheelUtils.getHeightItems()!!)
            MulOptionsUtil.setOptionsListener(object: MulOptionsUtil.OnOptionsSelectListener{
                override fun onSelect(position: Int, selectedStr: String) {
                    // Spaces are stripped before storing, and the shown text gets a "cm" suffix.
                    actorReq!!.height=selectedStr.replace(" ","")
                    proActorHeightTv.text=selectedStr.replace(" ","")+"cm"
                }
            })
        }
        proActorSalaryEt.onFocusChangeListener=object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Copies the value into the bean when focus leaves. Commit copies it again, so a
                // value typed without losing focus still reaches the bean.
                if (!hasFocus){
                    actorReq!!.salary=proActorSalaryEt.text.toString()
                    proActorSalaryEt.setText(proActorSalaryEt.text.toString())
                }
            }
        }

        proActorNumEt.onFocusChangeListener=object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus){
                    actorReq!!.people_num=proActorNumEt.text.toString()
                    proActorNumEt.setText(proActorNumEt.text.toString())
                }
            }
        }
        // Directory for cropped script images, created once when the views are bound.
        var rootFile: File = File(C.ROOT_FILE_PATH+"script"+"/")
        if (!rootFile.exists()) {
            rootFile.mkdirs()
        }
        proActorUploadScriptTv.setOnClickListener {
            // A fresh millisecond-stamped file for each pick keeps a crop from overwriting an
            // earlier one.
            val imgFile = File(rootFile, ""+System.currentTimeMillis() + ".png")
            val imageUri = Uri.fromFile(imgFile)
            val builder=TakePhotoOptions.Builder()
            builder.setWithOwnGallery(true) //设置有自己的gallery
            takePhoto.setTakePhotoOptions(builder.create())
            // The cropped result arrives in takeSuccess.
            takePhoto.onPickFromGalleryWithCrop(imageUri, getOption())
        }

        proActorCommitTv.setOnClickListener {
            // Checks run in this order and stop at the first failure with one toast. Age and
            // height count as unset while their text still equals the fixed prompt string each
            // check compares against.
            if (TextUtils.isEmpty(proActorNumEt.text)){
                showToast("请输入角色人数")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(proActorNameEt.text)){
                showToast("请输入角色名称")
                return@setOnClickListener
            }
            if (proActorAgeTv.text.toString()=="选择年龄段"){
                showToast("请选择年龄")
                return@setOnClickListener
            }
            if (getSelectedLabel().isEmpty()){
                showToast("请至少选择一个标签")
                return@setOnClickListener
            }
            if (proActorHeightTv.text.toString()==this@ProActorReqActivity.getString(R.string.choose_height_text)){
                showToast("请选择角色身高")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(proActorSalaryEt.text.toString())){
                showToast("请输入角色薪酬")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(proActorShootDaysEt.text.toString())){
                showToast("请输入拍摄天数")
                return@setOnClickListener
            }
            var imgs:String?=null
            // With no new script images, a request being edited keeps the script it had (null for a
            // new one).
            if (mAdapter.data.isEmpty()){
                imgs=actorReq!!.character_script
            }else{
                val  ossUploader=OssUploader(this@ProActorReqActivity)
                // Uploads the images listed in mAdapter and stores the returned string as
                // character_script, replacing the previous script entirely.
                imgs=ossUploader.uploadInfoImage(mUserNo.toString(),mAdapter.data)

            }

            actorReq!!.character_script=imgs
            actorReq!!.label_id=getSelectedLabel()
            actorReq!!.shoot_days=proActorShootDaysEt.text.toString()
            actorReq!!.people_num=proActorNumEt.text.toString()
            actorReq!!.role_name=proActorNameEt.text.toString()
            actorReq!!.salary=proActorSalaryEt.text.toString()
            val intent=Intent()
            intent.putExtra("req",actorReq)
            // The caller reads the bean back from the "req" extra under the PRO_RESULT result
            // code.
            this@ProActorReqActivity.setResult(ActorReqActivity.PRO_RESULT, intent)
            Log.i("---req--",actorReq.toString())
            finish()
        }
    }

    /**
     * Joins the labelId of every checked section with commas in section order, so checked ids 3
     * and 7 give "3,7". With nothing checked it returns "", which commit rejects.
     */
    private fun getSelectedLabel():String{
        var label_id=""
        labelSecs!!.indices.forEach {
            if (labelSecs!![it].isChecked!!){
                if (label_id==""){
                    label_id= labelSecs!![it].labelInfo?.labelId.toString()
                }else{
                    label_id=label_id+","+labelSecs!![it].labelInfo?.labelId
                }
            }
        }
        Log.i("---labelid---",label_id)
        return label_id

    }

    /**
     * Fills the form from actorReq. It must run after loadLabenData has built the sections, or
     * there is nothing to check.
     */
    private fun initActorData(){
        // Any is_continu other than "0" shows 是, and below, any sex other than "0" shows 女.
        if (actorReq!!.is_continu=="0"){
            proActorLinkXiTv.text="否"
        }else{
            proActorLinkXiTv.text="是"
        }
        proActorNumEt.setText(actorReq!!.people_num.toString())
        if (actorReq!!.sex=="0"){
            proActorSexTv.text="男"
        }else{
            proActorSexTv.text="女"
        }
        proActorAgeTv.text=actorReq!!.age
        proActorNameEt.setText(actorReq!!.role_name)
        proActorHeightTv.text=actorReq!!.height
        proActorShootDaysEt.setText(actorReq!!.shoot_days.toString())
        proActorSalaryEt.setText(actorReq!!.salary.toString())

        // label_id must be non-null here. A section is checked when its labelId equals one of the
        // comma-separated pieces; pieces with no matching section are ignored.
        val ids=actorReq!!.label_id!!.split(",")
        labelSecs!!.indices.forEach {index->
            ids.indices.filter { labelSecs!![index].labelInfo?.labelId== ids[it] }
                    .forEach { labelSecs!![index].isChecked = true }

        }
        // One refresh after all checks are set redraws the grid.
        adapter!!.notifyDataSetChanged()
    }

    var yesnoOptions: OptionsPickerView<*>?=null

    /**
     * Requests the labels for a sex on the io scheduler and handles the reply on the main thread.
     * The subscription is added to mDisposableList.
     */
    fun initLabelData(sex:Int) {
        mDisposableList.add(RetrofitClient.apiService
            .getLabel(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { t: LabelResponse ->
                            if (t.status== StateValue.RESPONSE_OK){
                                // An empty list is only logged, so the previous sections and their
                                // checks stay as they were.
                                if (t.context.isEmpty()){
                                    Log.i("---labels---","标签为空")
                                }else{
                                    if (labelList==null){
                                        labelList= arrayListOf()

                                    }
                                    // Both branches end the same way: labelList holds exactly this
                                    // response, then loadLabenData is queued.
                                    if (labelList!!.isEmpty()){
                                        labelList!!.addAll(t.context)
                                        mHandler.sendEmptyMessage(0)
                                    }else{
                                        labelList!!.clear()
                                        labelList!!.addAll(t.context)
                                        mHandler.sendEmptyMessage(0)
                                    }
                                }

                            }else{
                                // A non-OK status shows the server's message and leaves the labels
                                // untouched.
                                showToast(t.message)
                            }
                        },
                        Consumer { t: Throwable? ->
                            if (t!=null){
                                // Falls back to toString when the error has no message.
                                this@ProActorReqActivity.showToast(t.message ?: t.toString())
                            }
                        }
                ))

    }


    private fun loadLabenData(){
        // size is the last index, so an empty labelList gives the empty range 0..-1 and no
        // sections.
        val size=labelList!!.size-1
        if (labelSecs!!.isNotEmpty()){
            
            // Clearing first means a reload drops every earlier check.
            labelSecs?.clear()
        }
        for (i in 0..size){
            val section=LabelSection()
            section.labelInfo= labelList?.get(i)
            section.isChecked=false
            labelSecs?.add(section)
        }
        adapter?.notifyDataSetChanged()
        // Runs after the first label load while editing, so the saved fields and label checks are
        // applied only once the sections exist. A later sex change re-fetches labels without
        // re-applying them.
        if (isInitData){
            initActorData()
            isInitData=false
        }
    }


    private val IMG_REQUESTCODE=110
    private val mAlbumFiles=  arrayListOf<AlbumFile>()

    private var mUserNo=-1



    /**
     * Holds the local paths of cropped script images. takeSuccess appends to it, and commit
     * uploads its data.
     */
    private var mAdapter=ScriptContentAdapter(this)

    /**
     * Only a result with a non-null original path is added.
     */
    override fun takeSuccess(result: TResult?) {
        if (result!=null&&result.image!=null&&result.image.originalPath!=null){
            mAdapter.addData(result.image.originalPath)
        }
    }
    /**
     * Sets the crop frame ratio to 1200:800, a 3:2 landscape, using the library's own crop tool.
     */
    private fun getOption(): CropOptions {
        val height = Integer.parseInt("800")
        val width = Integer.parseInt("1200")
        val builder = CropOptions.Builder() //裁剪
        builder.setAspectX(width).setAspectY(height)

        builder.setWithOwnCrop(true)// 设置裁剪工具
        return builder.create()
    }





}
