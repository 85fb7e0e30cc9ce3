package cn.valtetor.action.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import cn.valtetor.action.constant.IntentKey
import cn.valtetor.action.ui.cooperation.consociation.recruit.tem.LeadContinueActivity
import cn.valtetor.action.ui.cooperation.consociation.sign.ActorSignActivity
import cn.valtetor.action.ui.cooperation.consociation.underway.LeaderUnderwayActivity
import cn.valtetor.action.ui.crew.FilmDetailActivity
import cn.valtetor.action.ui.crew.agree.DirectorAgreeFinishActivity
import cn.valtetor.action.ui.crew.recruit.tem.DirectorRecruitTemporaryActivity
import cn.valtetor.action.ui.main.message.MessageActivity

/**
 * A tapped push notification: LikeCutApp's Umeng click handler sends the payload's extras here
 * (explicit broadcast), and this opens the screen its page points to, with those extras:
 * 1 加入剧组 → the director's recruitment and its applicants (ACTOR_REQUIRE_ID, IS_MY);
 * 2 求带我 → the leader's application to confirm (ACTOR_REQUIRE_ID, ALL_NUM, IDENTITY_INFO, LEAD_APPLY_LIST);
 * 3 修改拍摄地点 → the leader's recruitment with its gathering time and place (ACTOR_REQUIRE_ID);
 * 4 → the leader's progress of the role in the crew (ACTOR_REQUIRE_ID, CREW_ID);
 * 5 → the actor's sign-in for the order (ACTOR_REQUIRE_ID, ORDER_ID);
 * 6 → the crew (IS_MY, CREW_ID); 7 (nothing to point to) → the messages;
 * 8 → the red packet (RMB, INFO_TYPE). Other pages open nothing.
 */
class YygActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val b = intent.extras ?: return
        val page = b.getString(IntentKey.PAGE)
        val target: Class<*> = when (page) {
            "1" -> DirectorRecruitTemporaryActivity::class.java
            "2" -> DirectorAgreeFinishActivity::class.java
            "3" -> LeadContinueActivity::class.java
            "4" -> LeaderUnderwayActivity::class.java
            "5" -> ActorSignActivity::class.java
            "6" -> FilmDetailActivity::class.java
            "7" -> MessageActivity::class.java
            "8" -> DialogActivity::class.java
            else -> {
                Log.i("YygActionReceiver", "no screen for page $page")
                return
            }
        }
        val open = Intent(context, target)
        open.putExtras(b)
        // A receiver has no task of its own to start the screen in.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(open)
    }
}
