/*
 * Shows one image full screen, taking its URL from the PERSON_INFO_IMAGE intent extra and loading
 * it with GlideLoader.loadCompress. Tapping the back image closes the screen.
 */
package cn.valtetor.action.ui.user.edit

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ImageView

import cn.valtetor.action.R
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.utils.GlideLoader

class InfoImgShowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_img_show_layout)
        initView()
    }

    private fun initView() {
        // Starts empty and takes the extra only when it is present, so the loader and the log call
        // receive a non-null string.
        var imgurl = ""
        if (intent.getStringExtra(IntentKey.PERSON_INFO_IMAGE) != null) {
            imgurl = intent.getStringExtra(IntentKey.PERSON_INFO_IMAGE)
        }
        GlideLoader.loadCompress(applicationContext, findViewById<ImageView>(R.id.infoShowImage), imgurl, 360)
        Log.i("---infoimg--",imgurl)

        findViewById<ImageView>(R.id.infoBackUpImg).setOnClickListener {
            finish()
        }
    }
}
