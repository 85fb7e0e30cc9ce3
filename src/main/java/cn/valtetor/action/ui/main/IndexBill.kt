/*
 * Mutable record for one list entry; implementing Serializable lets Java object serialization
 * store or pass it whole.
 */
package cn.valtetor.action.ui.main

import java.io.Serializable

/**
 * crew_image is the only nullable field, and create_time is a Long while the other times are
 * Strings.
 */
data class IndexBill(
    var user_no: Int,
    var boot_time: String,
    var create_time: Long,
    var update_time: String,
    var crew_id: String,
    var crew_image: String?,
    var crew_name: String,
    var crew_theme: String,
    var crew_type: Int,
    var is_current: Int,
    var is_recruit: Int,
    var is_sign: Int,
    var schedule: Int,
    var shoot_address: String,
    var shoot_cycle: Int,
    var is_my: Int
) : Serializable
