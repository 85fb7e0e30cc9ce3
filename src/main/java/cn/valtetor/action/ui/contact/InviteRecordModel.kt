package cn.valtetor.action.ui.contact

/**
 * Reply of inviteRecord: the users this user has invited.
 */
data class InviteRecordModel(val message: String, val status: String, val context: ArrayList<InviteRecord>)

data class InviteRecord(val user_no: Int, val nickname: String?, val photo_url: String?, val create_time: Long)
