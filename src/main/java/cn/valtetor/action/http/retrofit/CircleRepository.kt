/*
 * Wraps each circle-related call on RetrofitClient.apiService in the same RxJava pipeline and
 * turns its outcome into a Callback. Every method starts the request on the io scheduler and
 * delivers results on the Android main thread. Results split three ways: a response whose status
 * equals StateValue.RESPONSE_OK goes to onSucceed, any other response sends its message to
 * onFailure, and an error in the stream is logged and also reported through onFailure. No state is
 * kept between calls. The caller gets back only the subscription's Disposable, and must keep it
 * and dispose it if results should stop arriving, for example when its screen closes.
 */
package cn.valtetor.action.http.retrofit

import android.util.Log
import cn.valtetor.action.constant.StateValue
import cn.valtetor.action.ui.circle.home.CircleCardModel
import cn.valtetor.action.ui.circle.more.AgentLevelModel
import cn.valtetor.action.ui.circle.more.CircleInfoModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * As a Kotlin object this is one shared instance with no fields, so screens can call it
 * concurrently; each call creates its own independent subscription.
 */
object CircleRepository {
    /**
     * Asks the service to take userNo out of groupId; the service signature puts userNo first, so
     * the two arguments are passed on in swapped order below.
     */
    fun quitGroup(
        groupId: String,
        userNo: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        // observeOn puts both Consumers on the main thread so callbacks may touch views, while
        // subscribeOn moves the request itself to the io scheduler; subscribeOn acts on the source
        // wherever it appears in the chain, so its place after observeOn does not change that.
        val disposable = RetrofitClient.apiService.quitGroup(userNo, groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // Only a response that actually arrives is checked here. An error thrown by the
                // request, such as a network or parsing failure, goes to the second Consumer,
                // which logs it and passes its message to onFailure.
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Logger.i("quitGroup: $it")
                // A Throwable can have a null message, so its toString, which at least names the
                // exception class, is used instead; this branch therefore never hands null to
                // onFailure.
                callback.onFailure(it.message ?: it.toString())
            })
        // The request is already under way when subscribe returns; disposing this handle stops
        // delivery, and if it is dropped the callback can still fire after its owner is gone.
        return disposable
    }

    /**
     * Sends an agent level name for groupId; agent_level_id may be null and is forwarded as is,
     * after the group id and name.
     */
    fun saveAgentLevel(
        groupId: String,
        agent_level_name: String,
        agent_level_id: String?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.saveAgentLevel(groupId, agent_level_name,agent_level_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // Only the exact RESPONSE_OK value counts as success; every other status, whatever
                // the server meant by it, goes to onFailure with the server's message.
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Logger.i("deleteGroup:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Sends only the level id, with no group id, so that id is the sole key the service receives.
     */
    fun deleteAgentLevel(
        agent_level_id: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.deleteAgentLevel( agent_level_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("getAgentLevel", "getAgentLevel:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Reads data instead of writing it and delivers an AgentLevelModel; because of the in
     * variance, a callback typed for a supertype, such as Callback<Any>, is also accepted, since
     * the callback only consumes values.
     */
    fun getAgentLevel(
        groupId: String,
        callback: Callback<in AgentLevelModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.getAgentLevel(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("getAgentLevel", "getAgentLevel:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Fetches the caller's identity data for groupId and delivers it as a CircleInfoModel through
     * the same status check.
     */
    fun getIdentity(
        groupId: String,
        callback: Callback<in CircleInfoModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.getIdentity(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("getIdentity", "getIdentity:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * member_identity and is_theme are plain ints while the three ids may be null; all five go to
     * the service in declaration order, with groupId last.
     */
    fun saveIdentity(
        member_identity: Int,
        identity_id: String?,
        is_theme: Int,
        agent_level_id: String?,
        groupId: String?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.saveIdentity(member_identity, identity_id, is_theme, agent_level_id,  groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("getAgentLevel", "getAgentLevel:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Deletes a whole group by its id, with the same success, server-failure and error paths as
     * the other methods.
     */
    fun deleteGroup(
        groupId: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.deleteGroup(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Logger.i("deleteGroup:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Reads the expanded info for userNo within groupId through getGroupUserExpandInfo and
     * delivers it as a CircleCardModel.
     */
    fun getCircleCard(
        groupId: String,
        userNo: Int,
        callback: Callback<in CircleCardModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.getGroupUserExpandInfo(groupId, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Logger.i("deleteGroup:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * remark, isBlack and crewId may be null; the call below reorders the arguments, because the
     * service takes groupId first and remark second.
     */
    fun updateGroupUser(
        remark: String?,
        groupId: String,
        isBlack: Int?,
        crewId: String?,
        userNo: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.updateGroupUser(groupId, remark, isBlack,crewId, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("updateGroupUser", "deleteGroup:$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * Goes through the four-argument overload of apiService.updateGroupUser, not the five-argument
     * one used by updateGroupUser above, and sends only the agent level and member identity for
     * userNo.
     */
    fun setUserSignal(
        groupId: String,
        agent_level_id: String?,
        member_identity: Int,
        userNo: Int,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable = RetrofitClient.apiService.updateGroupUser(groupId, agent_level_id, member_identity, userNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                if (it.status == StateValue.RESPONSE_OK) {
                    // 成功回调 , 返回数据
                    callback.onSucceed(it)
                } else {
                    // 失败回调 , 返回失败信息
                    callback.onFailure(it.message)
                }
            }, Consumer {
                // 失败 , 处理对应异常信息
                Log.e("updateGroupUser", "$it")
                callback.onFailure(it.message ?: it.toString())
            })
        return disposable
    }

    /**
     * The three flags are nullable Ints, forwarded unchanged and in the same order after groupId.
     */
    fun updateGroup(
        groupId: String,
        isOutmemberLook: Int?,
        isShareTheme: Int?,
        isMemberOpen: Int?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable =
            RetrofitClient.apiService.updateGroup(groupId, isOutmemberLook, isShareTheme, isMemberOpen)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK) {
                        // 成功回调 , 返回数据
                        callback.onSucceed(it)
                    } else {
                        // 失败回调 , 返回失败信息
                        callback.onFailure(it.message)
                    }
                }, Consumer {
                    // 失败 , 处理对应异常信息
                    Logger.i("deleteGroup:$it")
                    callback.onFailure(it.message ?: it.toString())
                })
        return disposable
    }

    /**
     * is_like and is_apply are nullable and are forwarded after userNo and theme_id in the order
     * declared here.
     */
    fun themeMember(
        userNo: Int,
        theme_id: String,
        is_like: Int?,
        is_apply: Int?,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable =
            RetrofitClient.apiService.themeMember(userNo, theme_id, is_like, is_apply)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK) {
                        // 成功回调 , 返回数据
                        callback.onSucceed(it)
                    } else {
                        // 失败回调 , 返回失败信息
                        callback.onFailure(it.message)
                    }
                }, Consumer {
                    // 失败 , 处理对应异常信息
                    Log.e("getAgentLevel", "getAgentLevel:$it")
                    callback.onFailure(it.message ?: it.toString())
                })
        return disposable
    }

    /**
     * userNoList is a single String rather than a collection, so the caller must pass the user
     * numbers already combined into the form the service takes.
     */
    fun pushToUsers(
        userNoList: String,
        pushContent: String,
        callback: Callback<in ResponseModel>
    ): Disposable {
        val disposable =
            RetrofitClient.apiService.pushToUsers(userNoList, pushContent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (it.status == StateValue.RESPONSE_OK) {
                        // 成功回调 , 返回数据
                        callback.onSucceed(it)
                    } else {
                        // 失败回调 , 返回失败信息
                        callback.onFailure(it.message)
                    }
                }, Consumer {
                    // 失败 , 处理对应异常信息
                    Log.e("getAgentLevel", "getAgentLevel:$it")
                    // Errors here are logged with Log.e instead of Logger.i, but they reach the
                    // callback the same way as in the other methods.
                    callback.onFailure(it.message ?: it.toString())
                })
        return disposable
    }
}
