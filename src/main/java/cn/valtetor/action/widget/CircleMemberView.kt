/*
 * Arranges up to twelve member items on a circle, one every 30 degrees clockwise from the top.
 * setUser inflates the items and fills in the avatar, owner mark and name. onMeasure gives each
 * item a fixed size and sizes the view to the circle plus one item, and onLayout then places each
 * item by its angle. The radius and the current user number are set only by the three-argument
 * constructor, which inflation from a layout also reaches, and setUser's name rule depends on that
 * user number.
 */
package cn.valtetor.action.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.valtetor.action.R
import cn.valtetor.action.constant.C
import cn.valtetor.action.ui.circle.member.UserList
import cn.valtetor.action.utils.DpUtils
import cn.valtetor.action.utils.GlideLoader
import cn.valtetor.action.utils.SPUtils

class CircleMemberView: FrameLayout {

    /**
     * Distance in pixels from the circle's centre to each item's centre. It stays 0 until init
     * runs, which would put every item on the centre.
     */
    private var mRadius: Int = 0
    private val mAvatarList : ArrayList<ImageView> = ArrayList()
    /**
     * User number read from shared preferences. setUser shows the nickname of the member whose
     * user_no matches it.
     */
    private var mUserNo : Int = -1
    private lateinit var mPaint: Paint
    private lateinit var mContext: Context


    constructor(context: Context) : super(context, null) {
        this.mContext = context
    }

    // Inflation from a layout comes here; it goes through the full set-up below.
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        this.mContext = context
    }

    /**
     * Reads the stored user number and runs init. The one-argument constructor leaves mRadius at 0
     * and mUserNo at -1.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle : Int) : super(context, attrs, defStyle) {
        this.mContext = context
        val sp = SPUtils.getInstance(context, C.USERINFO_SP)
        // sp!! throws if SPUtils returns no instance.
        mUserNo = sp!!.getInt(C.SP_USERNO)
        init(context)
    }


    private fun init(context: Context) {
        removeAllViews()
        this.mContext = context
        // A FrameLayout skips onDraw by default; this flag makes onDraw run.
        setWillNotDraw(false)
        mPaint = Paint().apply {
            style = Paint.Style.FILL//绘制模式为FILL-填充，绘制fill模式
            strokeCap = Paint.Cap.ROUND//画笔线帽风格
            strokeWidth = 15f //线宽

            isAntiAlias = true//抗锯齿
            color = Color.RED//画笔颜色
        }
        //转化半径
        mRadius = DpUtils.dip2px(context, 130f)
    }

    /**
     * 设置数据
     */
    fun setUser(members : MutableList<UserList>){
        // Always inflates twelve items. Members past index 11 are ignored, and slots without a
        // member still get an empty item so the spacing stays even. Each call replaces the items
        // of the previous one.
        removeAllViews()
        mAvatarList.clear()
        for (i in 0..11){
            var mView = View.inflate(mContext, R.layout.circle_member_item, null)
            val mBigImageView : ImageView = mView.findViewById(R.id.image_big)
            val mName : TextView = mView.findViewById(R.id.user_name)
            val isMaster : ImageView = mView.findViewById(R.id.is_master)
            // i <= size - 1 is the same test as i < size, so with an empty list no slot gets
            // member data.
            if(i <= members.size - 1){
                // Owners (member_identity 1) get the master mark and always show their nickname.
                // Other members show a name only when they are the current user, as checked below;
                // otherwise the layout's default text stays.
                if(members[i].member_identity == 1){
                    isMaster.visibility = View.VISIBLE
                    mName.text = members[i].nickname
                }
                if(!TextUtils.isEmpty(members[i].photo_url)){
                    mBigImageView.visibility = View.VISIBLE
                    if(members[i].member_identity == 1){
                        mBigImageView.setBackgroundResource(R.drawable.ic_avatar_bg_owner)
                    }else{
                        mBigImageView.setBackgroundResource(R.drawable.ic_avatar_bg_normal)
                    }
                    // photo_url is known to be non-empty here, so the elvis fallback only
                    // satisfies the nullable type.
                    GlideLoader.loadRoundCompress(mContext, mBigImageView, members[i].photo_url?:"", 40)
                }else{
                    mBigImageView.visibility = View.INVISIBLE
                }

                if(members[i].user_no == mUserNo){
                    mName.text = members[i].nickname
                }

                // Only member slots add their image, so index i of mAvatarList matches members[i].
                mAvatarList.add(mBigImageView)

            }
            addView(mView)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //将画布平移到中央
        canvas.translate((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())

    }

    /**
     * Never intercepts, so touches reach the items. childAt.parent is this view itself, and
     * requestDisallowInterceptTouchEvent passes the request on to this view's own parents, so a
     * scrolling ancestor does not take the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val childCount = childCount

        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            //禁止父类拦截事件
            childAt.parent.requestDisallowInterceptTouchEvent(true)
        }
        return false

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Each item is measured to exactly 55 by 90 dp, and the incoming specs are ignored. If
        // dip2px returns 260 for the radius and 110 and 180 here, the view measures 630 by 700 px.
        val childWid: Int = DpUtils.dip2px(mContext, 55f)
        val childHeig: Int = DpUtils.dip2px(mContext, 90f)

        //告知每个子view的测量规则
        val childCount = childCount
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childAt.measure(MeasureSpec.makeMeasureSpec(childWid, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeig, MeasureSpec.EXACTLY))
        }

        //结合自定义的半径和子view的宽度值，确认最终的宽高
        setMeasuredDimension(mRadius * 2 + childWid, mRadius * 2 + childHeig)
    }

    private fun measureWidth(): Int {
        return getScreenWidth()
    }

    private fun getScreenWidth(): Int {
        val dm = DisplayMetrics()
        val manager  =  mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        var angle = 0.0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE items are skipped without advancing the angle, so the remaining items close the
            // gap.
            if (child.visibility == View.GONE) continue

            //获取控件的宽高
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            //利用cos，sin函数计算坐标，坐标系:与view绘制坐标系一致
            val childLeft  = - childWidth / 2 + ( mRadius * Math.sin(angle)).toInt()
            val childTop = - ( mRadius * Math.cos(angle) ).toInt() - childHeight / 2

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
            //每个子view间隔30度（π/6）
            angle += 0.5235987755982988

        }
    }

}
