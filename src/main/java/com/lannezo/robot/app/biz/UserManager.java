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

/**
 * Each method builds one Request from getRequest(), attaches an action name and payload taken from
 * the same ApiAction constant, and starts an async task that posts to that constant's URL and
 * parses the reply as the given Type.
 */
public class UserManager
    extends BaseManager {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and needs no
     * locking.
     */
    private static final UserManager sharedInstance = new UserManager();

    public static UserManager getInstance() {
        return sharedInstance;
    }

    public void BookShareList(Integer paramInteger, String paramString, AppFacade.TaskListener paramTaskListener) {
        Request localRequest = getRequest();
        FollowAction localFollowAction = new FollowAction();
        localFollowAction.targetgroupid = paramString;
        localFollowAction.targetid = paramInteger;
        localFollowAction.initAllId();
        // The share id goes into targetid and the string into targetgroupid, the same fields
        // addFollow fills.
        localRequest.setAction(ApiAction.BOOK_SHARE_LIST.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOK_SHARE_LIST.getUrl()).setData(localRequest)
                .setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setExtCallback(paramTaskListener).start();
    }

    public void addFollow(boolean isCancle, boolean isrg, int targetid,String targetgroupid, AppFacade.SimpleTaskListener<Response> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        FollowAction localFollowAction = new FollowAction();
        localFollowAction.isorg = isrg;
        localFollowAction.targetgroupid = targetgroupid;
        localFollowAction.targetid = targetid;
        localFollowAction.initAllId();
        ApiAction action = ApiAction.FOLLOW;
        // Cancelling sends the same payload under UN_FOLLOW instead of FOLLOW, to that action's
        // URL.
        if(isCancle){
            action = ApiAction.UN_FOLLOW;
        }
        localRequest.setAction(action.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(action.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    public void addUserAdress(AddressResult.Addresss paramAddresss, AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        AddressAction localAddressAction = new AddressAction();
        // The id is not copied, so the new address goes out with the payload's default id.
        localAddressAction.receiver = paramAddresss.receiver;
        localAddressAction.mobile = paramAddresss.mobile;
        localAddressAction.province = paramAddresss.province;
        localAddressAction.city = paramAddresss.city;
        localAddressAction.area = paramAddresss.area;
        localAddressAction.detail = paramAddresss.detail;
        localAddressAction.initAllId();
        localRequest.setAction(ApiAction.ADD_ADDRESS.getAction(),localAddressAction);
        // Add, delete and update address all parse the reply as Response<BookSetResust>.
        Type localType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ADD_ADDRESS.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void batchAddBook(String paramString, List<IsbnBookResult.Book> paramList, AppFacade.SimpleTaskListener<Response> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        BatchAddBookAction localBatchAddBookAction = new BatchAddBookAction();
        // The string goes into bookid and the list into booklist as they are given.
        localBatchAddBookAction.bookid = paramString;
        localBatchAddBookAction.booklist = paramList;
        localBatchAddBookAction.initAllId();
        localRequest.setAction(ApiAction.BATCH_ADD_BOOK.getAction(),localBatchAddBookAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.BATCH_ADD_BOOK.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    public void bookShelfComments(String paramString, int paramInt1, int paramInt2, AppFacade.SimpleTaskListener<ResponseList> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        CommentsAction localBookShelfCommentesAction = new CommentsAction();
        localBookShelfCommentesAction.shareid = paramString;
        localBookShelfCommentesAction.pageindex = paramInt1;
        localBookShelfCommentesAction.pagesize = paramInt2;
        localBookShelfCommentesAction.initAllId();
        localRequest.setAction(ApiAction.BOOKSHELF_COMMENTS.getAction(),localBookShelfCommentesAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOKSHELF_COMMENTS.getUrl()).setData(localRequest).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void commentBookShelf(boolean paramBoolean, String paramString1, Integer paramInteger, String paramString2, AppFacade.SimpleTaskListener<Response<CommentsResult>> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        CommentAction localCommentAction = new CommentAction();
        // The flag is stored as isorg. commentid is taken as an Integer and passed on as given.
        localCommentAction.shareid = paramString1;
        localCommentAction.isorg = paramBoolean;
        localCommentAction.commentid = paramInteger;
        localCommentAction.content = paramString2;
        localCommentAction.initAllId();
        Type localType = new TypeToken<Response<CommentsResult>>()
        {
        }.getType();
        localRequest.setAction(ApiAction.COMMENT_BOOKSHELF.getAction(),localCommentAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.COMMENT_BOOKSHELF.getUrl()).setData(localRequest).setResultType(localType).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void delShare(String paramString, AppFacade.SimpleTaskListener<Response> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        CommentAction localCommentAction = new CommentAction();
        // Deletion sends only the share id.
        localCommentAction.shareid = paramString;
        localCommentAction.initAllId();
        localRequest.setAction(ApiAction.DEL_SHARE.getAction(),localCommentAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.DEL_SHARE.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void delUserAdress(int paramInt, AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        AddressAction localAddressAction = new AddressAction();
        // Only the id is set. The other address fields keep their defaults.
        localAddressAction.id = paramInt;
        localAddressAction.initAllId();
        localRequest.setAction(ApiAction.DEL_ADDRESS.getAction(), localAddressAction);
        Type localType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.DEL_ADDRESS.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void followList(boolean follower, int paramInt, AppFacade.TaskListener<Request, ResponseList> paramTaskListener) {
        Request localRequest = getRequest();
        ShareListAction localShareListAction = new ShareListAction();
        localShareListAction.pageindex = paramInt;
        // The page size is always 20 here, and the caller picks only the page index.
        localShareListAction.pagesize = 20;
        localShareListAction.initAllId();
        // true asks for FOLLOWER_LIST and false for FOLLOWEE_LIST.
        ApiAction action = ApiAction.FOLLOWER_LIST;
        if(!follower){
            action = ApiAction.FOLLOWEE_LIST;
        }
        localRequest.setAction(action.getAction(),localShareListAction);
        AppFacade.newTaskHelper().setUrl(action.getUrl()).setData(localRequest).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setExtCallback(paramTaskListener).start();
    }

    public void getBabyPlans(AppFacade.SimpleTaskListener<Response<BabyPlanResult>> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        BabyPlanAction ba = new BabyPlanAction();
        // The request always sends age 2 and month 2, whatever the caller wants. The reply is then
        // split by age on the client.
        ba.age = 2;
        ba.month = 2;
        ba.initAllId();
        localRequest.setAction(ApiAction.BABY_PLAN.getAction(),ba);
        // The hook always returns the same response object, so the listener sees exactly what the
        // server sent.
        AppFacade.newTaskHelper().setUrl(ApiAction.BABY_PLAN.getUrl()).setData(localRequest).setResultType(new TypeToken<Response<BabyPlanResult>>()
        {
        }.getType()).setPreOkListener(new AppFacade.PreOkListener<Response<BabyPlanResult>>()
        {
            @Override
            public Object taskPreOk(String paramString, Response<BabyPlanResult> paramResponse) {
                // This hook gets the parsed response before the caller's listener. It rebuilds the
                // local plan cache only for a successful reply that carries a non-null result and
                // months list; any other reply passes through unchanged.
                if ((paramResponse.isSuccess()) && (paramResponse.result != null) && (paramResponse.result.months != null)) {
                    // Plans already cached for this timestamp
                    if (AppFacade.getEngine().getBabyPlansTime() == paramResponse.result.time) {
                        // The stored images and per-age lists are left as they are, and the
                        // listener still receives this response.
                        return paramResponse;
                    }
                    // Image URLs of all entries are collected here, whatever their age.
                    ArrayList localArrayList1 = new ArrayList();
                    List<BabyPlanResult.Recommend> localList1 = new ArrayList();
                    List<BabyPlanResult.Recommend> localList2 = new ArrayList();
                    List<BabyPlanResult.Recommend> localList3 = new ArrayList();
                    List<BabyPlanResult.Recommend> localList4 = new ArrayList();
                    List<BabyPlanResult.Recommend> localList5 = new ArrayList();
                    Iterator localIterator = paramResponse.result.months.iterator();
                    while (localIterator.hasNext()) {
                        BabyPlanResult.Recommend localRecommend = (BabyPlanResult.Recommend) localIterator.next();
                        // The image is added before the age check, so entries whose age is outside
                        // 2 to 6 still add their image even though they land in no age list.
                        localArrayList1.add(localRecommend.image);
                        // Entries are grouped by exact age. Ages 2, 3, 4, 5 and 6 each get a list,
                        // and any other age is dropped from the grouped lists.
                        if (localRecommend.age == 2) {
                            localList1.add(localRecommend);
                            continue;
                        }
                        if (localRecommend.age == 3) {
                            localList2.add(localRecommend);
                            continue;
                        }
                        if (localRecommend.age == 4) {
                            localList3.add(localRecommend);
                            continue;
                        }
                        if (localRecommend.age == 5) {
                            localList4.add(localRecommend);
                            continue;
                        }
                        if (localRecommend.age == 6) {
                            localList5.add(localRecommend);

                        }

                    }

                    // The timestamp is stored before the images and lists. If a later store
                    // throws, the next reply with the same time returns early at the timestamp
                    // check and does not retry the rebuild.
                    AppFacade.getEngine().setBabyPlansTime(paramResponse.result.time);
                    AppFacade.getEngine().setBabyPlansImage(JsonHelper.toJson(localArrayList1));
                    // All five ages are written even when their list is empty, so an age with no
                    // entries in this reply replaces its earlier list with an empty one.
                    AppFacade.getEngine().setBabyPlans(2, localList1);
                    AppFacade.getEngine().setBabyPlans(3, localList2);
                    AppFacade.getEngine().setBabyPlans(4, localList3);
                    AppFacade.getEngine().setBabyPlans(5, localList4);
                    AppFacade.getEngine().setBabyPlans(6, localList5);
                }
                return paramResponse;
            }
        }).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void getHabitReport(AppFacade.SimpleTaskListener<Response<HabitAnasResult>> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        // These report calls send a bare BaseActionData, carrying only what initAllId adds.
        BaseActionData localBaseActionData = new BaseActionData();
        localBaseActionData.initAllId();
        localRequest.setAction(ApiAction.BOOK_ANALYSE.getAction(),localBaseActionData);
        Type localType = new TypeToken<Response<HabitAnasResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.BOOK_ANALYSE.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void getMyMedal(AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        BaseActionData localBaseActionData = new BaseActionData();
        localBaseActionData.initAllId();
        localRequest.setAction(ApiAction.MY_MEDAL.getAction(),localBaseActionData);
        // Medals are parsed as a ResponseList, not as a single Response.
        AppFacade.newTaskHelper().setUrl(ApiAction.MY_MEDAL.getUrl()).setData(localRequest)
                .setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void getOrgHomePage(String orgid, AppFacade.SimpleTaskListener<Response<OrgHomePageResult>> paramSimpleTaskListener)
    {
        Request localRequest = getRequest();
        // Only orgid is set on the payload.
        OrgAction localFollowAction = new OrgAction();
        localFollowAction.orgid = orgid;
        localFollowAction.initAllId();

        Type localType = new TypeToken<Response<OrgHomePageResult>>()
        {
        }.getType();
        localRequest.setAction(ApiAction.ORG_PAGE.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_PAGE.getUrl()).setData(localRequest).setResultType(localType).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    public void getPersonalHomePage(String paramString, AppFacade.SimpleTaskListener<Response<PersonalHomePageResult>> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        FollowAction localFollowAction = new FollowAction();
        localFollowAction.targetgroupid = paramString;
        // Only targetgroupid is set. targetid keeps its default, unlike BookShareList, which sets
        // both.
        localFollowAction.initAllId();

        Type localType = new TypeToken<Response<PersonalHomePageResult>>()
        {
        }.getType();
        localRequest.setAction(ApiAction.PERSONAL_PAGE.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.PERSONAL_PAGE.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void getReAalbum(AppFacade.SimpleTaskListener<Response<RecalAlbumResult>> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        BaseActionData localBaseActionData = new BaseActionData();
        localBaseActionData.initAllId();
        localRequest.setAction(ApiAction.REC_ALBUM.getAction(),localBaseActionData);
        Type localType = new TypeToken<Response<RecalAlbumResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.REC_ALBUM.getUrl()).setData(localRequest).setResultType(localType).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    public void getReadGoal(AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        BaseActionData locBaseActionData = new BaseActionData();
        locBaseActionData.initAllId();
        localRequest.setAction(ApiAction.GET_READ_TARGET.getAction(),locBaseActionData);
        // getReadGoal and submitGoalChange both parse their reply as Response<UserReadGoalResult>.
        Type localType = new TypeToken<Response<UserReadGoalResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.GET_READ_TARGET.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    /**
     * CommentsAction is reused only for its paging fields. shareid stays at its default.
     */
    public void getReadReport2(int paramInt1, int paramInt2, AppFacade.SimpleTaskListener<ResponseList> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        CommentsAction localFollowAction = new CommentsAction();
        localFollowAction.pageindex = paramInt1;
        localFollowAction.pagesize = paramInt2;
        localFollowAction.initAllId();
        localRequest.setAction(ApiAction.READRECORD2.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.READRECORD2.getUrl()).setData(localRequest).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void getShareExchangList(Integer type, Integer paramInt2, Integer paramInt3, AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        ShareListAction localFollowAction = new ShareListAction();
        // The three Integer arguments are copied as given, so a null one is sent as null.
        localFollowAction.type = type;
        localFollowAction.pageindex = paramInt2;
        localFollowAction.pagesize = paramInt3;
        localFollowAction.initAllId();
        localRequest.setAction(ApiAction.SHARE_LIST.getAction(),localFollowAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.SHARE_LIST.getUrl()).setData(localRequest).setResultType(new TypeToken<ResponseList>()
        {
        }.getType()).asPost().setCallback(paramSimpleTaskListener).start();
    }

    public void joinClass(String classid, AppFacade.TaskListener<Request, Response<MyClassResult.Recommond>> paramTaskListener) {
        Request localRequest = getRequest();
        JoinClassAction localFollowAction = new JoinClassAction();
        localFollowAction.classid = classid;
        localFollowAction.initAllId();
        localRequest.setAction(ApiAction.TEACHER_JOIN_CLASS.getAction(),localFollowAction);
        // The reply is parsed as a single MyClassResult.Recommond.
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_JOIN_CLASS.getUrl()).setData(localRequest).setResultType(new TypeToken<Response<MyClassResult.Recommond>>()
        {
        }.getType()).asPost().setExtCallback(paramTaskListener).start();
    }

    /**
     * The caller's book list is placed in the payload as it is given.
     */
    public void shareBook(boolean isorg, String desc, List<MyBookResult.Book> booklist, AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        ShareBookAction localShareBookAction = new ShareBookAction();
        localShareBookAction.isorg = isorg;
        localShareBookAction.desc = desc;
        localShareBookAction.booklist = booklist;
        localShareBookAction.initAllId();
        localRequest.setAction(ApiAction.SHARE_BOOK_SHELF.getAction(), localShareBookAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.SHARE_BOOK_SHELF.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    /**
     * Only the share id is sent. The boolean argument is not placed in the payload.
     */
    public void shareLike(boolean paramBoolean, String paramString, AppFacade.SimpleTaskListener<Response> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        LikeShareAction localLikeShareAction = new LikeShareAction();
        localLikeShareAction.shareid = paramString;
        localLikeShareAction.initAllId();
        localRequest.setAction(ApiAction.LIKE_SHARE.getAction(), localLikeShareAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.LIKE_SHARE.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().setCallback(paramSimpleTaskListener)
                .start();
    }

    public void submitGoalChange(String paramString1, String paramString2, String paramString3, String paramString4, AppFacade.SimpleTaskListener<Response> paramSimpleTaskListener) {
        Request localRequest = getRequest();
        UserGoalAction localUserGoalAction = new UserGoalAction();
        localUserGoalAction.type = paramString1;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric string. That
        // happens here, before any request is sent, so each of the three numeric strings must hold
        // a plain integer.
        localUserGoalAction.appendbooks = Integer.valueOf(paramString2);
        // The third string is multiplied by 60 before sending; for example "30" is sent as
        // readduration 1800.
        localUserGoalAction.readduration = (60 * Integer.valueOf(paramString3));
        localUserGoalAction.readdays = Integer.valueOf(paramString4);
        localUserGoalAction.initAllId();
        localRequest.setAction(ApiAction.SET_READ_TARGET.getAction(), localUserGoalAction);
        Type localType = new TypeToken<Response<UserReadGoalResult>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.SET_READ_TARGET.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void updateUserAdress(AddressResult.Addresss paramAddresss, AppFacade.SimpleTaskListener paramSimpleTaskListener) {
        Request localRequest = getRequest();
        AddressAction localAddressAction = new AddressAction();
        // Unlike addUserAdress, this copies the address id so the server can tell which record to
        // change. The other fields are copied the same way in both methods.
        localAddressAction.id = paramAddresss.id;
        localAddressAction.receiver = paramAddresss.receiver;
        localAddressAction.mobile = paramAddresss.mobile;
        localAddressAction.province = paramAddresss.province;
        localAddressAction.city = paramAddresss.city;
        localAddressAction.area = paramAddresss.area;
        localAddressAction.detail = paramAddresss.detail;
        localAddressAction.initAllId();
        localRequest.setAction(ApiAction.UPDATE_ADDRESS.getAction(), localAddressAction);
        Type localType = new TypeToken<Response<BookSetResust>>()
        {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.UPDATE_ADDRESS.getUrl()).setData(localRequest).setResultType(localType).asPost()
                .setCallback(paramSimpleTaskListener).start();
    }

    public void uploadLocation(LocationManager.LocationResult paramLocationResult) {
        Request localRequest = getRequest();
        UploadLocationAction localUploadLocationAction = new UploadLocationAction();
        localUploadLocationAction.location = paramLocationResult.address;
        // String concatenation turns the coordinates into their default Java text form, and the
        // payload carries that text, not a number.
        localUploadLocationAction.latitude = ("" + paramLocationResult.latitude);
        localUploadLocationAction.longitude = ("" + paramLocationResult.longitude);
        localUploadLocationAction.initAllId();
        localRequest.setAction(ApiAction.UPLOADLOCATION.getAction(), localUploadLocationAction);
        // No listener is attached, so the outcome of this upload is not reported to any caller.
        AppFacade.newTaskHelper().setUrl(ApiAction.UPLOADLOCATION.getUrl()).setData(localRequest).setResultType(getSimpleType()).asPost().start();
    }
}
