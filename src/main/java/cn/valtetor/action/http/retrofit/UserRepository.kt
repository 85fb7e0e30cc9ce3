/*
 * Wraps the server calls as RxJava chains that each run the request on the io scheduler and
 * deliver the reply on the Android main thread. Each reply goes to callback.onSucceed when its
 * status equals StateValue.RESPONSE_OK, and otherwise to onFailure with the server's message. A
 * thrown error is logged and passed on as its message, or as its toString when the message is
 * null. Some methods reshape their input before sending: works become a JSON array string, and
 * empty optional strings become null. Each method returns its Disposable so the caller can cancel
 * the request, and the object keeps no state between calls.
 */
package cn.valtetor.action.http.retrofit

import android.text.TextUtils
import android.util.Log
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.cooperation.RealNameModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.main.IdentityInfoModel
import cn.valtetor.action.ui.main.MessageInfoModel
import cn.valtetor.action.ui.user.EvaluateModel
import cn.valtetor.action.ui.verified.director.Works
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton with no fields, so calls do not depend on one another and may be in flight at the
 * same time. Each subscription keeps its callback until the reply arrives or the returned
 * Disposable is disposed.
 */
object UserRepository {

    /**
     * 获取身份信息
     * userNo：用户编号
     */
    fun getIdentityInfo(
        userNo: Int,
        callback: Callback<in IdentityInfoModel>
    ): Disposable {
        // subscribeOn affects the upstream subscription wherever it sits in the chain, so the
        // request still runs on io even though it comes after observeOn. Both lambdas run on the
        // main thread.
        return RetrofitClient.apiService.getIdentityInfo(userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        // Callback is declared with in-variance, so a callback written for a
                        // supertype of IdentityInfoModel is also accepted.
                        callback.onSucceed(model)
                    } else {
                        // A reply whose status differs from RESPONSE_OK reaches onFailure. A
                        // thrown network or parse error is logged below and also reaches
                        // onFailure.
                        callback.onFailure(model.message)
                    }
                },
                { throwable ->
                    Logger.i("InfoPresenter ___ getIdentityInfo \n" + throwable)
                    // Throwable.message may be null, so the fallback ensures onFailure always gets
                    // a non-null string. An UnknownHostException with no message, for example,
                    // yields its class name instead.
                    callback.onFailure(throwable.message ?: throwable.toString())
                })
    }

    /**
     * 保存导演信息
     * email  邮箱
     * id：身份ID
     * name 身份名称
     * userNo 身份编号
     * wechat 微信号
     * list：作品列表，以JSON字符串提交
     */
    fun saveDirectorInfo(
        email: String?,
        id: String,
        name: String,
        userNo: String,
        wechat: String?,
        list: List<Works>,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // Concatenation turns a null email or wechat into the text "null" in the log. The request
        // itself still receives the real nulls.
        Logger.i("email:" + email + " ____ id:" + id + " ___ name:" + name + " ____ wechat: " + wechat + " ")
        // The name is passed through unchanged, with no encoding applied here.
        val nameEncode = name
        val jsonArray = JSONArray()
        // Each work becomes one object with actor sent as "performer" and title as "work_name".
        // Every entry repeats the same identity id. An empty list still sends "[]".
        list.forEach {
            val json = JSONObject()
            json.put("director", it.director)
            json.put("performer", it.actor)
            json.put("work_name", it.title)
            // Whatever the type of it.type, it is stored as its string form, so the server sees a
            // JSON string rather than a number.
            json.put("work_type", it.type.toString())
            json.put("identity_id", id)
            jsonArray.put(json)
        }
        // One work with director "A", actor "B", title "C", type 1 and id "5" gives a one-element
        // array holding director "A", performer "B", work_name "C", work_type "1" and identity_id
        // "5".
        val workStr = jsonArray.toString()
        // email and wechat are sent as given, possibly null. Only the works list is turned into
        // text here.
        return RetrofitClient.apiService.saveDirectorInfo(
            email, id, nameEncode, userNo, wechat, workStr
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                }, { throwable ->
                    Logger.i("saveDirectorInfo: " + throwable)
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

    /**
     * 保存演员的信息
     * dataJson JSON 数据
     */
    @Throws(UnsupportedEncodingException::class)
    fun saveIdentityInfo(
        dataJson: String?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // A null dataJson throws here, synchronously, before any request starts. The callback is
        // then never called and no Disposable is returned.
        val json = dataJson!!
        return RetrofitClient.apiService.saveActorInfo2(json)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                        // The log line runs only after onSucceed has returned.
                        Logger.i("save success")
                    } else {
                        callback.onFailure(model.message)
                    }
                }, { error ->
                    Logger.i("InfoPresenter ___ getIdentityInfo \n" + error)
                    callback.onFailure(error.message ?: error.toString())
                }
            )
    }

    /**
     * 保存专业演员信息
     * college 专业
     * height 身高
     * hobby 爱好
     * id 身份ID
     * img 照片路径
     * labelId 类型ID
     * language 语言
     * livePlace 所在地
     * nation 民族
     * nativePlace 籍贯
     * nickName 艺名
     * specially 特色
     * userNo 身份编号
     * vodUrl 视频路径
     * weight 体重
     * work 作品
     * sex 性别
     */
    fun saveProfessionalActorInfo(
        college: String,
        height: String,
        hobby: String,
        id: String,
        img: String,
        labelId: String,
        language: String,
        livePlace: String,
        nation: String,
        nativePlace: String,
        nickName: String,
        sex: Int,
        specially: String,
        userNo: Int,
        vodUrl: String,
        weight: String,
        work: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // These locals are plain aliases, so every value reaches the server unchanged. Unlike
        // saveWork, empty strings are not turned into null here.
        val colleges = college
        val hobbys = hobby
        val imgUrl = img
        val languages = language
        val livePlacess = livePlace
        val nations = nation
        val nativePlaces = nativePlace
        val nickNames = nickName
        val speciallys = specially
        val vodUrls = vodUrl
        val works = work
        // Arguments are positional and must follow the service method's parameter order. sex and
        // userNo are the only Int values; the rest are strings.
        return RetrofitClient.apiService.saveProActorInfo(
            colleges, height, hobbys,
            id, imgUrl, labelId, languages,
            livePlacess, nations, nativePlaces,
            nickNames, sex, speciallys, userNo, vodUrls,
            weight, works
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                }, { throwable ->
                    Logger.i("saveProfessionalActorInfo: " + throwable)
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

    /**
     * 实名认证：身份证号、真实姓名及证件正反面照片
     */
    fun checkIdCard(
        idCard: String?,
        id: String,
        realName: String?,
        frontImage: String?,
        backImage: String?,
        isOpen: Int,
        userNo: Int,
        callback: Callback<in RealNameModel>
    ): Disposable {
        // Null or empty realName is sent as null.
        val name = if (TextUtils.isEmpty(realName)) {
            null
        } else {
            realName
        }
        // idCard, frontImage and backImage go through as given, possibly null. In this call isOpen
        // comes right after id, which differs from this method's own parameter order.
        return RetrofitClient.apiService.checkIdCard(
            idCard, id, isOpen, name, frontImage, backImage, userNo
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                }, { throwable ->
                    Log.e("checkIdCard", "checkIdCard\n " + throwable)
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

    /**
     * 保存影视作品
     * director 导演
     * id身份ID
     * performer  演员
     * role 演出角色
     * workName 作品名称
     * workType 作品类别
     */
    fun saveWork(
        director: String?,
        id: String,
        performer: String?,
        role: String?,
        workName: String?,
        workType: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // Each optional text field becomes null when null or empty. A blank entry is therefore
        // sent as absent rather than as an empty string.
        val directors = if (TextUtils.isEmpty(director)) {
            null
        } else {
            director
        }
        val performers = if (TextUtils.isEmpty(performer)) {
            null
        } else {
            performer
        }
        val roles = if (TextUtils.isEmpty(role)) {
            null
        } else {
            role
        }
        val workNames = if (TextUtils.isEmpty(workName)) {
            null
        } else {
            workName
        }
        // id and workType are always sent, while the four text fields may be null after the
        // mapping above.
        return RetrofitClient.apiService.saveProActorWorks(
            directors, id, performers,
            roles, workNames, workType
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                }, { error ->
                    Logger.i("saveWork: " + error)
                    callback.onFailure(error.message ?: error.toString())
                }
            )
    }

    /**
     * 评价
     */
    fun addScore(
        requireId: String,
        evaluateNo: Int,
        score: Int,
        userNo: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // All four values are sent unchanged. No range check is made on score here, so any Int
        // reaches the server.
        return RetrofitClient.apiService.addScore(
            requireId, evaluateNo, score, userNo,
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                },
                { throwable ->
                    Logger.i("addScore:" + throwable)
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

    /**
     * 获取评价数据
     * userNo：当前用户的编号
     */
    fun getScoreCount(
        userNo: Int,
        callback: Callback<in EvaluateModel>
    ): Disposable {
        // A non-OK status gives onFailure with the server's message even though a model was
        // parsed.
        return RetrofitClient.apiService.getScoreCount(userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model ->
                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                },
                { throwable ->
                    Logger.i("getScoreCount: " + throwable)
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

    /**
     * 请求消息数据
     * userNo：当前用户的编号
     * type：消息类型
     */
    fun getMessage(
        userNo: String,
        type: Int,
        callback: Callback<in MessageInfoModel>
    ): Disposable {
        // userNo is a String here, while getIdentityInfo and getScoreCount take an Int.
        return RetrofitClient.apiService.getMessage(
            userNo, type
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { model: MessageInfoModel ->

                    if (model.status == StateValue.RESPONSE_OK) {
                        callback.onSucceed(model)
                    } else {
                        callback.onFailure(model.message)
                    }
                },
                { throwable ->
                    Log.i("getMessage", "getMessage: " + throwable)
                    // As in the other methods, a null message falls back to the throwable's
                    // toString.
                    callback.onFailure(throwable.message ?: throwable.toString())
                }
            )
    }

}
