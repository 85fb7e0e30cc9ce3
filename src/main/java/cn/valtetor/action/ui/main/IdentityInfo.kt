package cn.valtetor.action.ui.main

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 用户身份资料（IdentityInfoModel.context）
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class IdentityInfo(
    var nickname: String?,
    var photoUrl: String?,
    var creditScore: Int,
    var type: Int,
    var isApplyLead: Int,
    var idCard: String?,
    var phone: String?,
    var englishName: String?,
    var sex: Int,
    var height: String?,
    var weight: String?,
    var livePlace: String?,
    var age: Int?,
    var scoreValue: Int,
    var imageUrl: String?,   //逗号分隔的照片地址
    var vodUrl: String?,     //视频列表 JSON
    var realName: String?,
    var idFaceImage: String?,
    var idNegativeImage: String?,
    var usrWorkList: List<Work>,
    var nation: String?,
    var college: String?,
    var workUnit: String?,
    var hobby: String?,
    var specialty: String?,
    var profession: String?,
    var nativePlace: String?,
    var wechart: String?,
    var works: String?,
    var userNo: Int = 0      //用户编号
) : Parcelable
