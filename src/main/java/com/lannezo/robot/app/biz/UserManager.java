/*
 * Builds and sends the app's user-side server requests: following, bookshelf sharing, likes and
 * comments, addresses, reading goals and reports, home pages, class joining and location upload.
 * Each public method takes a fresh Request from getRequest(), fills one action payload from its
 * arguments, calls initAllId() on it, and binds it to an ApiAction name. It then posts the request
 * to that ApiAction's URL through a new AppFacade task helper, with a Gson result type and the
 * caller's listener. The only state held here is the single eagerly created instance. getBabyPlans
 * also writes parsed plans into the AppFacade engine through a pre-ok hook.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.location.LocationManager;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.AddressAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanAction;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.appbean.cartoon.BatchAddBookAction;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.CommentAction;
import com.lannezo.robot.app.appbean.cartoon.CommentsAction;
import com.lannezo.robot.app.appbean.cartoon.CommentsResult;
import com.lannezo.robot.app.appbean.cartoon.FollowAction;
import com.lannezo.robot.app.appbean.cartoon.HabitAnasResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.JoinClassAction;
import com.lannezo.robot.app.appbean.cartoon.LikeShareAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.OrgAction;
import com.lannezo.robot.app.appbean.cartoon.OrgHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.PersonalHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.RecalAlbumResult;
import com.lannezo.robot.app.appbean.cartoon.ShareBookAction;
import com.lannezo.robot.app.appbean.cartoon.ShareListAction;
import com.lannezo.robot.app.appbean.cartoon.UploadLocationAction;
import com.lannezo.robot.app.appbean.cartoon.UserGoalAction;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserManager
    extends BaseManager {
    /**
     * Created once when the class is initialised, so every caller of getInstance works on the same
     * object.
     */
    private static final UserManager sharedInstance = new UserManager();

    public static UserManager getInstance() {
        return sharedInstance;
    }

    /**
     * The result is parsed as a plain ResponseList and handed to a TaskListener through
     * setExtCallback rather than setCallback. Both target fields go into one FollowAction.
     */
    public void BookShareList(Integer targetId, String targetGroupId, AppFacade.TaskListener listener) {
        Request request = getRequest();
        FollowAction action = new FollowAction();
        action.targetgroupid = targetGroupId;
        action.targetid = targetId;
        // Every method in this class calls initAllId after setting its own fields and before
        // setAction. A new request method should keep that step.
        action.initAllId();
        request.setAction(ApiAction.BOOK_SHARE_LIST.getAction(),action);
        // The empty anonymous TypeToken subclass is the Gson idiom for capturing a type at
        // runtime. Here it only captures the raw ResponseList.
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOK_SHARE_LIST.getUrl()).setData(request)
                .setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setExtCallback(listener).start();
    }

    /**
     * One payload serves both directions. isCancle only swaps FOLLOW for UN_FOLLOW, which changes
     * both the action name and the URL, and isrg is copied into isorg.
     */
    public void addFollow(boolean isCancle, boolean isrg, int targetid,String targetgroupid, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        FollowAction followAction = new FollowAction();
        followAction.isorg = isrg;
        followAction.targetgroupid = targetgroupid;
        followAction.targetid = targetid;
        followAction.initAllId();
        ApiAction action = ApiAction.FOLLOW;
        if(isCancle){
            action = ApiAction.UN_FOLLOW;
        }
        request.setAction(action.getAction(),followAction);
        // getSimpleType is the result type used by every call here that needs only an
        // acknowledgement: follow, batch add, delete share, share, like and upload.
        AppFacade.newTaskHelper().setUrl(action.getUrl()).setData(request).setResultType(getSimpleType()).asPost().setCallback(listener)
                .start();
    }

    /**
     * Copies the six address fields one by one but not address.id, so the server receives no id;
     * updateUserAdress copies it. A null address throws NullPointerException on the first field
     * read.
     */
    public void addUserAdress(AddressResult.Addresss address, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.receiver = address.receiver;
        action.mobile = address.mobile;
        action.province = address.province;
        action.city = address.city;
        action.area = address.area;
        action.detail = address.detail;
        action.initAllId();
        request.setAction(ApiAction.ADD_ADDRESS.getAction(),action);
        // The same Response<BookSetResust> result type is used by all three address calls: add,
        // delete and update.
        Type resultType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ADD_ADDRESS.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * The id string and the book list are both sent exactly as given. Nothing checks that they
     * agree or that either is non-empty.
     */
    public void batchAddBook(String bookIds, List<IsbnBookResult.Book> bookList, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        BatchAddBookAction action = new BatchAddBookAction();
        action.bookid = bookIds;
        action.booklist = bookList;
        action.initAllId();
        request.setAction(ApiAction.BATCH_ADD_BOOK.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.BATCH_ADD_BOOK.getUrl()).setData(request).setResultType(getSimpleType()).asPost().setCallback(listener)
                .start();
    }

    /**
     * shareId selects the shelf, and pageIndex and pageSize pass through unchanged.
     */
    public void bookShelfComments(String shareId, int pageIndex, int pageSize, AppFacade.SimpleTaskListener<ResponseList> listener) {
        Request request = getRequest();
        CommentsAction action = new CommentsAction();
        action.shareid = shareId;
        action.pageindex = pageIndex;
        action.pagesize = pageSize;
        action.initAllId();
        request.setAction(ApiAction.BOOKSHELF_COMMENTS.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOKSHELF_COMMENTS.getUrl()).setData(request).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(listener).start();
    }

    /**
     * commentId is an Integer, so null is accepted and assigned as is. The result type matches the
     * listener's generic, so the callback gets a typed CommentsResult.
     */
    public void commentBookShelf(boolean isOrg, String shareId, Integer commentId, String content, AppFacade.SimpleTaskListener<Response<CommentsResult>> listener) {
        Request request = getRequest();
        CommentAction action = new CommentAction();
        action.shareid = shareId;
        action.isorg = isOrg;
        action.commentid = commentId;
        action.content = content;
        action.initAllId();
        Type resultType = new TypeToken<Response<CommentsResult>>()
        {
        }.getType();
        request.setAction(ApiAction.COMMENT_BOOKSHELF.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.COMMENT_BOOKSHELF.getUrl()).setData(request).setResultType(resultType).asPost().setCallback(listener).start();
    }

    /**
     * Reuses CommentAction with only shareid set. Every other field stays at its default.
     */
    public void delShare(String shareId, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        CommentAction action = new CommentAction();
        action.shareid = shareId;
        action.initAllId();
        request.setAction(ApiAction.DEL_SHARE.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.DEL_SHARE.getUrl()).setData(request).setResultType(getSimpleType()).asPost().setCallback(listener).start();
    }

    /**
     * Only the id is set. The remaining AddressAction fields keep their defaults.
     */
    public void delUserAdress(int addressId, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.id = addressId;
        action.initAllId();
        request.setAction(ApiAction.DEL_ADDRESS.getAction(), action);
        Type resultType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.DEL_ADDRESS.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * follower true selects FOLLOWER_LIST and false selects FOLLOWEE_LIST. Page size is fixed at
     * 20, so the caller controls only which page is fetched.
     */
    public void followList(boolean follower, int pageIndex, AppFacade.TaskListener<Request, ResponseList> listener) {
        Request request = getRequest();
        ShareListAction shareListAction = new ShareListAction();
        shareListAction.pageindex = pageIndex;
        shareListAction.pagesize = 20;
        shareListAction.initAllId();
        ApiAction action = ApiAction.FOLLOWER_LIST;
        if(!follower){
            action = ApiAction.FOLLOWEE_LIST;
        }
        request.setAction(action.getAction(),shareListAction);
        AppFacade.newTaskHelper().setUrl(action.getUrl()).setData(request).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setExtCallback(listener).start();
    }

    /**
     * The request always sends age 2 and month 2, whatever the caller wants. The response is then
     * sorted by each recommendation's own age field, not by these values.
     */
    public void getBabyPlans(AppFacade.SimpleTaskListener<Response<BabyPlanResult>> listener) {
        Request request = getRequest();
        BabyPlanAction ba = new BabyPlanAction();
        ba.age = 2;
        ba.month = 2;
        ba.initAllId();
        request.setAction(ApiAction.BABY_PLAN.getAction(),ba);
        AppFacade.newTaskHelper().setUrl(ApiAction.BABY_PLAN.getUrl()).setData(request).setResultType(new TypeToken<Response<BabyPlanResult>>()
        {
        }.getType()).setPreOkListener(new AppFacade.PreOkListener<Response<BabyPlanResult>>()
        {
            @Override
            public Object taskPreOk(String key, Response<BabyPlanResult> response) {
                // Only a successful response with a non-null result and months list touches the
                // engine. Anything else falls through to the return unchanged.
                if ((response.isSuccess()) && (response.result != null) && (response.result.months != null)) {
                    // Plans already cached for this timestamp
                    if (AppFacade.getEngine().getBabyPlansTime() == response.result.time) {
                        // This early return leaves the stored image list and the per-age lists
                        // exactly as they were.
                        return response;
                    }
                    // Raw list of every recommendation's image, including those whose age falls
                    // outside the five buckets.
                    ArrayList images = new ArrayList();
                    List<BabyPlanResult.Recommend> age2Plans = new ArrayList();
                    List<BabyPlanResult.Recommend> age3Plans = new ArrayList();
                    List<BabyPlanResult.Recommend> age4Plans = new ArrayList();
                    List<BabyPlanResult.Recommend> age5Plans = new ArrayList();
                    List<BabyPlanResult.Recommend> age6Plans = new ArrayList();
                    // Example: months with ages 2, 3 and 7 give three images and one entry each in
                    // the age-2 and age-3 lists. The age-7 entry stays only in images, and ages 4
                    // to 6 end up empty.
                    Iterator iterator = response.result.months.iterator();
                    while (iterator.hasNext()) {
                        BabyPlanResult.Recommend recommend = (BabyPlanResult.Recommend) iterator.next();
                        images.add(recommend.image);
                        if (recommend.age == 2) {
                            age2Plans.add(recommend);
                            continue;
                        }
                        if (recommend.age == 3) {
                            age3Plans.add(recommend);
                            continue;
                        }
                        if (recommend.age == 4) {
                            age4Plans.add(recommend);
                            continue;
                        }
                        if (recommend.age == 5) {
                            age5Plans.add(recommend);
                            continue;
                        }
                        // No branch follows, so any other age is skipped after its image has been
                        // recorded.
                        if (recommend.age == 6) {
                            age6Plans.add(recommend);

                        }

                    }

                    // All five buckets are written even when empty. A response with no age-5
                    // entries therefore replaces earlier age-5 plans with an empty list. The
                    // stored time makes the next response with the same time take the early
                    // return.
                    AppFacade.getEngine().setBabyPlansTime(response.result.time);
                    // The image list is stored as a JSON string made by JsonHelper, not as a list.
                    AppFacade.getEngine().setBabyPlansImage(JsonHelper.toJson(images));
                    AppFacade.getEngine().setBabyPlans(2, age2Plans);
                    AppFacade.getEngine().setBabyPlans(3, age3Plans);
                    AppFacade.getEngine().setBabyPlans(4, age4Plans);
                    AppFacade.getEngine().setBabyPlans(5, age5Plans);
                    AppFacade.getEngine().setBabyPlans(6, age6Plans);
                }
                // Both paths return the same object untouched, so the listener sees the server
                // response and the caching is only a side effect.
                return response;
            }
        }).asPost().setCallback(listener).start();
    }

    /**
     * The payload is a bare BaseActionData that carries only what initAllId fills in. getMyMedal,
     * getReAalbum and getReadGoal build the same payload.
     */
    public void getHabitReport(AppFacade.SimpleTaskListener<Response<HabitAnasResult>> listener) {
        Request request = getRequest();
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        request.setAction(ApiAction.BOOK_ANALYSE.getAction(),actionData);
        Type resultType = new TypeToken<Response<HabitAnasResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOK_ANALYSE.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * The listener is a raw SimpleTaskListener, and the reply is parsed as a plain ResponseList.
     */
    public void getMyMedal(AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        request.setAction(ApiAction.MY_MEDAL.getAction(),actionData);
        AppFacade.newTaskHelper().setUrl(ApiAction.MY_MEDAL.getUrl()).setData(request)
                .setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(listener).start();
    }

    /**
     * The organisation id is passed as a string, with no check for null or empty.
     */
    public void getOrgHomePage(String orgid, AppFacade.SimpleTaskListener<Response<OrgHomePageResult>> listener)
    {
        Request request = getRequest();
        OrgAction action = new OrgAction();
        action.orgid = orgid;
        action.initAllId();

        Type resultType = new TypeToken<Response<OrgHomePageResult>>()
        {
        }.getType();
        request.setAction(ApiAction.ORG_PAGE.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_PAGE.getUrl()).setData(request).setResultType(resultType).asPost().setCallback(listener)
                .start();
    }

    /**
     * Reuses FollowAction with only targetgroupid set, so targetid and isorg keep their defaults.
     */
    public void getPersonalHomePage(String targetGroupId, AppFacade.SimpleTaskListener<Response<PersonalHomePageResult>> listener) {
        Request request = getRequest();
        FollowAction action = new FollowAction();
        action.targetgroupid = targetGroupId;
        action.initAllId();

        Type resultType = new TypeToken<Response<PersonalHomePageResult>>()
        {
        }.getType();
        request.setAction(ApiAction.PERSONAL_PAGE.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.PERSONAL_PAGE.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    public void getReAalbum(AppFacade.SimpleTaskListener<Response<RecalAlbumResult>> listener) {
        Request request = getRequest();
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        request.setAction(ApiAction.REC_ALBUM.getAction(),actionData);
        Type resultType = new TypeToken<Response<RecalAlbumResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.REC_ALBUM.getUrl()).setData(request).setResultType(resultType).asPost().setCallback(listener)
                .start();
    }

    /**
     * The result type Response<UserReadGoalResult> is the same one submitGoalChange uses, so one
     * listener can handle both replies.
     */
    public void getReadGoal(AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        request.setAction(ApiAction.GET_READ_TARGET.getAction(),actionData);
        Type resultType = new TypeToken<Response<UserReadGoalResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.GET_READ_TARGET.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * Reuses CommentsAction for paging only, with shareid left unset.
     */
    public void getReadReport2(int pageIndex, int pageSize, AppFacade.SimpleTaskListener<ResponseList> listener) {
        Request request = getRequest();
        CommentsAction action = new CommentsAction();
        action.pageindex = pageIndex;
        action.pagesize = pageSize;
        action.initAllId();
        request.setAction(ApiAction.READRECORD2.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.READRECORD2.getUrl()).setData(request).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(listener).start();
    }

    /**
     * The Integer arguments, including null, are assigned unchanged. The reply is parsed as a
     * plain ResponseList.
     */
    public void getShareExchangList(Integer type, Integer pageIndex, Integer pageSize, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        ShareListAction action = new ShareListAction();
        action.type = type;
        action.pageindex = pageIndex;
        action.pagesize = pageSize;
        action.initAllId();
        request.setAction(ApiAction.SHARE_LIST.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.SHARE_LIST.getUrl()).setData(request).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(listener).start();
    }

    /**
     * The reply is parsed as Response<MyClassResult.Recommond> and delivered to a TaskListener
     * through setExtCallback.
     */
    public void joinClass(String classid, AppFacade.TaskListener<Request, Response<MyClassResult.Recommond>> listener) {
        Request request = getRequest();
        JoinClassAction action = new JoinClassAction();
        action.classid = classid;
        action.initAllId();
        request.setAction(ApiAction.TEACHER_JOIN_CLASS.getAction(),action);
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_JOIN_CLASS.getUrl()).setData(request).setResultType(new TypeToken<Response<MyClassResult.Recommond>>()
        {
        }.getType()).asPost().setExtCallback(listener).start();
    }

    /**
     * isorg, desc and the book list go into one ShareBookAction. The list is assigned by
     * reference, not copied.
     */
    public void shareBook(boolean isorg, String desc, List<MyBookResult.Book> booklist, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        ShareBookAction action = new ShareBookAction();
        action.isorg = isorg;
        action.desc = desc;
        action.booklist = booklist;
        action.initAllId();
        request.setAction(ApiAction.SHARE_BOOK_SHELF.getAction(), action);
        AppFacade.newTaskHelper().setUrl(ApiAction.SHARE_BOOK_SHELF.getUrl()).setData(request).setResultType(getSimpleType()).asPost().setCallback(listener)
                .start();
    }

    /**
     * Only shareId is put into the LikeShareAction. The reply uses the simple acknowledgement
     * type.
     */
    public void shareLike(boolean isCancel, String shareId, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        LikeShareAction action = new LikeShareAction();
        action.shareid = shareId;
        action.initAllId();
        request.setAction(ApiAction.LIKE_SHARE.getAction(), action);
        AppFacade.newTaskHelper().setUrl(ApiAction.LIKE_SHARE.getUrl()).setData(request).setResultType(getSimpleType()).asPost().setCallback(listener)
                .start();
    }

    /**
     * The three numeric strings are parsed with Integer.valueOf. Null, non-numeric or out-of-range
     * text throws NumberFormatException before anything is sent.
     */
    public void submitGoalChange(String type, String appendBooks, String readMinutes, String readDays, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        UserGoalAction action = new UserGoalAction();
        action.type = type;
        action.appendbooks = Integer.valueOf(appendBooks);
        // The minutes are multiplied by 60, so "30" becomes 1800. The product is int arithmetic,
        // so any value above 35791394 overflows silently.
        action.readduration = (60 * Integer.valueOf(readMinutes));
        action.readdays = Integer.valueOf(readDays);
        action.initAllId();
        request.setAction(ApiAction.SET_READ_TARGET.getAction(), action);
        Type resultType = new TypeToken<Response<UserReadGoalResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.SET_READ_TARGET.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * Same copying as addUserAdress, plus address.id, which ties the update to an existing
     * address. A null address throws NullPointerException.
     */
    public void updateUserAdress(AddressResult.Addresss address, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        AddressAction action = new AddressAction();
        action.id = address.id;
        action.receiver = address.receiver;
        action.mobile = address.mobile;
        action.province = address.province;
        action.city = address.city;
        action.area = address.area;
        action.detail = address.detail;
        action.initAllId();
        request.setAction(ApiAction.UPDATE_ADDRESS.getAction(), action);
        Type resultType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.UPDATE_ADDRESS.getUrl()).setData(request).setResultType(resultType).asPost()
                .setCallback(listener).start();
    }

    /**
     * No callback is set, so the result is neither checked nor reported. A null locationResult
     * throws NullPointerException on the first field read.
     */
    public void uploadLocation(LocationManager.LocationResult locationResult) {
        Request request = getRequest();
        UploadLocationAction action = new UploadLocationAction();
        action.location = locationResult.address;
        // Concatenating with the empty string turns each coordinate into its string form before it
        // is put into the payload.
        action.latitude = ("" + locationResult.latitude);
        action.longitude = ("" + locationResult.longitude);
        action.initAllId();
        request.setAction(ApiAction.UPLOADLOCATION.getAction(), action);
        AppFacade.newTaskHelper().setUrl(ApiAction.UPLOADLOCATION.getUrl()).setData(request).setResultType(getSimpleType()).asPost().start();
    }
}
