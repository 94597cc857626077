package com.lannezo.robot.phone.facade.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.business.database.DatabaseUpgrades;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.util.PackageUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppPreferences extends AppEngine {

    private static long initTime;
    private static boolean initialized;

    private com.squareup.otto.Bus eventBus = new com.squareup.otto.Bus();
    String albumCategory;
    private String token;
    private String groupId;
    private SQLiteDatabase database;
    private DatabaseUpgrades.DatabaseOpenHelper2 dbHelper;
    private DayTimeLength noRingTime;
    private String noRingTimeKey = "sp_key_no_ring_time";

    public long lastRequestTime = -1;

    private int role = -1;

    private Integer boundHardwareId;
    private boolean hostError = false;
    private String currentChatId;
    private List<AppFacade.SimpleTaskListener> taskListeners = new ArrayList<>();

    @Override
    public void init(Context context){
        super.init(context);
        initTime = System.currentTimeMillis();
        // A failure here is printed and does not stop initialisation.
        try{
            ToastUtil.init(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setSlogan(String slogan){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_slogan", slogan).apply();
    }

    public String getSlogan(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_slogan", "");
    }

    public void setWebsite(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_website", s).apply();
    }

    public String getWebsite(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_website", "");
    }

    public void setMobile(String s){
        // An empty number is ignored, so the previous value is kept.
        if(TextUtils.isEmpty(s)) return;
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_mobile", s).apply();
    }

    public void setCompanyName(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_companyname", s).apply();
    }

    public void setSkinUrl(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_skinurl", s).apply();
    }

    public void setTaSn(String taSn) {
        // An empty serial is ignored, so the previous value is kept.
        if (!TextUtils.isEmpty(taSn)) {
            AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_ta_sn", taSn).apply();
        }
    }

    public void setTaVersion(String taVersion) {
        if (!TextUtils.isEmpty(taVersion)) {
            AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_ta_version", taVersion).apply();
        }
    }

    public int getTaVersionCode() {
        return AppFacade.getEngine().getDefaultPreferences().getInt("sp_ta_versioncode", 0);
    }

    public void setTaVersionCode(int code) {
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_ta_versioncode", code).apply();
    }

    public String getTaSn() {
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_ta_sn", "");
    }

    public String getTaVersion() {
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_ta_version", "");
    }

    /**
     * Returns -1 when no user is stored. Per-user keys then contain "-1".
     */
    public Integer getUserId(){
        return AppFacade.getEngine().getDefaultPreferences().getInt("sp_user_id", -1);
    }

    public void setUserId(Integer userid){
        if(userid!=null){
            AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_user_id", userid).apply();
        }
    }

    public void setTime(Long time){
        AppFacade.getEngine().getDefaultPreferences().edit().putLong("sp_time",time).apply();
    }

    public Long getTime(){
        return AppFacade.getEngine().getDefaultPreferences().getLong("sp_time",0L);
    }

    public String getGroupId(){
        // An empty cache is refilled from preferences on every call, so an empty stored value
        // keeps being read. setGroupId updates preferences and the cache together.
        if(TextUtils.isEmpty(groupId)) groupId = AppFacade.getEngine().getDefaultPreferences().getString("sp_group_id", "");
        return groupId;
    }

    public void setGroupId(String id){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_group_id", id).apply();
        groupId = id;
    }

    public com.squareup.otto.Bus getBus(){
        // Recreated if cleared, so callers always get a bus.
        if(eventBus == null) eventBus = new com.squareup.otto.Bus();
        return eventBus;
    }

    public void  post(final Object object){
        Logger.debug("bus","post ..."+object);
        // Hands the event to the bus through runOnMainThread instead of on the caller's thread.
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                getBus().post(object);
            }
        });
    }

    public String getToken(){
        // Uses the same caching as getGroupId; setToken keeps both in step.
        if(TextUtils.isEmpty(token)) token =  AppFacade.getEngine().getDefaultPreferences().getString("sp_token", "");
        return  token;
    }

    public void setToken(String token){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_token", token).apply();
        this.token = token;
    }

    public String getAlbumCategory(){
        if(TextUtils.isEmpty(albumCategory)) albumCategory = AppFacade.getEngine().getDefaultPreferences().getString("sp_ablum_category", "");
        return albumCategory;
    }

    public DeviceType getDeviceType(){
        if(DeviceModel.deviceType == "DOOBA2"){
            return DeviceType.dooba2;
        }else if(DeviceModel.deviceType == "DORAEMON"){
            return DeviceType.doraemon1;
        }else if(DeviceModel.deviceType == "NUMEN"){
            return DeviceType.dooba1;
        }else if(DeviceModel.deviceType == "DOOBA2PLUS"){
            return DeviceType.DOOBA2PLUS;
        }
        return DeviceType.unkown;
    }

    public int getRole(){
        // A role below 0 means not loaded yet, so preferences are read on each call until a role
        // is stored.
        if(role<0)  role = AppFacade.getEngine().getDefaultPreferences().getInt("sp_role", -1);
        return role;
    }

    public void setRole(int role){
        // Negative roles are ignored, so neither the cache nor the stored value ever holds one.
        if(role>=0) {
            this.role = role;
            AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_role", role).apply();
        }
    }

    public void setHardwareType(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_hardwaretype", s).apply();
    }

    public String getHardwareType(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_hardwaretype", "");
    }

    /**
     * get bound hardware id
     */
    public Integer getBoundHardwareId(){
        // Non-positive ids, including the -1 default, trigger a fresh read so an id stored
        // elsewhere is picked up.
        if(boundHardwareId==null||boundHardwareId<=0){
            boundHardwareId =  AppFacade.getEngine().getDefaultPreferences().getInt("sp_bound_hardware_id", -1);
        }
        return boundHardwareId;
    }


    public void setBoundHardwareId(Integer id){
        boundHardwareId = id;
        // null is stored as -1 because preferences cannot hold a null int.
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_bound_hardware_id", id ==null?-1:id).apply();
    }

    public Integer getBabyId(){
        return AppFacade.getEngine().getDefaultPreferences().getInt("sp_baby_id", -1);
    }

    public void setBabyId(Integer id){
        // null is stored as -1 because preferences cannot hold a null int.
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_baby_id", id ==null?-1:id).apply();
    }

    public void setBoundHardwareType(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_bound_hardware_type", s).apply();
    }

    public String getBoundHardwareType(){
        return  AppFacade.getEngine().getDefaultPreferences().getString("sp_bound_hardware_type", null);
    }

    public void setHardwareSn(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_hardware_sn", s).apply();
    }

    public String getMachineType(){
        // A stored machine type always wins. Without one, a dooba-model device reports
        // DeviceModel.deviceType and any other device reports DeviceModel.getAppType().
        String machineType = AppFacade.getEngine().getDefaultPreferences().getString("sp_machine_type", "");
        if(TextUtils.isEmpty(machineType)){
            //default
            if(isDoobaDevice()) return DeviceModel.deviceType;
            machineType = DeviceModel.getAppType();
        }
        return machineType;
    }

    public boolean isDefaultMachine(){
        return DeviceModel.deviceType.equals(AppFacade.getEngine().getMachineType());
    }

    public boolean isAndHouse(){
        return "AND_HOUSE".equals(AppFacade.getEngine().getMachineType());
    }

    public boolean isAndTeacher(){
        return "AND_TEACHER".equals(AppFacade.getEngine().getMachineType());
    }

    public void setMachineType(String msg){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_machine_type", msg).apply();
    }

    public void setCsphone(String csphone){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_csphone", csphone).apply();
    }

    public String getCsphone() {
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_csphone", "");
    }

    public void setWechatNo(String wechatNo){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_wechatno", wechatNo).apply();
    }

    public String getWechatNo(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_wechatno", "");
    }

    public static boolean isDoobaDevice(){
        // Checks Build.MODEL, the device's own model name, not the configured
        // DeviceModel.deviceType.
        return "dooba1".equals(Build.MODEL) || "doraemon1".equals(Build.MODEL) ||
                "dooba2".equals(Build.MODEL);
    }

    public String getProductName(){
        // Dooba 1 and Dooba 2 get one product name; every other type, including unknown, gets the
        // other.
        if(isDooba1Device()||isDooba2Device()) return "嘟巴";
        return "哆啦A梦";
    }

    public enum  DeviceType{
        unkown,
        dooba1,
        doraemon1,
        dooba2,
        DOOBA2PLUS,
    }

    public boolean isDooba1Device(){
        return getDeviceType() == DeviceType.dooba1;
    }

    public boolean isDooba2Device(){
        return getDeviceType() == DeviceType.dooba2;
    }


    public void setRobotId(Integer robotId){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_robot_id", robotId==null?-1:robotId).apply();
    }

    public Integer getRobotId(){
        int rId = AppFacade.getEngine().getDefaultPreferences().getInt("sp_robot_id", -1);
        // The -1 written for null, and any other non-positive id, is reported as null.
        return rId<=0?null:rId;
    }

    public void setProduct(String product){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_product",product).apply();
    }

    public String getProduct(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_product", "");
    }

    public String getProductId(){
        return AppFacade.getEngine().getProduct();
    }

    public String getMainBookTags(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_main_book_tags", "");
    }

    public String getBabyPlans(int index){
        // Each index has its own key; index 2 reads "sp_baby_plans2".
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_baby_plans" + index,"");
    }

    public void setBabyPlans(int index,List<BabyPlanResult.Recommend> list){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_baby_plans" + index,JsonHelper.toJson(list)).apply();
    }

    public void setBabyPlansImage(String url){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_baby_plans_image",url).apply();
    }
    public String getBabyPlansImage(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_baby_plans_image","");
    }


    public long getBabyPlansTime(){
        return AppFacade.getEngine().getDefaultPreferences().getLong("sp_baby_plans_time",-1);
    }

    public void setBabyPlansTime(long time){
        AppFacade.getEngine().getDefaultPreferences().edit().putLong("sp_baby_plans_time",time).apply();
    }

    public void openPreferences(int menuId, String s){
        // Each menu id has its own key; an empty value is ignored.
        if(TextUtils.isEmpty(s)) return ;
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_sub_book_tags_xmly_" + menuId, s).apply();
    }

    public void setMainBookTags(String tags){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_main_book_tags",tags).apply();
    }

    /**
     * Returns null when nothing is stored, including after setRelationGroup(null).
     */
    public  List<RelationBean> getRelationGroup(){
        String relation = AppFacade.getEngine().getDefaultPreferences().getString("sp_relation_group", "");
        if(TextUtils.isEmpty(relation)) return null;
        return JsonHelper.fromJson(relation,new TypeToken<List<RelationBean>>(){}.getType());
    }

    /**
     * Besides storing the list, updates the stored role from the entry that belongs to the current
     * account. A null group clears the stored list.
     */
    public void setRelationGroup(List<RelationBean> group){
        String relation = "";
        if(group==null){
            relation = "";
        }else{
            for(RelationBean bean:group){
                if(AppFacade.getAccountManager().isSelf(bean.userid))
                    AppFacade.getEngine().setRole(bean.role);
            }
            relation = JsonHelper.toJson(group);
        }
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_relation_group", relation).apply();
    }

    public void setRelation(String relation){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_relation", relation).apply();
    }

    public String getRelation(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_relation", "");
    }

    public void setSelectDays(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_select_days",s).apply();
    }

    public void setDisturbStartTime(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_disturb_starttime",s).apply();
    }

    public String getDisturbStartTime(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_disturb_starttime", "23:00");
    }

    public void setDisturbEndTime(String s){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_disturb_endtime", s).apply();
    }

    public String getDisturbEndTime(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_disturb_endtime", "05:30");
    }

    public void setDisturbOpen(boolean open){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_disturb_open", open).apply();
    }

    public boolean isDisturbOpen(){
        // The silent period is on by default, from 23:00 to 05:30, until the user changes it.
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_disturb_open", true);
    }

    /**
     * Counts are kept per user and case id by joining both into the key. User 42 and case "a1" use
     * "sp_unread_msg42a1".
     */
    public void incrementUnreadMsg(String caseId){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_unread_msg" + getUserId() + caseId, getUnreadMsg(caseId)+1).apply();
    }

    public void clearUnreadMsg(String caseId){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_unread_msg" + getUserId() + caseId,0).apply();
    }
    public int getUnreadMsg(String caseId){
        return AppFacade.getEngine().getDefaultPreferences().getInt("sp_unread_msg" + getUserId() + caseId,0);
    }

    public void setBuyUrl(String url){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_buy_url" + getUserId(),url).apply();
    }

    public String getBuyUrl(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_buy_url" + getUserId(),"");
    }

    public void setBuyInvitedCode(String invitedCode){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("SP_buy_invitated_code" + getUserId(),invitedCode).apply();
    }

    public String getBuyInvitedCode(){
       return AppFacade.getEngine().getDefaultPreferences().getString("SP_buy_invitated_code" + getUserId(),"");
    }

    public void setPlayNowTrack(String track){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_play_now_track",track).apply();
    }

    public String getPlayNowTrack(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_play_now_track","");
    }

    public  void setLastToken(String token,String type){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("set_last_token" + type,token).apply();
    }
    public  String getLastToken(String type){
        return AppFacade.getEngine().getDefaultPreferences().getString("set_last_token" + type,"");
    }

    public  void setExpiresTime(int expiresTime){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("set_expires_time",expiresTime).apply();
    }
    public  int getExpiresTime(){
        return AppFacade.getEngine().getDefaultPreferences().getInt("set_expires_time",-1);
    }

    public  void setLastTokenTime(long time){
        AppFacade.getEngine().getDefaultPreferences().edit().putLong("set_last_tokentime",time).apply();
    }
    public  long getLastTokenTime(){
        return AppFacade.getEngine().getDefaultPreferences().getLong("set_last_tokentime",-1);
    }

    public void setDemoMode(boolean isOpen){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_is_open_demo_mode",isOpen).apply();
    }

    public boolean isDemoMode(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_is_open_demo_mode",false);
    }

    public boolean isNumenDevice(){
        return TextUtils.equals(AppFacade.getEngine().getBoundHardwareType(), "NUMEN");
    }

    public void setShowInner(boolean isOpen){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_is_show_inner",isOpen).apply();
    }

    public boolean isShowInner(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_is_show_inner",false);
    }

    public void setServerParams(String serverParams){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_server_params",serverParams).apply();
    }

    public boolean hasServerParam(String value){
        // Reads the JSON object saved by setServerParams. If nothing is stored, the result is
        // false.
        String serverParams = AppFacade.getEngine().getDefaultPreferences().getString("sp_server_params","");
        if(TextUtils.isEmpty(serverParams)) return false;
        Map<String,String> map = JsonHelper.fromJsonSafe(serverParams,Map.class);
        // Only the exact string "1" turns a parameter on. Any other value, or a missing key, gives
        // false.
        return !TextUtils.isEmpty(map.get(value)) && TextUtils.equals("1",map.get(value));
    }

    public void setLocalStory(boolean isOpen){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_is_open_local_story",isOpen).apply();
    }

    public boolean isLocalStory(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_is_open_local_story",false);
    }

    public void setListenDatas(String listenStoryDatas){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("SP_LISTEN_DATAS",listenStoryDatas).apply();
    }

    public String getListenDatas(){
         return AppFacade.getEngine().getDefaultPreferences().getString("SP_LISTEN_DATAS","");
    }


    public  void setProdType(String prodType){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_prodtype",prodType).apply();
    }

    public String getProductType(){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_prodtype", "");
    }

    public void setOrgInfo(String info){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_org_info" + getUserId(),info).apply();
    }

    public void setPlayNowMsg(PushStoryMsg pushStoryMsg){
        // pushStoryMsg must not be null. Each category keeps only its latest message.
        AppFacade.getEngine().getDefaultPreferences().edit().putString("SP_PLAY_NOW_MSG" + pushStoryMsg.categoryid,JsonHelper.toJson(pushStoryMsg)).apply();
    }

    public PushStoryMsg getPlayNowMsg(String categoryid){
        String  playNowMsg = AppFacade.getEngine().getDefaultPreferences().getString("SP_PLAY_NOW_MSG" + categoryid,"");
         return JsonHelper.fromJsonSafe(playNowMsg,PushStoryMsg.class);
    }

    public void setTeacherInfo(Result teacherInfo){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_teacher_info",JsonHelper.toJson(teacherInfo)).apply();
    }

    public void setReadReport(ReadReportResult readReportResult){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_read_report" + getUserId(),JsonHelper.toJson(readReportResult)).apply();
    }

    public ReadReportResult getReadReport(){
        String result = AppFacade.getEngine().getDefaultPreferences().getString("sp_read_report" + getUserId(),"");
        return JsonHelper.fromJsonSafe(result,ReadReportResult.class);
    }


    public void setReadMode(SetReadingModeMsg.ReadingMode invitateGroup){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_read_mode" + getUserId(),JsonHelper.toJson(invitateGroup)).apply();
    }


    public SetReadingModeMsg.ReadingMode getReadMode(){
        String readMode = AppFacade.getEngine().getDefaultPreferences().getString("sp_read_mode" + getUserId(),"");
        // An empty value returns null without parsing.
        if(TextUtils.isEmpty(readMode)){
            return null;
        }
        return JsonHelper.fromJsonSafe(readMode,SetReadingModeMsg.ReadingMode.class);
    }

    public void setCartoonSearchHistory(String what,String history){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("SearchHistoryManager_search_cartoon_history" + what,history).apply();
    }

    public String getSearchHistory(String what){
        return AppFacade.getEngine().getDefaultPreferences().getString("SearchHistoryManager_search_cartoon_history" + what,"");
    }


    /**
     * 通知栏消息manager
     * 小红点的设置
     * @param extra
     */
    public void addPushMsg(PushMsgExtras.PushMsgExtra extra) {
        // Sets the unread flag for comment, like and system types; any other type is only added to
        // its list. The list key starts with the user id, so each account keeps its own list per
        // type, while the three flags are shared.
        if(extra==null) return;
        switch (extra.getType()) {
            case "comment":
                AppFacade.getEngine().setHasCommentMsgNotRead(true);
                break;
            case "like":
                AppFacade.getEngine().setHasLikeMsgNotRead(true);
                break;
            case "system":
                AppFacade.getEngine().setHasSystemMsgNotRead(true);
                break;
        }
        // Reads, appends to and rewrites the stored JSON list. When nothing is stored, an empty
        // PushMsgExtras is started.
        PushMsgExtras pushMsgExtras = JsonHelper.fromJsonSafe(getJpushMsg(extra.getType()), PushMsgExtras.class);
        if (pushMsgExtras == null) {
            pushMsgExtras = new PushMsgExtras();
        }
        List<PushMsgExtras.PushMsgExtra> pushMsgExtraList = pushMsgExtras.getMsgs();
        if (pushMsgExtraList == null) {
            pushMsgExtraList = new ArrayList<>();
        }
        pushMsgExtraList.add(extra);
        log("addPushMsg",JsonHelper.toJson(pushMsgExtras));
        AppFacade.getEngine().getDefaultPreferences().edit().putString(AppFacade.getEngine().getUserId() + "sp_jpush_msg" + extra.getType(), JsonHelper.toJson(pushMsgExtras)).apply();
    }

    public String getJpushMsg(String type) {
        return AppFacade.getEngine().getDefaultPreferences().getString(AppFacade.getEngine().getUserId() + "sp_jpush_msg" + type,"");
    }

    public void setJpushMsg(PushMsgExtras pushMsgExtras, String type) {
        AppFacade.getEngine().getDefaultPreferences().edit().putString(AppFacade.getEngine().getUserId() + "sp_jpush_msg" + type, JsonHelper.toJson(pushMsgExtras)).apply();
    }

    public void setHasCommentMsgNotRead(boolean  hasMsg){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_hascommentmsg_not_read",hasMsg).apply();
    }
    public boolean hasCommentMsgNotRead(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_hascommentmsg_not_read",false);
    }

    /**
     * 具有点赞小红点未读标记
     * @param  hasMsg
     */
    public void setHasLikeMsgNotRead(boolean  hasMsg){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_haslikemsg_not_read",hasMsg).apply();
    }

    public boolean hasLikeMsgNotRead(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_haslikemsg_not_read",false);
    }

    /**
     * 具有系统消息小红点标志
     * @param  hasMsg
     */
    public void setHasSystemMsgNotRead(boolean  hasMsg){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_hassystemmsg_not_read",hasMsg).apply();
    }

    public boolean hasSystemMsgNotRead(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_hassystemmsg_not_read",false);
    }

    public void setHasMsgNotRead(boolean hasMsg){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean(AppFacade.getEngine().getUserId() +"sp_hasmsg_not_read",hasMsg).apply();
    }
    /**
     * 是否具有任何消息
     * @return
     */
    public boolean hasMsgNotRead(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean(AppFacade.getEngine().getUserId() +"sp_hasmsg_not_read",false);
    }


    /**
     * The count is stored as one "date#count" string, where date comes from DateUtils.todayDate().
     * A value saved on an earlier day is rewritten with today's date.
     */
    public void incrementShareTimes(){
        String  nowTime = DateUtils.todayDate();
        boolean isShareToday = AppFacade.getEngine().getDefaultPreferences().getString("sp_sharetimes","").startsWith(nowTime);
        String shareTimeStr = AppFacade.getEngine().getDefaultPreferences().getString("sp_sharetimes","");
        //date#count
       SharedPreferences.Editor editor;
        if(!TextUtils.isEmpty(shareTimeStr)){
            String[] resultArray = shareTimeStr.split("#");
            // Expects a part after "#"; both branches of this method always write one.
            int  num = Integer.valueOf(resultArray[1]);
            editor = AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_sharetimes",nowTime + "#"+(isShareToday?num+1:1));
        }else{
            editor = AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_sharetimes",nowTime + "#"+1);
        }
        editor.apply();
    }

    /**
     * Returns the count only when the stored date is today. A value from an earlier day, an empty
     * value, or one without exactly one "#" reads as 0.
     */
    public int getShareTimes(){
        String shareTimeStr = AppFacade.getEngine().getDefaultPreferences().getString("sp_sharetimes","");
        if(TextUtils.isEmpty(shareTimeStr)) return 0;
        String  nowTime = DateUtils.todayDate();
        boolean isShareToday = AppFacade.getEngine().getDefaultPreferences().getString("sp_sharetimes","").startsWith(nowTime);
        //date#count
        String[] resultArray = shareTimeStr.split("#");
        if(resultArray!=null&&resultArray.length==2){
            return  isShareToday?Integer.valueOf(resultArray[1]):0;
        }
        return 0;
    }

    public void setBabyReadTotalTimes(int count){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt("sp_baby_read_total_times",count).apply();
    }

    public void setUploadLogTime(long time){
        AppFacade.getEngine().getDefaultPreferences().edit().putLong("sp_uploadlogtime", time).apply();
    }

    public void setLastRealCartoon(String cartoon){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("LASTREALCARTOON", cartoon).apply();
    }

    public String getLastRealCartoon(){
        return AppFacade.getEngine().getDefaultPreferences().getString("LASTREALCARTOON", "");
    }

    public void setLastPromptTime(String key,long time){
        AppFacade.getEngine().getDefaultPreferences().edit().putLong("sp_lastprompt_time" + key, time).apply();
    }

    public long getLastPromptTime(String key){
        return AppFacade.getEngine().getDefaultPreferences().getLong("sp_lastprompt_time" + key, 0);
    }

    public long getUploadLogTime(){
        return AppFacade.getEngine().getDefaultPreferences().getLong("sp_uploadlogtime",-1);
    }

    public void setUploadBaseUrl(String type,String baseUrl){
        AppFacade.getEngine().getDefaultPreferences().edit().putString("sp_uploadbaseurl" + type, baseUrl).apply();
    }
    public String getUploadBaseUrl(String type){
        return AppFacade.getEngine().getDefaultPreferences().getString("sp_uploadbaseurl" + type, "");
    }

    /**
     * Synchronized so that concurrent first calls open the database only once. The helper and the
     * writable database then stay open for the life of this object.
     */
    public synchronized SQLiteDatabase getDatabase(){
        if (database == null) {
            dbHelper = new DatabaseUpgrades.DatabaseOpenHelper2(getContext(), null);
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    private boolean isBlank(String s){
        return s==null||s.isEmpty();
    }

    private void log(String tag,String msg){
        Logger.debug(tag,msg);
    }

    /**
     * 比较版本号
     * @param newVersion
     * @param oldVersion
     * @param ifEqual 相等返回true还是false
     * @return true 大于 false  小于
     */
    public boolean isVersionGreater(String newVersion,String oldVersion,boolean ifEqual){
        if(isBlank(newVersion)) return false;
        if(isBlank(oldVersion)) return false;
        String[] newVer = newVersion.split("\\.");
        String[] oldVer = oldVersion.split("\\.");
        for(int i=0;i<3;i++){
            if(newVer.length>i){
                // The new version has an extra part, as in "1.2.1" vs "1.2". A non-zero part makes
                // it greater; a zero part, as in "1.2.0" vs "1.2", counts as equal.
                if(oldVer.length<=i) {
                    //新版本号更高
                    int newV  = 0;
                    try{
                        newV = Integer.parseInt(newVer[i]);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        return false;
                    }
                    if(newV==0) return ifEqual;
                    return true;
                }
                else{
                    int newV  = 0;
                    int oldV = 0;
                    try{
                        newV = Integer.parseInt(newVer[i]);
                        oldV = Integer.parseInt(oldVer[i]);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        return false;
                    }
                    // The first part that differs decides; equal parts move on to the next one.
                    if(newV!=oldV) return newV>oldV;
                }
            }
        }
        // Every compared part was equal.
        return ifEqual;
    }

    public boolean isNoRingTimeNow(){
        // Uses the current hour and minute from ToastUtil; isNoRingTime applies the range rules.
        int curHouse = ToastUtil.getCurrentHour();
        int curMin = ToastUtil.getCurrentMinute();
        Logger.debug("task","curHouse:"+curHouse+";curMin:"+curMin);
        return isNoRingTime(curHouse, curMin);
    }

    /**
     * Loaded from preferences once and then cached. Returns null until setNoRingTime has stored a
     * value, and isNoRingTime treats null as no silent period.
     */
    public DayTimeLength getNoRingTime(){
        if(noRingTime==null){
            String json = AppFacade.getEngine().getDefaultPreferences().getString(noRingTimeKey, null);
            if(json==null) return null;
            noRingTime = JsonHelper.fromJsonSafe(json, DayTimeLength.class);
        }
        return noRingTime;
    }

    /**
     * Silent period in hours and minutes. After setNoRingTime, begin is never after end. nextDay
     * records that the range crossed midnight and was swapped.
     */
    static class DayTimeLength{
        int beginHouse = 0;
        int beginMin = 0;
        int endHouse = 0;
        int endMin = 0;
        boolean nextDay;
        boolean enabled = true;
        @Override
        public String toString() {
            return "DayTimeLength{" +
                    "beginHouse=" + beginHouse +
                    ", endHouse=" + endHouse +
                    ", beginMin=" + beginMin +
                    ", endMin=" + endMin +
                    ", isNextDay=" + nextDay +
                    ", enable=" + enabled +
                    '}';
        }
    }

    /**
     * Checks the silent window with both ends inclusive. setNoRingTime stores an overnight range
     * swapped, so begin is never after end here. For 22:00–5:30, stored as 5:30–22:00 with nextDay
     * set: at 23:10 the check is false and the result true; at 12:00 the check is true and the
     * result false.
     */
    public boolean isNoRingTime(int curHouse,int curMin){
        DayTimeLength noRingTime = getNoRingTime();
        if(noRingTime == null){
            Logger.error("task", "isNoRingTime ... noRingTime is null ... ");
            return false;
        }
        if(!noRingTime.enabled){
            Logger.debug("task", "noring enable ... is false .");
            return false;
        }
        // Compares minutes of the day without converting them. The hour decides unless it equals
        // the bound; then the minute decides.
        boolean noRing = (curHouse> noRingTime.beginHouse||(curHouse==noRingTime.beginHouse&&curMin>= noRingTime.beginMin)) &&
                (curHouse< noRingTime.endHouse||(curHouse==noRingTime.endHouse&&curMin<= noRingTime.endMin));
        // For an overnight range the stored bounds fall inside the checked span. After the
        // inversion, 22:00 and 5:30 themselves count as ringing time.
        Logger.debug("task","isNoRingTime noRing:"+noRing+";isNextDay:"+noRingTime.nextDay);
        // an overnight range is stored swapped, so the result is inverted
        return noRing != noRingTime.nextDay;
    }

    public boolean isShowGuider(Context context){
        int versionCode = -1;
        try{
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The guide flag is kept per app version code, so each new version starts with the guide
        // unseen. If the package info cannot be read, the key uses -1.
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_current_version_show_guider" + versionCode  ,false);
    }

    public boolean isShowGuider(Context context,String suffix){
        int versionCode = -1;
        try{
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_current_version_show_guider" + versionCode + suffix ,false);
    }

    /**
     * Parses "H:mm" start and end times, orders them so begin is not after end, and saves the
     * result. An empty start or end falls back to 22:00–5:30. Any negative part from parsing
     * returns false and writes nothing.
     */
    public boolean setNoRingTime(String timeStart,String timeEnd,boolean enable){
        // Reuses the cached object, so the new setting replaces it in place and later
        // getNoRingTime calls see it without reading again.
        noRingTime = getNoRingTime();
        if(noRingTime == null){
            noRingTime = new DayTimeLength();
        }
        Logger.debug("task","last time:"+ noRingTime);
        if(TextUtils.isEmpty(timeStart)||TextUtils.isEmpty(timeEnd)){
            Logger.error("task", "loadNoRingTime ... time data error,will set default time ... ... " +
                    " begin:" + timeStart + ";end:" + timeEnd);
            timeStart = "22:00";
            timeEnd = "5:30";
        }
        int beginHouse = ToastUtil.getHour(timeStart);
        int beginMin = ToastUtil.getMinute(timeStart);
        int endHouse = ToastUtil.getHour(timeEnd);
        int endMin = ToastUtil.getMinute(timeEnd);
        if(beginHouse<0||beginMin<0||endHouse<0||endMin<0){
            Logger.error("task", "loadNoRingTime ... get num < 0  ... " +
                    " begin:" + timeStart + ";end:" + timeEnd);
            return false;
        }
        // Detects a range that crosses midnight. "22:00" to "5:30" gives 22 > 5, so nextDay is
        // true. An equal start and end is not overnight and covers only that minute.
        noRingTime.nextDay = beginHouse>endHouse||(beginHouse==endHouse&&beginMin>endMin);
        // Overnight ranges are stored with their bounds swapped; isNoRingTime inverts its result
        // to undo this.
        noRingTime.beginHouse = noRingTime.nextDay?endHouse:beginHouse;
        noRingTime.beginMin = noRingTime.nextDay?endMin:beginMin;
        noRingTime.endMin = noRingTime.nextDay?beginMin:endMin;
        noRingTime.endHouse = noRingTime.nextDay?beginHouse:endHouse;
        noRingTime.enabled = enable;
        Logger.debug("task","new time:"+ noRingTime);
        AppFacade.getEngine().getDefaultPreferences().edit().putString(noRingTimeKey, JsonHelper.toJson(noRingTime)).apply();
        return true;
    }

    public void setShowGuider(Context context){
        // Marks the guide as seen for the current version code; the suffix variant keeps a
        // separate flag per suffix.
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_current_version_show_guider" + PackageUtils.getVersionCode(context),true).apply();
    }


    public void setShowGuider(Context context,String suffix){
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("sp_current_version_show_guider" + PackageUtils.getVersionCode(context) + suffix,true).apply();
    }

    @Override
    public void logFinish() {
        super.logFinish();
    }

    public void setDisclaimerAccepted(boolean accept){
        // Acceptance is stored per user id.
        AppFacade.getEngine().getDefaultPreferences().edit().putBoolean("" + AppFacade.getEngine().getUserId() + "SP_MIANZE", accept).apply();
    }

    public boolean isDisclaimerAccepted(boolean defValue){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("" + AppFacade.getEngine().getUserId() + "SP_MIANZE", defValue);
    }

    public boolean isHostError(){
        // Kept in memory only, so it starts as false in each new instance.
        return hostError;
    }

    public void setHostError(boolean hostError){
        this.hostError = hostError;
        NetLog.logHttp("host error....set hostError is..." + hostError);
    }

    public void setCurrentChatId(String chatId){
        // Kept in memory only, like hostError.
        this.currentChatId = chatId;
    }

    public List<AppFacade.SimpleTaskListener> getTaskListeners(){
        return taskListeners;
    }

    public boolean needsMsgColumns(){
        return AppFacade.getEngine().getDefaultPreferences().getBoolean("sp_needs_msg_columns", false);
    }


}
