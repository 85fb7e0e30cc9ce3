/*
 * Plain sign-in record; unlike ActorRequireInfo it is not Parcelable and holds is_continu as a
 * String.
 */
package cn.valtetor.action.ui.cooperation

data class ActorSignInfo(
    val character_script: String,
    val collective_address: String,
    val is_continu: String,
    val off_time: String,
    val order_id: String,
    val set_time: Long,
    val sign_in_id: String,
    val sign_time: String
)
