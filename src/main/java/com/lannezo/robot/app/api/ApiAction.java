/*
 * Maps each server request the app can make to its action name and full request URL, grouped by
 * the service base URL it posts to. Each constant's constructor joins its base URL and action into
 * one query string and stores it once. Callers then read that string through getUrl. On every call
 * getUrl checks the engine's host-error flag, and when it is set it passes the stored URL through
 * resolveServer, which swaps the domain host for a fixed address chosen by the release setting.
 * The stored URL itself is never changed.
 */
package com.lannezo.robot.app.api;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvironmentConfig;

public enum ApiAction {
    // Account
    Verify("sendverifycode", UrlConstants.accountUrl),
    /**
     * The same action name can recur under other base URLs, as login does under teacherUrl and
     * huibenhouseUrl. The action string alone therefore does not identify a constant; only its
     * pairing with the base URL does.
     */
    Login_Reg("login", UrlConstants.accountUrl),
    BindTA("bind", UrlConstants.accountUrl),
    LoginTA("hardlogin", UrlConstants.accountUrl),
    RegBabyInfo("savebabyinfo", UrlConstants.accountUrl),
    UpdateMineInfo("updateuserinfo", UrlConstants.accountUrl),
    UpdateBabyInfo("updatebabyinfo", UrlConstants.accountUrl),
    GetInviteCode("getinvitecode", UrlConstants.accountUrl),
    VerifyInviteCode("verifyinvitecode", UrlConstants.accountUrl),
    GetFamilyInfo("pullgroup", UrlConstants.accountUrl),
    DelFamilyMember("kick", UrlConstants.accountUrl),
    BeMemberOfFamily("bemember", UrlConstants.accountUrl),
    TransferOwner("transferowner", UrlConstants.accountUrl),
    ReleaseTA("unbind", UrlConstants.accountUrl),
    QuitGroup("quitgroup", UrlConstants.accountUrl),
    DismissGroup("dismissgroup", UrlConstants.accountUrl),
    UPLOADLOCATION("uploadlocation", UrlConstants.accountUrl),

    // My
    GetMineInfo("myinfo", UrlConstants.myUrl),
    /**
     * Action names are unique only within one base URL. Here myinfo is also used by TEACHER_MYINFO
     * and ORG_MYINFO, and each reaches a different endpoint because their base URLs differ.
     */
    GetBabyHabitInfo("getclock", UrlConstants.myUrl),
    GetTAState("myhardware", UrlConstants.myUrl),
    MY_MEDAL("mymedal", UrlConstants.myUrl),
    GetMsgCollect("getcollection", UrlConstants.myUrl),
    GetCourse("mycourse", UrlConstants.myUrl),
    GetCourseContent("coursecontent", UrlConstants.myUrl),

    // System
    RegBabyHabitInfo("setclock", UrlConstants.systemUrl),
    DelBabyHabitInfo("deleteclock", UrlConstants.systemUrl),
    UpdateBabyHabitInfo("updateclock", UrlConstants.systemUrl),
    /**
     * The collect action here goes to systemUrl, while COLLECT further down sends the same action
     * name to tingtingUrl.
     */
    RegMsgCollect("collect", UrlConstants.systemUrl),
    UpdateMsgCollect("updatecollection", UrlConstants.systemUrl),
    UpdateTAState("updatehardwareinfo", UrlConstants.systemUrl),
    DelMsgCollect("deletecollect", UrlConstants.systemUrl),
    UPLOAD_READ_DATA("uploadreaddata", UrlConstants.systemUrl),
    UPLOAD_TING_DATA("uploadtingdata", UrlConstants.systemUrl),
    BOOK_RECOMMEND("recommend", UrlConstants.systemUrl),
    UPDATE_ADDRESS("updateaddress", UrlConstants.systemUrl),
    ADD_ADDRESS("addaddress", UrlConstants.systemUrl),
    DEL_ADDRESS("deladdress", UrlConstants.systemUrl),

    //Bookshelf
    DEL_MYBOOK("delmybook", UrlConstants.bookshelfUrl),
    ADD_MYBOOK("addmybook", UrlConstants.bookshelfUrl),
    ADD_RECORDBOOK("addrecordbook", UrlConstants.bookshelfUrl),
    UPDATE_RECORDBOOK("updaterecordbook", UrlConstants.bookshelfUrl),
    DEL_RECORDBOOK("deleterecordtbook", UrlConstants.bookshelfUrl),
    BOOK_DETAIL("bookdetail", UrlConstants.bookshelfUrl),
    MY_BOOK("mybook", UrlConstants.bookshelfUrl),
    MY_BOOK_FROM_TAG("mybookfromtag", UrlConstants.bookshelfUrl),
    SERIAL_BOOKS("serialbooks", UrlConstants.bookshelfUrl),
    GET_ACTIVITY("getactivity", UrlConstants.bookshelfUrl),
    MYCOLLBOOKS("mycollbooks", UrlConstants.bookshelfUrl),
    BATCH_ADD_BOOK("add2mybook", UrlConstants.bookshelfUrl),
    BOOK_LIST("mybooklist", UrlConstants.bookshelfUrl),
    SUPPORT_BOOKLIST("supportbooklist", UrlConstants.bookshelfUrl),
    ADDUNSUPPORTBOOK("addunsupportbook", UrlConstants.bookshelfUrl),
    SUPPORT_GETTAGS("gettags", UrlConstants.bookshelfUrl),
    ADD_COLLBOOK("addcollbook", UrlConstants.bookshelfUrl),
    DEl_COLLBOOK("delcollbook", UrlConstants.bookshelfUrl),
    BABY_PLAN("babyplan", UrlConstants.bookshelfUrl),

    //Query
    QUERY_BOOK("querybook", UrlConstants.queryUrl),

    //Push
    PUSH("push", UrlConstants.pushUrl),

    //share
    SHARE_LIST("sharelist", UrlConstants.shareUrl),
    SHARE_BOOK_SHELF("sharebookshelf", UrlConstants.shareUrl),
    FOLLOW("follow", UrlConstants.shareUrl),
    UN_FOLLOW("unfollow", UrlConstants.shareUrl),
    LIKE_SHARE("likebookshelf", UrlConstants.shareUrl),
    PERSONAL_PAGE("userpage", UrlConstants.shareUrl),
    ORG_PAGE("orgpage", UrlConstants.shareUrl),
    BOOK_SHARE_LIST("booksharelist", UrlConstants.shareUrl),
    BOOKSHELF_COMMENTS("bookshelfcomments", UrlConstants.shareUrl),
    COMMENT_BOOKSHELF("commentbookshelf", UrlConstants.shareUrl),
    DEL_SHARE("delshare", UrlConstants.shareUrl),
    FOLLOWER_LIST("followerlist", UrlConstants.shareUrl),
    FOLLOWEE_LIST("followeelist", UrlConstants.shareUrl),

    //audio
    AUDIO_SEARCH("search", UrlConstants.audioUrl),
    AUDIO_ADD("add", UrlConstants.audioUrl),
    AUDIO_DELETE("delete", UrlConstants.audioUrl),
    AUDIO_AUDIOAUTHORS("audioauthors", UrlConstants.audioUrl),
    AUDIO_AUDIODETAIL("audiodetail", UrlConstants.audioUrl),
    AUDIO_COMMENTADUIO("commentaudio", UrlConstants.audioUrl),
    AUDIO_COUNTAUDIO("countaudio", UrlConstants.audioUrl),
    AUDIO_SETCURRENTAUDIO("setcurrentaudio", UrlConstants.audioUrl),
    AUDIO_LIKEAUDIO("likeaudio", UrlConstants.audioUrl),
    AUDIO_UPDATE("update", UrlConstants.audioUrl),
    AUDIO_REPEAL("repeal", UrlConstants.audioUrl),

    //system
    VERSION_UPDATE("updateversion", UrlConstants.systemUrl),
    PRODUCT_FEEDBACK("feedback", UrlConstants.systemUrl),

    //log
    LOG_UPLOAD("log", UrlConstants.logUrl),

    //query
    QUERY("querybookbyname", UrlConstants.queryUrl),
    HOME_PAGE("homepage", UrlConstants.queryUrl),
    READ_REPORT("readreport", UrlConstants.queryUrl),
    MONTH_READ_RECORD("monthreadrecord", UrlConstants.queryUrl),
    HABIT_REPORT("habitreport", UrlConstants.queryUrl),
    DAY_READ_RECORD("readrecord", UrlConstants.queryUrl),
    /**
     * These two use fileUrl although they sit among the query entries. A constant's base URL comes
     * from its second argument, never from where it is listed.
     */
    GET_UPLOAD_INFO("getuploadinfo", UrlConstants.fileUrl),
    GET_SOURSE("getsrc", UrlConstants.fileUrl),
    QUERY_CONFIG("getparams", UrlConstants.queryUrl),
    GET_READ_TARGET("getreadtarget", UrlConstants.queryUrl),
    /**
     * The base URL here is systemUrl, not queryUrl like its neighbours, so this request goes to
     * the system endpoint.
     */
    QUERY_REPORT("report", UrlConstants.systemUrl),
    REC_BOOKS("recbook", UrlConstants.queryUrl),
    QUERY_STORY("querystory", UrlConstants.queryUrl),
    QUERY_BOOKBY_ISBN("querybookbyisbn", UrlConstants.queryUrl),
    APPEND_BOOK_REPORT("appendbookreport", UrlConstants.queryUrl),
    GET_ADDRESS("getaddress", UrlConstants.queryUrl),
    READRECORD2("readrecord2", UrlConstants.queryUrl),

    //scratch
    SCRATCH_LIST("scratchlist", UrlConstants.scratchUrl),
    UPLOAD_LISTEN_DATA("uploadlistendata", UrlConstants.scratchUrl),

    //EC
    PROMOCODE("promocode", UrlConstants.ecUrl),
    APPLYBOOKS("applybooks", UrlConstants.ecUrl),
    APPLYHIS("applyhis", UrlConstants.ecUrl),
    /**
     * GetInviteCode in the account group uses the same getinvitecode action, but this one is built
     * on ecUrl, so the two resolve to different URLs.
     */
    INVITECODE("getinvitecode", UrlConstants.ecUrl),
    INVITEINFO("inviteinfo", UrlConstants.ecUrl),

    //系统专辑
    SYSTEM_SETALBUM("setstorycategory", UrlConstants.systemUrl),
    SET_READ_TARGET("setreadtarget", UrlConstants.systemUrl),
    QUERY_SETALBUM("storycategory", UrlConstants.queryUrl),
    BOOK_ANALYSE("bookanalyse", UrlConstants.queryUrl),

    //电台API
    LISTALBUM("listalbum", UrlConstants.tingtingUrl),
    LISTSTORY("liststory", UrlConstants.tingtingUrl),
    MYCOLLECTSTORY("mycollectstory", UrlConstants.tingtingUrl),
    SEARCHSTORY("searchstory", UrlConstants.tingtingUrl),
    MYCOLLECTION("mycollection", UrlConstants.tingtingUrl),
    DELCOLLECTION("delcollection", UrlConstants.tingtingUrl),
    REC_ALBUM("recalbum", UrlConstants.tingtingUrl),
    COLLECT("collect", UrlConstants.tingtingUrl),

    //绘本小屋
    ORG_TEACHER_LIST("teacherlist", UrlConstants.huibenhouseUrl),
    ORG_TEACHER_DEL("deleteteacher", UrlConstants.huibenhouseUrl),
    ORG_TEACHER_MODIFY("modifyteacher", UrlConstants.huibenhouseUrl),
    ORG_TEACHER_ADD("addteacher", UrlConstants.huibenhouseUrl),

    //老师API
    TEACHER_LOGIN("login", UrlConstants.teacherUrl),
    TEACHER_UPDATEINFO("updateinfo", UrlConstants.teacherUrl),
    TEACHER_MYINFO("myinfo", UrlConstants.teacherUrl),
    TEACHER_MYCLASS("myclasslist", UrlConstants.teacherUrl),
    TEACHER_UPDATE_CLASSINFO("updateclassinfo", UrlConstants.teacherUrl),
    TEACHER_CREATE_CLASS("createclass", UrlConstants.teacherUrl),
    TEACHER_CLASSMEMBER("classmember", UrlConstants.teacherUrl),
    TEACHER_DEL_MEMBER("deletemember", UrlConstants.teacherUrl),
    TEACHER_QUIT_CLASS("quitclass", UrlConstants.teacherUrl),
    TEACHER_JOIN_CLASS("joinclass", UrlConstants.teacherUrl),
    TEACHER_DEL_CLASS("deleteclass", UrlConstants.teacherUrl),

    //机构API
    ORG_REGISTER("register", UrlConstants.huibenhouseUrl),
    ORG_RESET_PASSWD("resetpasswd", UrlConstants.huibenhouseUrl),
    ORG_UPDATE_INFO("updateinfo", UrlConstants.huibenhouseUrl),
    ORG_COLLSENDLIST("collsendlist", UrlConstants.huibenhouseUrl),
    ORG_BATCH_COLLECTBOOK("batchcollectbook", UrlConstants.huibenhouseUrl),
    ORG_BATCH_SENDBOOK("batchsendbook", UrlConstants.huibenhouseUrl),
    ORG_ADD_RULES("addrules", UrlConstants.huibenhouseUrl),
    ORG_UPDATE_RULE("updaterule", UrlConstants.huibenhouseUrl),
    ORG_DELETE_RULE("deleterule", UrlConstants.huibenhouseUrl),
    ORG_COLLSEND_DETAIL("collsenddetail", UrlConstants.huibenhouseUrl),
    ORG_MYINFO("myinfo", UrlConstants.huibenhouseUrl),
    ORG_LOGIN("login", UrlConstants.huibenhouseUrl);

    /**
     * Bare action name as passed to the constructor, without base URL or query prefix; returned by
     * getAction.
     */
    private final String action;
    /**
     * Full request URL, built once in the constructor. getUrl never overwrites it, so a host
     * rewrite applies only to the returned string.
     */
    private final String url;

    /**
     * Runs once per constant when the enum class initializes, so the UrlConstants values are read
     * at that moment and fixed into url. For example, Verify with accountUrl stores accountUrl
     * followed by ?action=sendverifycode. The action string is appended without encoding.
     */
    ApiAction(String action, String baseUrl) {
        this.action = action;
        this.url = baseUrl + "?action=" + action;
    }

    /**
     * Chooses which host prefix to swap from EnvironmentConfig.isRelease(): in release one host
     * prefix, otherwise another, each replaced by its own fixed IP-and-port address.
     * String.replace swaps every occurrence and returns the input unchanged when the prefix is
     * absent, so URLs on other hosts pass through. A null argument throws NullPointerException.
     */
    public static String resolveServer(String baseUrl) {
        if (EnvironmentConfig.isRelease()) {
            return baseUrl.replace("https://prod.robotapp.example", "https://203.0.113.10:8080");
        }
        return baseUrl.replace("https://server.robotapp.example", "https://203.0.113.11:8080");
    }

    /**
     * Asks the engine on each call whether the host is in error, so the fallback takes effect or
     * lapses without touching the stored url. When no error is reported, the URL built at
     * construction is returned as is.
     */
    public String getUrl() {
        if (AppFacade.getEngine().isHostError()) {
            return resolveServer(url);
        }
        return url;
    }

    /**
     * Returns only the bare action name. Unlike getUrl's result it is not unique across constants;
     * login, for example, is shared by three of them.
     */
    public String getAction() {
        return action;
    }
}
