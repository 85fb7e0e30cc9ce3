/*
 * Holds one actor order record; only salary and mSubsidy can change after construction, and only
 * live_place and photo_url may be null.
 */
package cn.valtetor.action.ui.cooperation.consociation.settle.multiple

data class ActorOrder(
	val age: Int,
	val enroll_time: Long,
	val lead_nickname: String,
	val lead_user_no: Int,
	val live_place: String?,
	val nickname: String,
	val off_time: Long,
	val order_id: String,
	val photo_url: String?,
	var salary: Float,
	var mSubsidy : Int,
	val sex: Int,
	val sign_time: Long,
	val user_no: Int
)
