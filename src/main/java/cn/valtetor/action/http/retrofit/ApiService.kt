/*
 * Declares the HTTP endpoints this client calls on its backend: wallet, bank-card and fund
 * records; groups with their themes, members and agent levels; crew listings and schedules; the
 * recruiting flow from actor and leader applications through wrap-up, settlement and scoring;
 * identity profiles; video upload info; and phone or third-party login, registration and password
 * recovery. Retrofit builds a proxy for the interface and turns each call's arguments into path
 * segments, URL query parameters or form-body fields. It parses the reply into the declared model
 * and emits it through an RxJava Observable that sends nothing until subscribed. Many URLs are
 * declared as several overloads, and the overload chosen decides which keys the server receives.
 * Paths beginning with a slash resolve against the host root, while the others are appended to the
 * base URL's path.
 */
package cn.valtetor.action.http.retrofit

import cn.valtetor.action.base.BaseStringResponse
import cn.valtetor.action.bean.ActivityResponse
import cn.valtetor.action.bean.LabelModelResponse
import cn.valtetor.action.bean.LabelResponse
import cn.valtetor.action.http.vod.AliVodInfoModel
import cn.valtetor.action.http.vod.AliVodModel
import cn.valtetor.action.ui.audit.FreeExamineModel
import cn.valtetor.action.ui.circle.CircleModel
import cn.valtetor.action.ui.circle.home.CircleCardModel
import cn.valtetor.action.ui.circle.home.ConticeInfoModel
import cn.valtetor.action.ui.circle.home.GroupInfoModel
import cn.valtetor.action.ui.circle.home.ThemeInfoModel
import cn.valtetor.action.ui.circle.member.UserListModel
import cn.valtetor.action.ui.circle.more.AgentLevelModel
import cn.valtetor.action.ui.circle.more.CircleInfoModel
import cn.valtetor.action.ui.circle.more.GroupMoreModel
import cn.valtetor.action.ui.circle.more.ThemeMoreModel
import cn.valtetor.action.ui.circle.search.SearchModel
import cn.valtetor.action.ui.contact.InviteRecordModel
import cn.valtetor.action.ui.cooperation.ActorApplyListByStatusModel
import cn.valtetor.action.ui.cooperation.ActorListByStatusModel
import cn.valtetor.action.ui.cooperation.ActorRequireInfoModel
import cn.valtetor.action.ui.cooperation.CooperationLeaderModel
import cn.valtetor.action.ui.cooperation.CrewCoopResponse
import cn.valtetor.action.ui.cooperation.CrewCoopScheduleResponse
import cn.valtetor.action.ui.cooperation.LeaderListByUserNoModel
import cn.valtetor.action.ui.cooperation.RealNameModel
import cn.valtetor.action.ui.cooperation.ResponseModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.actor.LeaderByActorModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.LeadApplyInfoModel
import cn.valtetor.action.ui.cooperation.consociation.cancel.leader.NewLeadApplyInfoModel
import cn.valtetor.action.ui.cooperation.consociation.invite.leader.GroupUserModel
import cn.valtetor.action.ui.cooperation.consociation.invite.tem.InviteInfoModel
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.ActorOrderModel
import cn.valtetor.action.ui.cooperation.consociation.settle.multiple.GoSettleModel
import cn.valtetor.action.ui.cooperation.consociation.subsidy.extra.ActorSignInfoModel
import cn.valtetor.action.ui.crew.ContinueModel
import cn.valtetor.action.ui.crew.CrewDetailModel
import cn.valtetor.action.ui.crew.hassettled.ProfessionalSettleModel
import cn.valtetor.action.ui.crew.hassettled.TemporarySettleModel
import cn.valtetor.action.ui.crew.joingroup.LeadGroupInfoModel
import cn.valtetor.action.ui.crew.salary.ActorSettleModel
import cn.valtetor.action.ui.crew.settle.LeadSettleModel
import cn.valtetor.action.ui.login.LoginResponse
import cn.valtetor.action.ui.main.IdentityInfoModel
import cn.valtetor.action.ui.main.IndexBillListResponse
import cn.valtetor.action.ui.main.MessageInfoModel
import cn.valtetor.action.ui.myplaybill.CrewInfoMode
import cn.valtetor.action.ui.news.BannerModel
import cn.valtetor.action.ui.news.InfoBeanResponse
import cn.valtetor.action.ui.qccode.scan.ScanModel
import cn.valtetor.action.ui.user.EvaluateModel
import cn.valtetor.action.ui.user.player.AuthInfoModel
import cn.valtetor.action.ui.wallet.bankcard.BankCardResponse
import cn.valtetor.action.ui.wallet.bill.NewRecordModel
import cn.valtetor.action.ui.wallet.bill.WalletAccountModel
import cn.valtetor.action.ui.wallet.bill.WalletModel
import cn.valtetor.action.ui.wallet.bill.WalletRecordModel
import cn.valtetor.action.ui.wallet.withdraw.MoneyModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * The user number is substituted into the path, so getWallet(12) requests api/user/12/wallet
     * with no query string.
     */
    @GET("api/user/{user_no}/wallet")
    fun getWallet(@Path("user_no") userNo: Int): Observable<WalletModel>

    /**
     * Paged theme list for a group. my_user_no and theme_type are dropped when null, and count
     * defaults to 50. Traced example: getThemeList("g1", 7, null, 2, 1) sends
     * group_id=g1&user_no=7&theme_type=2&page=1&count=50.
     */
    @GET("api/theme/getThemeList")
    fun getThemeList(
        @Query("group_id") groupId: String, @Query("user_no") userNo: Int, @Query("my_user_no") mMyUserNo: Int?,
        @Query("theme_type") theme_type: Int?,
        @Query("page") page: Int, @Query("count") count: Int? = 50
    ): Observable<ThemeInfoModel>

    /**
     * Same URL as the paged overload, but it sends theme_id in place of the paging and filter
     * keys, so no page or count reaches the server.
     */
    @GET("api/theme/getThemeList")
    fun getThemeList(
        @Query("group_id") groupId: String, @Query("theme_id") themeId: String, @Query("user_no") userNo: Int
    ): Observable<ThemeInfoModel>

    /**
     * Form-encoded post that splits the profile across two places. age, identity_id, sex, height
     * and weight go into the URL query, while nickname, english_name, live_place and the photo,
     * image and video URLs go into the form body. A null age, english_name, image_url or vod_url
     * is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/usridentity/saveActorInfo")
    fun saveActorInfo(
        @Query("age") age: String?, @Query("identity_id") id: String, @Field("nickname") nickname: String,
        @Field("english_name") englishName: String?, @Query("sex") sex: Int, @Query("height") height: String,
        @Query("weight") weight: String, @Field("live_place") livePlace: String, @Field("photo_url") photo: String,
        @Field("image_url") img: String?, @Field("vod_url") video: String?
    ): Observable<ResponseModel>

    /**
     * Posts to the same URL as saveActorInfo but carries the whole payload as the single form
     * field dirctor_info, taken from the dataJson string as given; no query keys are added.
     */
    @FormUrlEncoded
    @POST("api/usridentity/saveActorInfo")
    fun saveActorInfo2(
        @Field("dirctor_info") dataJson: String
    ): Observable<ResponseModel>

    @GET("api/usridentity/getIdentityInfo")
    fun getIdentityInfo(@Query("user_no") userNo: Int): Observable<IdentityInfoModel>

    /**
     * This three-argument overload always sends is_blacklist and never sends is_quit. Kotlin picks
     * it for a positional (String, Int, Int) call, because the fuller overload needs a fourth
     * argument.
     */
    @GET("api/group/getUserList")
    fun getUserList(
        @Query("group_id") groupId: String, @Query("user_no") userNo: Int,
        @Query("is_blacklist") is_blacklist: Int
    ): Observable<UserListModel>

    /**
     * Fuller overload of the same URL. is_quit defaults to 0 and is always sent, while
     * is_blacklist, member_identity, crew_id, keyword, page and count are sent only when non-null.
     * For example, getUserList("g1", 7, is_blacklist = null) sends
     * group_id=g1&user_no=7&is_quit=0.
     */
    @GET("api/group/getUserList")
    fun getUserList(
        @Query("group_id") groupId: String, @Query("user_no") userNo: Int, @Query("is_quit") isQuit: Int = 0,
        @Query("is_blacklist") is_blacklist: Int?, @Query("member_identity") member_identity: Int? = null, @Query("crew_id") crew_id: String? = null, @Query("keyword") keyword: String? = null, @Query("page") page: Int? = null, @Query("count") count: Int? = null
    ): Observable<UserListModel>

    /**
     * The user number goes into the path, and both the theme id and the comment text travel as
     * query parameters rather than a body, so Retrofit percent-encodes the text into the URL.
     */
    @POST("api/user/{user_no}/comment")
    fun comment(
        @Path("user_no") userNo: Int, @Query("theme_id") themeId: String, @Query("comment_text") commentTxt: String
    ): Observable<ResponseModel>

    /**
     * Same path as the plain comment, with pre_comment_id and pre_user_no added to the query; both
     * are non-null, so they are always sent.
     */
    @POST("api/user/{user_no}/comment")
    fun comment(
        @Path("user_no") userNo: Int, @Query("theme_id") themeId: String, @Query("comment_text") commentTxt: String,
        @Query("pre_comment_id") preCommentId: String, @Query("pre_user_no") preUserNo: Int
    ): Observable<ResponseModel>

    /**
     * is_like and is_apply are each dropped when null, so one flag can be sent alone. For example,
     * themeMember(7, "t1", 1, null) posts to api/user/7/themeMember?theme_id=t1&is_like=1.
     */
    @POST("api/user/{user_no}/themeMember")
    fun themeMember(
        @Path("user_no") userNo: Int,
        @Query("theme_id") themeId: String,
        @Query("is_like") is_like: Int?,
        @Query("is_apply") is_apply: Int?
    ): Observable<ResponseModel>

    @POST("api/user/{user_no}/quitgroup")
    fun quitGroup(@Path("user_no") userNo: Int, @Query("group_id") groupId: String): Observable<ResponseModel>

    /**
     * status is typed as a String here, unlike the Int status used by the other recruit list
     * calls.
     */
    @GET("api/recruit/getCooperationLeaderList")
    fun getCooperationLeaderList(
        @Query("actor_require_id") requireId: String, @Query("status") status: String
    ): Observable<CooperationLeaderModel>

    /**
     * Two overloads share this URL; the one below adds lead_user_no to the same three keys.
     */
    @POST("api/recruit/actorApply")
    fun actorApply(
        @Query("actor_require_id") requireId: String, @Query("crew_id") crewId: String, @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    @POST("api/recruit/actorApply")
    fun actorApply(
        @Query("actor_require_id") requireId: String,
        @Query("crew_id") crewId: String,
        @Query("user_no") userNo: Int,
        @Query("lead_user_no") leaderNo: Int
    ): Observable<ResponseModel>

    /**
     * Both values are sent in the query of a POST that has no body.
     */
    @POST("api/recruit/wrapUp")
    fun wrapUp(@Query("user_no") userNo: Int, @Query("order_id") orderId: String): Observable<ResponseModel>

    /**
     * is_continu, order_id and user_no are always sent. set_time, collective_address and
     * character_script default to null and are then omitted, so confirmWrapUp(1, "o9", 7) posts
     * only is_continu=1&order_id=o9&user_no=7.
     */
    @POST("api/recruit/confirmWrapUp")
    fun confirmWrapUp(
        @Query("is_continu") isContinue: Int, @Query("order_id") orderId: String, @Query("user_no") userNo: Int, @Query("set_time") setTime: String? = null, @Query("collective_address") collectiveAddress: String? = null, @Query(
            "character_script"
        ) charactor: String? = null
    ): Observable<ResponseModel>

    /**
     * The rate argument is sent under the key proportional, and every value is required and sent
     * in the query.
     */
    @POST("api/recruit/leaderApply")
    fun leaderApply(
        @Query("people_num") peopleNum: Int,
        @Query("proportional") rate: Int,
        @Query("contacts_name") contactName: String,
        @Query("contacts_phone") contactPhone: String,
        @Query("actor_require_id") requireId: String,
        @Query("crew_id") crewId: String,
        @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * actor_require_ids and lead_user_nos each take one string, so any joining of several ids into
     * that value has to be done by the caller.
     */
    @POST("api/recruit/settle")
    fun settle(
        @Query("actor_require_ids") requireId: String,
        @Query("lead_user_nos") leaderNo: String,
        @Query("crew_id") crewId: String,
        @Query("signature") signature: String
    ): Observable<ResponseModel>

    @POST("api/recruit/refuseSettlement")
    fun refuseSettle(
        @Query("actor_require_ids") actor_require_ids: String,
        @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    @GET("api/recruit/getLeadApplyInfo")
    fun getLeadApplyInfo(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int
    ): Observable<LeadApplyInfoModel>

    @GET("api/recruit/newGetLeadApplyInfo")
    fun newGetLeadApplyInfo(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int
    ): Observable<NewLeadApplyInfoModel>

    @GET("api/recruit/getLeaderByActorUserNo")
    fun getLeaderByActorUserNo(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int
    ): Observable<LeaderByActorModel>

    /**
     * lead_user_no defaults to null and is then left out. Because it sits before userNo, a Kotlin
     * caller that skips it must pass userNo by name.
     */
    @GET(value = "api/recruit/getLeaderListByUserNo")
    fun getLeaderListByUserNo(
        @Query("actor_require_id") requireId: String,
        @Query("lead_user_no") lead_user_no: String? = null,
        @Query("user_no") userNo: Int
    ): Observable<LeaderListByUserNoModel>

    /**
     * The listSize argument is sent as lead_actor_num.
     */
    @GET("api/recruit/getLeadApplySettle")
    fun getLeadApplySettle(
        @Query("actor_require_id") requireId: String,
        @Query("lead_actor_num") listSize: String,
        @Query("user_no") userNo: Int
    ): Observable<LeadApplyInfoModel>

    /**
     * This overload and the five-argument one below share the URL; the other adds lead_user_no
     * between status and user_type.
     */
    @GET("api/recruit/getActorApplyListByStatus")
    fun getActorApplyListByStatus(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("status") status: Int,
        @Query("user_type") userType: Int
    ): Observable<ActorApplyListByStatusModel>

    /**
     * Same parameters as getActorApplyListByStatus, but the request goes to the
     * getActorApplyListByLeadStatus path.
     */
    @GET("api/recruit/getActorApplyListByLeadStatus")
    fun getActorApplyListByLeadStatus(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("status") status: Int,
        @Query("user_type") userType: Int
    ): Observable<ActorApplyListByStatusModel>

    @GET("api/recruit/getActorApplyListByStatus")
    fun getActorApplyListByStatus(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("status") status: Int,
        @Query("lead_user_no") leadNo: Int,
        @Query("user_type") userType: Int
    ): Observable<ActorApplyListByStatusModel>

    /**
     * Both overloads write the requireId argument under actor_apply_id. This one always sends
     * status.
     */
    @POST("api/recruit/updateActorApplyStatus")
    fun updateActorApplyStatus(
        @Query("actor_apply_id") requireId: String, @Query("status") status: Int, @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * This overload always sends lead_status and sends status only when it is non-null. A
     * positional call with three arguments therefore resolves to the overload above.
     */
    @POST("api/recruit/updateActorApplyStatus")
    fun updateActorApplyStatus(
        @Query("actor_apply_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("lead_status") leaderState: Int,
        @Query("status") status: Int? = null
    ): Observable<ResponseModel>

    /**
     * The requireId argument is sent under the key actorApplyId_userNo exactly as written, and the
     * acting user goes under operate_user_no rather than user_no.
     */
    @POST("api/recruit/updateActorApplyStatusByLeader")
    fun updateActorApplyStatusByLeader(
        @Query("actorApplyId_userNo") requireId: String,
        @Query("operate_user_no") operate_user_no: Int,
        @Query("lead_status") leaderState: Int
    ): Observable<ResponseModel>

    @POST("api/recruit/updateLeaderApplyStatus")
    fun updateLeaderApplyStatus(
        @Query("lead_apply_id") leaderId: String, @Query("status") status: Int, @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    @POST("api/recruit/updateRecruitStatus")
    fun updateRecruitStatus(@Query("actor_require_id") requireId: String, @Query("status") status: Int): Observable<ResponseModel>

    /**
     * The user number is sent as user_no even though the parameter is named userNO.
     */
    @GET("api/recruit/getActorSettlementList")
    fun getActorSettlementList(
        @Query("actor_require_ids") requireId: String, @Query("user_no") userNO: Int
    ): Observable<ActorSettleModel>

    @GET("api/recruit/getLeadSettlementList")
    fun getLeadSettlementList(@Query("actor_require_ids") requireId: String): Observable<LeadSettleModel>

    @GET("api/recruit/getActorListByStatus")
    fun getActorListByStatus(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("status") status: Int
    ): Observable<ActorListByStatusModel>

    @GET("api/recruit/leadGetActorListByStatus")
    fun getLeadGetActorListByStatus(
        @Query("actor_require_id") requireId: String,
        @Query("user_no") userNo: Int,
        @Query("status") status: Int
    ): Observable<ActorListByStatusModel>

    /**
     * user_nos is one string that sits beside the single user_no in the same query.
     */
    @GET("api/recruit/getGoSettleList")
    fun getGoSettleList(
        @Query("actor_require_ids") requireId: String,
        @Query("crew_id") crewId: String,
        @Query("user_no") userNo: Int,
        @Query("user_nos") user_nos: String
    ): Observable<GoSettleModel>

    @GET("api/recruit/getSettleActorListOne")
    fun getSettleActorListOne(
        @Query("actor_require_id") requireId: String, @Query("user_no") userNo: Int
    ): Observable<TemporarySettleModel>

    @GET("api/recruit/getActorOrderList")
    fun getActorOrderList(
        @Query("actor_require_ids") requireId: String, @Query("user_no") userNo: Int
    ): Observable<ActorOrderModel>

    @GET("api/recruit/getSettleActorListTwo")
    fun getSettleActorListTwo(@Query("actor_require_id") requireId: String): Observable<ProfessionalSettleModel>

    @GET("api/recruit/getInviteInfo")
    fun getInviteInfo(
        @Query("actor_require_id") requireId: String, @Query("user_no") userNo: Int
    ): Observable<InviteInfoModel>

    /**
     * user_no is typed as a String here while lead_user_no is an Int; both are rendered as text in
     * the query.
     */
    @POST("api/recruit/invite")
    fun invite(
        @Query("actor_require_id") requireId: String, @Query("lead_user_no") leadNo: Int, @Query("user_no") userNo: String
    ): Observable<ResponseModel>

    /**
     * user_no is passed as a String on this call, unlike the Int user numbers used by most
     * identity calls.
     */
    @GET("api/usridentity/getMessage")
    fun getMessage(
        @Query("user_no") userNo: String, @Query("type") type: Int
    ): Observable<MessageInfoModel>

    /**
     * Posts crew_id from a parameter named orderId and parses the reply as ScanModel rather than
     * the ResponseModel used by the other recruit posts.
     */
    @POST("api/recruit/actorSignIn")
    fun signIn(
        @Query("crew_id") orderId: String, @Query("direct_user_no") directUserNo: String, @Query("user_no") userNo: Int
    ): Observable<ScanModel>

    @GET("api/recruit/getActorSignInfo")
    fun getActorSignInfo(
        @Query("actor_require_id") requireId: String, @Query("user_no") userNo: Int
    ): Observable<ActorSignInfoModel>

    @GET("api/recruit/getActorRequireInfo")
    fun getActorRequireInfo(@Query("actor_require_id") requireId: String): Observable<ActorRequireInfoModel>

    @GET("api/recruit/getLeadInfoAndGroup")
    fun getLeadInfoAndGroup(
        @Query("actor_require_id") requireId: String, @Query("user_no") userNo: Int
    ): Observable<LeadGroupInfoModel>

    /**
     * Form-encoded overload. The two subsidy lists travel in the body and default to the literal
     * text [] when omitted, while actor_require_ids, leaderSalary, user_no,
     * actor_association_salary and user_nos go in the query. user_nos is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/recruit/addSettlement")
    fun addSettlement(
        @Query("actor_require_ids") requireId: String, @Query("leaderSalary") leaderSalary: Int, @Query("user_no") userNo: String, @Query("user_nos") usernos: String?, @Query("actor_association_salary") actor_association_salary: Double, @Field("all_subsidyList") all_subsidyList: String = "[]", @Field("subsidyList") subsidyList: String = "[]"
    ): Observable<ResponseModel>

    /**
     * This overload is not form-encoded, so subsidyList travels as a query parameter, again
     * defaulting to []. Here user_no is an Int and no salary keys are sent.
     */
    @POST("api/recruit/addSettlement")
    fun addSettlement(
        @Query("actor_require_ids") requireId: String, @Query("user_no") userNo: Int, @Query("subsidyList") subsidyList: String = "[]"
    ): Observable<ResponseModel>

    /**
     * count defaults to 3 and page to 1, so getSearch("a", 7) sends
     * keyword=a&user_no=7&count=3&page=1.
     */
    @GET("api/group/getSearch")
    fun getSearch(
        @Query("keyword") keyword: String,
        @Query("user_no") userNo: Int,
        @Query("count") count: Int = 3,
        @Query("page") page: Int = 1
    ): Observable<SearchModel>

    @GET("api/information/getInformationList")
    fun getInformationList(): Observable<InfoBeanResponse>

    /**
     * Because of the leading slash, this resolves to /api/user/label on the host root, whatever
     * path the base URL carries.
     */
    @GET("/api/user/label")
    fun getLabel(
        @Query("sex") sex: Int
    ): Observable<LabelResponse>

    @GET("api/information/getBannerList")
    fun getBannerList(): Observable<BannerModel>

    /**
     * address is always sent; an empty string would still produce an address= key.
     */
    @GET("api/hasActivity")
    fun hasActivity(@Query("address") address: String): Observable<ActivityResponse>

    @GET("api/information/getAnnouncementList")
    fun getAnnouncementList(
        @Query("user_no") userNo: Int,
        @Query("address") address: String
    ): Observable<ConticeInfoModel>

    /**
     * is_free, validity_type, is_member_open and is_share_theme default to 1, 2, 1 and 1 and are
     * always sent. group_price and label_id default to null and are dropped. Every parameter after
     * groupType has a default, so callers usually pass only the first six.
     */
    @POST("api/group/insertGroup")
    fun insertGroup(
        @Query("user_no") userNo: Int, @Query("shoot_address") shootAddress: String, @Query("group_title") groupTitle: String, @Query(
            "group_about"
        ) groupAbout: String, @Query("group_image") groupImage: String, @Query("group_type") groupType: Int, @Query(
            "is_free"
        ) isFree: Int = 1, @Query("validity_type") validityType: Int = 2, @Query(
            "is_member_open"
        ) isOpen: Int = 1, @Query("is_share_theme") isShare: Int = 1, @Query(
            "group_price"
        ) groupPrice: Int? = null, @Query("label_id") labelId: String? = null
    ): Observable<ResponseModel>

    @GET("api/group/getGroupInfo")
    fun getGroupInfo(@Query("group_id") groupId: String, @Query("user_no") userNo: Int): Observable<GroupInfoModel>

    /**
     * Kotlin callers that omit them send member_identity=4 and validity_type=2.
     */
    @POST("api/group/insertGroupUser")
    fun insertGroupUser(
        @Query("group_id") groupId: String, @Query("user_no") userNo: Int, @Query(
            "member_identity"
        ) memberIdentity: Int = 4, @Query("validity_type") validityType: Int = 2
    ): Observable<ResponseModel>

    /**
     * Always sends member_identity; agent_level_id is dropped when null.
     */
    @POST("api/group/updateGroupUser")
    fun updateGroupUser(
        @Query("group_id") groupId: String,
        @Query("agent_level_id") agent_level_id: String?,
        @Query("member_identity") member_identity: Int,
        @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * Every key except group_id and user_no is optional and dropped when null. Since user_no comes
     * last, callers pass it by name. For example, updateGroupUser("g1", is_blacklist = 1, userNo =
     * 7) sends group_id=g1&is_blacklist=1&user_no=7.
     */
    @POST("api/group/updateGroupUser")
    fun updateGroupUser(
        @Query("group_id") groupId: String,
        @Query("remark") remark: String? = null,
        @Query("is_blacklist") is_blacklist: Int? = null,
        @Query("connect_crew") connect_crew: String? = null,
        @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * The themeId argument is sent as identity_id. identity_id, agent_level_id and group_id are
     * dropped when null, while member_identity and is_theme are always sent.
     */
    @POST("api/group/saveIdentity")
    fun saveIdentity(
        @Query("member_identity") member_identity: Int,
        @Query("identity_id") themeId: String?, @Query("is_theme") isTheme: Int,
        @Query("agent_level_id") agent_level_id: String?,
        @Query("group_id") group_id: String?
    ): Observable<ResponseModel>

    @GET("api/group/getIdentity")
    fun getIdentity(@Query("group_id") groupId: String): Observable<CircleInfoModel>

    /**
     * agent_level_id is dropped when null, so the same call covers requests with and without an
     * existing level id.
     */
    @POST("api/group/saveAgentLevel")
    fun saveAgentLevel(
        @Query("group_id") groupId: String, @Query("agent_level_name") agent_level_name: String, @Query(
            "agent_level_id"
        ) agent_level_id: String?
    ): Observable<ResponseModel>

    @GET("api/group/getAgentLevel")
    fun getAgentLevel(@Query("group_id") groupId: String): Observable<AgentLevelModel>

    @POST("api/group/deleteAgentLevel")
    fun deleteAgentLevel(@Query("agent_level_id") agent_level_id: String): Observable<ResponseModel>

    /**
     * Three overloads post to updateGroup, each sending a different set of keys; this one sends
     * only group_type beside group_id.
     */
    @POST("api/group/updateGroup")
    fun updateGroup(@Query("group_id") groupId: String, @Query("group_type") groupType: Int): Observable<ResponseModel>

    /**
     * Each visibility flag is dropped when null, so a caller can change one flag, for example
     * updateGroup("g1", 1, null, null) posts only group_id=g1&is_outmember_look=1.
     */
    @POST("api/group/updateGroup")
    fun updateGroup(
        @Query("group_id") groupId: String,
        @Query("is_outmember_look") is_outmember_look: Int?,
        @Query("is_share_theme") is_share_theme: Int?,
        @Query("is_member_open") is_member_open: Int?
    ): Observable<ResponseModel>

    /**
     * Title, image and about text are all required and go into the URL query, not a form body.
     */
    @POST("api/group/updateGroup")
    fun updateGroup(
        @Query("group_id") groupId: String,
        @Query("group_title") groupTitle: String,
        @Query("group_image") groupImage: String,
        @Query("group_about") groupAbout: String
    ): Observable<ResponseModel>

    @POST("api/group/deleteGroup")
    fun deleteGroup(@Query("group_id") groupId: String): Observable<ResponseModel>

    @GET("api/group/getMoreGroupList")
    fun getMoreGroupList(
        @Query("keyword") keyword: String, @Query("user_no") userNo: Int
    ): Observable<GroupMoreModel>

    /**
     * sex and keyword default to empty text rather than null, so both keys are still sent when a
     * Kotlin caller omits them; the name argument is what fills keyword.
     */
    @GET("api/group/getGroupUserList")
    fun getGroupUserList(
        @Query("user_no") userNo: Int, @Query("sex") sex: String? = "", @Query("keyword") name: String? = ""
    ): Observable<GroupUserModel>

    /**
     * Every parameter is nullable, and each null one is left out, so a call with all nulls
     * requests the bare path.
     */
    @GET("api/group/getLocalGroupList")
    fun getLocalCircles(
        @Query("shoot_address") shootAddress: String?, @Query("user_no") userNo: Int?, @Query("group_type") group_type: Int?, @Query("count") count: Int?, @Query("keyword") keyword: String?
    ): Observable<CircleModel>

    /**
     * Two overloads share getMyGroupList. This one sends page, and the next sends shoot_address
     * and count, any of which is dropped when null.
     */
    @GET("api/group/getMyGroupList")
    fun getCircles(
        @Query("page") page: Int, @Query("user_no") userNo: Int
    ): Observable<CircleModel>

    @GET("api/group/getMyGroupList")
    fun getCircles(
        @Query("shoot_address") shootAddress: String?, @Query("user_no") userNo: Int?, @Query("count") count: Int?
    ): Observable<CircleModel>

    @GET("api/group/getGroupUserExpandInfo")
    fun getGroupUserExpandInfo(
        @Query("group_id") groupId: String, @Query("user_no") userNo: Int
    ): Observable<CircleCardModel>

    /**
     * Record overloads differ only by the optional time key; this one never sends time.
     */
    @GET("api/user/{user_no}/record")
    fun getRecord(@Path("user_no") userNo: Int, @Query("fund_record_type") recordType: Int): Observable<WalletRecordModel>

    /**
     * Despite the GET-like name, this is a POST to the rebate path. The amount goes as the string
     * rebate_price, and the withdraw argument goes as bank_card_num.
     */
    @POST("api/user/{user_no}/rebate")
    fun getMoney(
        @Path("user_no") userNo: Int, @Query("rebate_price") money: String, @Query("bank_card_num") withdraw: String
    ): Observable<MoneyModel>

    @GET("api/user/{user_no}/record")
    fun getRecord(
        @Path("user_no") userNo: Int, @Query("fund_record_type") recordType: Int, @Query("time") time: String
    ): Observable<WalletRecordModel>

    /**
     * newRecord mirrors getRecord on the newRecord path and parses into NewRecordModel; the
     * overload below adds time.
     */
    @GET("api/user/{user_no}/newRecord")
    fun newRecord(@Path("user_no") userNo: Int, @Query("fund_record_type") recordType: Int): Observable<NewRecordModel>

    @GET("api/user/{user_no}/newRecord")
    fun newRecord(
        @Path("user_no") userNo: Int, @Query("fund_record_type") recordType: Int, @Query("time") time: String
    ): Observable<NewRecordModel>

    /**
     * theme_image is dropped when null, and is_free defaults to 1. theme_type follows a defaulted
     * parameter, so callers that skip is_free must name themeType.
     */
    @POST("api/theme/insertTheme")
    fun insertTheme(
        @Query("group_id") groupId: String, @Query("theme_txt") themeText: String, @Query("theme_image") themeImage: String?, @Query(
            "user_no"
        ) userNo: Int, @Query("is_free") isFree: Int = 1, @Query("theme_type") themeType: Int
    ): Observable<ResponseModel>

    @POST("api/theme/deleteTheme")
    fun deleteTheme(@Query("theme_id") themeId: String): Observable<ResponseModel>

    @GET("api/theme/getMoreThemeList")
    fun getMoreThemeList(
        @Query("keyword") keyword: String, @Query("user_no") userNo: Int
    ): Observable<ThemeMoreModel>

    /**
     * top_time is sent as an Int alongside the theme id in the query.
     */
    @POST("api/theme/updateTheme")
    fun updateTheme(
        @Query("theme_id") themeId: String, @Query("top_time") topTime: Int
    ): Observable<ResponseModel>

    /**
     * A GET under ossFile rather than api that returns AliVodModel for the given file name and
     * title.
     */
    @GET("ossFile/vodUpload")
    fun uploadVod(
        @Query("file_name") fileName: String, @Query("title") title: String
    ): Observable<AliVodModel>

    @GET("api/aliVod/getAliVodInfo")
    fun getAliVodInfo(@Query("vod_id") vodId: String): Observable<AliVodInfoModel>

    /**
     * lead_user_no defaults to null and is dropped. user_no follows it, so callers that skip it
     * pass user_no by name.
     */
    @GET("api/crew/getCrewScheduleList")
    fun getCrewScheduleList(
        @Query("crew_id") crew_id: String,
        @Query("lead_user_no") lead_user_no: String? = null,
        @Query("user_no") user_no: String
    ): Observable<ContinueModel>

    /**
     * Same URL as the overload above, plus a required schedule_type.
     */
    @GET("api/crew/getCrewScheduleList")
    fun getCrewScheduleList(
        @Query("crew_id") crew_id: String,
        @Query("schedule_type") schedule_type: String,
        @Query("lead_user_no") lead_user_no: String? = null,
        @Query("user_no") user_no: String
    ): Observable<ContinueModel>

    /**
     * Separate newGetCrewScheduleList path with no lead_user_no; schedule_type is dropped when
     * null.
     */
    @GET("api/crew/newGetCrewScheduleList")
    fun newGetCrewScheduleList(
        @Query("crew_id") crew_id: String,
        @Query("user_no") user_no: String,
        @Query("schedule_type") schedule_type: String?
    ): Observable<ContinueModel>

    @POST("/api/crew/deleteCrew")
    fun deleteCrew(@Query("crew_id") crew_id: String): Observable<ResponseModel>

    @GET("api/crew/getCrewRecordInfo")
    fun getCrewRecordInfo(@Query("order_ids") order_ids: String, @Query("user_no") userNo: Int): Observable<WalletAccountModel>

    @GET("api/crew/getCrewInfo")
    fun getCrewInfo(@Query("crew_id") crew_id: String): Observable<CrewDetailModel>

    /**
     * Form-encoded overload. crew_name, crew_theme, shoot_address (from showAddress) and
     * crew_about go in the body, and crew_about is omitted when null. The remaining values go in
     * the query, and the reply is ResponseModel.
     */
    @FormUrlEncoded
    @POST("api/crew/saveCrewInfo")
    fun updateCrewInfo(
        @Query("crew_id") crewId: String, @Query("crew_image") crewImage: String, @Field("crew_name") crewName: String, @Field(
            "crew_theme"
        ) crewTheme: String, @Query("crew_type") crewType: Int, @Query("boot_time") bootTime: String, @Query("shoot_cycle") shootCycle: Int, @Field("shoot_address") showAddress: String, @Query("schedule") schedule: Int, @Field("crew_about") crewAbout: String?, @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * Every field is a non-null query parameter, so each key is always sent, and no crew_id is
     * included. The reply parses into CrewInfoMode.
     */
    @POST("api/crew/saveCrewInfo")
    fun saveCrewInfo(
        @Query("boot_time") boot_time: String,
        @Query("company") company: String,
        @Query("crew_about") crew_about: String,
        @Query("crew_image") crew_image: String,
        @Query("crew_name") crew_name: String,
        @Query("crew_theme") crew_theme: String,
        @Query("crew_type") crew_type: Int,
        @Query("director") director: String,
        @Query("is_current") is_current: String,
        @Query("leader_salary") leader_salary: String,
        @Query("leader_time_out") leader_time_out: String,
        @Query("meal_supple") meal_supple: String,
        @Query("no_public_transit") no_public_transit: String,
        @Query("other_instructions") other_instructions: String,
        @Query("public_transit") public_transit: String,
        @Query("schedule") schedule: Int,
        @Query("shoot_address") shoot_address: String,
        @Query("shoot_address_lal") shoot_address_lal: String,
        @Query("shoot_cycle") shoot_cycle: Int,
        @Query("t_actor_salary") t_actor_salary: String,
        @Query("t_actor_time_out") t_actor_time_out: String,
        @Query("time_limit") time_limit: String,
        @Query("user_no") user_no: Int
    ): Observable<CrewInfoMode>

    /**
     * Same URL and keys as saveCrewInfo, plus crew_id. crew_about here is nullable and is dropped
     * when null.
     */
    @POST("api/crew/saveCrewInfo")
    fun updateCrewInfo(
        @Query("boot_time") boot_time: String,
        @Query("company") company: String,
        @Query("crew_about") crew_about: String?,
        @Query("crew_id") crew_id: String,
        @Query("crew_image") crew_image: String,
        @Query("crew_name") crew_name: String,
        @Query("crew_theme") crew_theme: String,
        @Query("crew_type") crew_type: Int,
        @Query("director") director: String,
        @Query("is_current") is_current: String,
        @Query("leader_salary") leader_salary: String,
        @Query("leader_time_out") leader_time_out: String,
        @Query("meal_supple") meal_supple: String,
        @Query("no_public_transit") no_public_transit: String,
        @Query("other_instructions") other_instructions: String,
        @Query("public_transit") public_transit: String,
        @Query("schedule") schedule: Int,
        @Query("shoot_address") shoot_address: String,
        @Query("shoot_address_lal") shoot_address_lal: String,
        @Query("shoot_cycle") shoot_cycle: Int,
        @Query("t_actor_salary") t_actor_salary: String,
        @Query("t_actor_time_out") t_actor_time_out: String,
        @Query("time_limit") time_limit: String,
        @Query("user_no") user_no: Int
    ): Observable<CrewInfoMode>

    /**
     * Smallest overload of saveCrewInfo: only crew_id, user_no and schedule are sent, and the
     * reply is ResponseModel.
     */
    @POST("api/crew/saveCrewInfo")
    fun updateCrewInfo(
        @Query("crew_id") crewId: String,
        @Query("user_no") userNo: Int,
        @Query("schedule") schedule: Int
    ): Observable<ResponseModel>

    @GET("api/usridentity/getScoreCount")
    fun getScoreCount(
        @Query("user_no") userNo: Int
    ): Observable<EvaluateModel>

    /**
     * Leading slash, so it resolves against the host root.
     */
    @POST("/api/crew/setCurrentCrew")
    fun setCurrBill(
        @Query("crew_id") crew_id: String, @Query("user_no") user_no: Int
    ): Observable<ResponseModel>

    @GET("/api/register/sms")
    fun registerSms(
        @Query("phone") phone: String
    ): Observable<BaseStringResponse>

    /**
     * password travels in the form body, while phone and the verification code go into the URL
     * query.
     */
    @FormUrlEncoded
    @POST("/api/register")
    fun register(
        @Query("phone") phone: String, @Field("password") password: String, @Query("code") code: String
    ): Observable<ResponseModel>

    @POST("api/wxBind")
    fun wxBind(
        @Query("phone") phone: String, @Query("openinfo") openinfo: String, @Query("code") code: String
    ): Observable<ResponseModel>

    @GET("/api/wxBind/sms")
    fun wxBindPhone(
        @Query("phone") phone: String
    ): Observable<BaseStringResponse>

    /**
     * phone, password and openinfo are each dropped when null, so the same call serves both a
     * phone-and-password login and one carrying openinfo; loginType is always sent.
     */
    @FormUrlEncoded
    @POST("/api/login")
    fun login(
        @Query("phone") phone: String?, @Field("password") password: String?, @Query("openinfo") json: String?, @Query("loginType") loginType: Int
    ): Observable<LoginResponse>

    /**
     * Both findPswSms and the one-argument findPwdByPhone request the same sms URL. They differ
     * only in the model the reply is parsed into.
     */
    @GET("/api/findPwdByPhone/sms")
    fun findPswSms(
        @Query("phone") phone: String
    ): Observable<BaseStringResponse>

    @GET("/api/findPwdByPhone/sms")
    fun findPwdByPhone(
        @Query("phone") phone: String
    ): Observable<ResponseModel>

    /**
     * The three-argument overload posts to /api/findPwdByPhone, with the new password in the form
     * body and phone and code in the query.
     */
    @FormUrlEncoded
    @POST("/api/findPwdByPhone")
    fun findPwdByPhone(
        @Query("phone") phone: String, @Field("password") password: String, @Query("code") code: String
    ): Observable<ResponseModel>

    @POST("api/updatePhone")
    fun updatePhone(
        @Query("newphone") phoneNew: String, @Query("ordphone") phoneOld: String, @Query("code") code: String
    ): Observable<ResponseModel>

    /**
     * Several overloads hit getCrewList with different key sets. Those with a leading slash
     * resolve from the host root, while getCrewList below uses the relative path. user_no is a
     * String in some overloads and an Int in others.
     */
    @GET("/api/crew/getCrewList")
    fun getBillList(@Query("count") count: Int, @Query("page") page: Int, @Query("user_no") user_no: String): Observable<IndexBillListResponse>

    @GET("/api/crew/getCrewList")
    fun getBillList(@Query("count") count: Int, @Query("page") page: Int, @Query("user_no") user_no: String, @Query("shoot_address") shoot_address: String): Observable<IndexBillListResponse>

    @GET("/api/crew/getCrewList")
    fun getBillList(@Query("is_current") isCurrent: Int, @Query("user_no") userNo: String, @Query("my_user_no") myUserNo: String): Observable<IndexBillListResponse>

    @GET("api/crew/getCrewList")
    fun getCrewList(@Query("count") count: Int, @Query("shoot_address") shootAddress: String, @Query("user_no") userNo: Int): Observable<IndexBillListResponse>

    @GET("api/crew/getCrewList")
    fun getCrewList(@Query("shoot_address") shootAddress: String, @Query("user_no") userNo: Int, @Query("my_user_no") myUserNO: Int): Observable<IndexBillListResponse>

    /**
     * is_current defaults to 1. It sits before user_no, so callers that skip it pass the later
     * arguments by name.
     */
    @GET("/api/crew/getCrewList")
    fun getCurrBill(
        @Query("page") page: Int, @Query("is_current") is_current: Int = 1, @Query("user_no") user_no: String, @Query("my_user_no") my_user_no: String
    ): Observable<IndexBillListResponse>

    @GET("/api/crew/getCrewList")
    fun getOwnBillList(
        @Query("count") count: Int, @Query("page") page: Int, @Query("user_no") user_no: String, @Query("my_user_no") my_user_no: String
    ): Observable<IndexBillListResponse>

    /**
     * schedule_type and apply_status are dropped when null, and apply_status defaults to null.
     */
    @GET("/api/crew/leadGetCooperationCrewScheduleList")
    fun leadGetCooperationCrewScheduleList(
        @Query("crew_id") crew_id: String,
        @Query("user_no") user_no: String,
        @Query("schedule_type") schedule_type: Int?,
        @Query("apply_status") apply_status: Int? = null
    ): Observable<CrewCoopScheduleResponse>

    @GET("/api/crew/getCooperationCrewScheduleList")
    fun getCooperationCrewScheduleList(
        @Query("crew_id") crew_id: String,
        @Query("user_no") user_no: String,
        @Query("schedule_type") schedule_type: Int?,
        @Query("apply_status") apply_status: Int? = null
    ): Observable<CrewCoopScheduleResponse>

    @GET("/api/crew/leadGetCrewList")
    fun leadGetCrewList(
        @Query("user_no") user_no: Int
    ): Observable<CrewCoopResponse>

    /**
     * status defaults to 1 when the caller omits it.
     */
    @GET("/api/crew/getCooperateCrewList")
    fun getCooperateCrewList(@Query("user_no") user_no: Int, @Query("status") status: Int = 1): Observable<CrewCoopResponse>

    @POST("api/recruit/illegalLeft")
    fun illegalLeft(@Query("user_no") userNo: Int, @Query("actor_apply_id") actor_apply_id: String, @Query("order_id") order_id: String): Observable<ResponseModel>

    /**
     * withdraw_user_no and user_no are both Strings here, sent next to actor_require_id in the
     * query.
     */
    @POST("api/recruit/withdraw")
    fun withdraw(@Query("actor_require_id") requireId: String, @Query("withdraw_user_no") withdraw_user_no: String, @Query("user_no") userNo: String): Observable<ResponseModel>

    @GET("api/usridentity/inviteRecord")
    fun inviteRecord(
        @Query("user_no") user_no: Int
    ): Observable<InviteRecordModel>

    /**
     * The annotation order does not matter to Retrofit. The whole list is one form field,
     * recruitList, and the reply parses as BaseStringResponse.
     */
    @POST("/api/recruit/saveRecruitInfo")
    @FormUrlEncoded
    fun saveRecruitInfo(@Field("recruitList") recruitList: String): Observable<BaseStringResponse>

    /**
     * Text profile fields such as college, hobby, language and nickname go into the form body.
     * height, weight, sex, label_id, identity_id and user_no go into the query, and none of the
     * values is nullable.
     */
    @POST("/api/usridentity/saveProfessionalActorInfo")
    @FormUrlEncoded
    fun saveProActorInfo(
        @Field("college") college: String,
        @Query("height") height: String,
        @Field("hobby") hobby: String,
        @Query("identity_id") identity_id: String,
        @Field("image_url") image_url: String,
        @Query("label_id") label_id: String,
        @Field("language") language: String,
        @Field("live_place") live_place: String,
        @Field("nation") nation: String,
        @Field("native_place") native_place: String,
        @Field("nickname") nickname: String,
        @Query("sex") sex: Int,
        @Field("specialty") specialty: String,
        @Query("user_no") userNo: Int,
        @Field("vod_url") vod_url: String,
        @Query("weight") weight: String,
        @Field("work_unit") work_unit: String
    ): Observable<ResponseModel>

    /**
     * email and wechart are dropped when null. nickname and work travel in the form body.
     */
    @FormUrlEncoded
    @POST("api/usridentity/saveDirectorInfo")
    fun saveDirectorInfo(
        @Query("email") email: String?,
        @Query("identity_id") id: String,
        @Field("nickname") nickName: String,
        @Query("user_no") userNO: String,
        @Query("wechart") wechat: String?,
        @Field("work") work: String
    ): Observable<ResponseModel>

    /**
     * The workes argument is sent under the key works, with every value in the query.
     */
    @POST("api/usridentity/saveLeadInfo")
    fun saveLeadInfo(
        @Query("identity_id") id: String,
        @Query("user_no") userNo: String,
        @Query("works") workes: String
    ): Observable<ResponseModel>

    /**
     * director, performer, role and work_name are each dropped when null, so the form body may
     * lack any of them. identity_id and work_type always go in the query.
     */
    @FormUrlEncoded
    @POST("api/usridentity/saveWork")
    fun saveProActorWorks(
        @Field("director") director: String?, @Query("identity_id") identity_id: String, @Field("performer") actor: String?, @Field("role") charactor: String?, @Field("work_name") work_name: String?, @Query("work_type") worktype: Int
    ): Observable<ResponseModel>

    @POST("api/recruit/updateInviteStatus")
    fun updateInviteStatus(
        @Query("invite_id") inviteId: String,
        @Query("status") status: Int
    ): Observable<ResponseModel>

    /**
     * real_name is the only form field. The card number, isOpen and both image values go in the
     * query, and each nullable one is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/aliVod/checkIdCard")
    fun checkIdCard(
        @Query("id_card") idCard: String?,
        @Query("identity_id") id: String,
        @Query("isOpen") isOpen: Int,
        @Field("real_name") realName: String?,
        @Query("id_face_image") faceImage: String?,
        @Query("id_negative_image") negativImage: String?,
        @Query("user_no") userNo: Int
    ): Observable<RealNameModel>

    @POST("api/usridentity/PushToUsers")
    fun pushToUsers(
        @Query("user_no") userNo: String,
        @Query("pushContent") pushContent: String
    ): Observable<ResponseModel>

    @POST("api/usridentity/bindBankCard")
    fun bindBankCard(
        @Query("bank_card_num") bank_card_num: String,
        @Query("bank_name") bank_name: String,
        @Query("real_name") real_name: String,
        @Query("user_no") user_no: Int
    ): Observable<BaseStringResponse>

    /**
     * versions is a required query value sent alongside user_no.
     */
    @GET("api/usridentity/getBankCardInfo")
    fun getBankCardInfo(
        @Query("versions") versions: String, @Query("user_no") user_no: Int
    ): Observable<BankCardResponse>

    /**
     * The code and phone are sent together with the card number in the query, and the reply parses
     * as BaseStringResponse.
     */
    @POST("api/usridentity/deleteBankCard")
    fun deleteBankCard(
        @Query("code") code: String, @Query("phone") phone: String, @Query("user_no") user_no: Int, @Query("bank_card_num") bank_card_num: String
    ): Observable<BaseStringResponse>

    /**
     * pre_user_no and user_no are both Strings here.
     */
    @POST("api/usridentity/addFreeExamine")
    fun addFreeExamine(
        @Query("pre_user_no") preNo: String,
        @Query("user_no") userNO: String
    ): Observable<ResponseModel>

    @POST("api/usridentity/deleteFreeExamine")
    fun deleteFreeExamine(
        @Query("free_examine_id") freeId: String
    ): Observable<ResponseModel>

    @GET("api/usridentity/getFreeExamineList")
    fun getFreeExamineList(
        @Query("user_no") userNo: Int
    ): Observable<FreeExamineModel>

    @GET("api/user/labelAndSpecial")
    fun getLabelAndSpecial(
        @Query("user_no") user_no: Int
    ): Observable<LabelModelResponse>

    /**
     * Another ossFile path, looked up by vod_id and parsed into AuthInfoModel.
     */
    @GET("ossFile/getAuthInfoById")
    fun getAuthInfoById(
        @Query("vod_id") vodId: String
    ): Observable<AuthInfoModel>

    /**
     * All four values are required Ints or Strings. The evaluateNo and score arguments are sent as
     * evaluate_user and score_value.
     */
    @POST("/api/usridentity/addScore")
    fun addScore(
        @Query("actor_require_id") requireId: String,
        @Query("evaluate_user") evaluateNo: Int,
        @Query("score_value") score: Int,
        @Query("user_no") userNo: Int
    ): Observable<ResponseModel>

    /**
     * Unlike confirmWrapUp, set_time and collective_address travel in the form body here, while
     * order_id and character_script stay in the query. Each nullable value is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/recruit/updateContinuInfo")
    fun updateContinuInfo(
        @Query("order_id") orderId: String,
        @Field("set_time") setTime: String?,
        @Field("collective_address") address: String?,
        @Query("character_script") scirp: String?
    ): Observable<ResponseModel>
}
