package cn.valtetor.action.ui.verified.pro

import java.io.Serializable

/**
 * The professional-actor application carried from the profile through the works screen to the
 * photo/video upload screen, which fills image_url and vod_url and sends it
 * (UserRepository.saveProfessionalActorInfo).
 */
data class ProActorProveBean(
    val college: String,
    val height: String,
    val hobby: String,
    val identity_id: String,
    val label_id: String,
    val language: String,
    val live_place: String,
    val nation: String,
    val native_place: String,
    val nickname: String,
    val specialty: String,
    val weight: String,
    val work_unit: String,
    val sex: Int,
    var image_url: String = "",
    var vod_url: String = "[]"
) : Serializable
