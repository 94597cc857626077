/*
 * Holds the book-list data for the fragment and decides when it is refreshed. markDetached starts
 * two loads at once. A background thread fills bookListResult from the per-user preferences cache,
 * or from placeholders. A network request replaces that result on success and rewrites the cache.
 * Both paths, and a network failure, end in notifyView, which calls the bound listener's
 * onCallback only while attached; the view then reads fresh values through the getters.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.booklist.BookInfo;
import com.lannezo.robot.app.appbean.booklist.GetBooklistResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.fragment.listener.ListenerHolder;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends ListenerHolder implements SimpleTaskListener{

    /**
     * Shared by the cache thread, the network callbacks and the UI getters; null until the first
     * getResult or a successful response.
     */
    private GetBooklistResult bookListResult;


    public void markDetached() {
        fetchInBackground();
        requestBookList();
    }

    public void markAttached() {
    }


    public void handleResponse(String key, Response<?> le) {
        // A failed or empty response keeps the current result and toasts the response's
        // description. The view is still notified, so its progress dialog is hidden.
        if (le.isSuccess() && le.result != null) {
            bookListResult = (GetBooklistResult) le.result;
            saveCache();
        } else {
            ToastUtil.show(le.desc);
        }
        notifyView();
    }

    private GetBooklistResult loadCachedResult() {
        String json = AppFacade.getEngine().getDefaultPreferences().getString(cacheKey(), "");
        // With no cache for this user, the result gets a fixed placeholder name, zero counts and
        // ten placeholder books with id -1, so the list has rows before the first response.
        if (TextUtils.isEmpty(json)) {
            GetBooklistResult ret = new GetBooklistResult();
            ret.name = "未知";
            ret.readtimes = 0;
            ret.readbooks = 0;
            ret.booklist = defaultBooks();
            return ret;
        }
        return JsonHelper.fromJsonSafe(json, GetBooklistResult.class);
    }

    private void saveCache() {
        if (bookListResult != null) {
            AppFacade.getEngine().getDefaultPreferences().edit().putString(cacheKey(), JsonHelper.toJson(bookListResult)).apply();
        }
    }

    // The cached list is kept per user
    private String cacheKey() {
        // For example, user id 42 gives the key "BookList_42".
        return "BookList_" + AppFacade.getEngine().getUserId();
    }

    private void requestBookList() {
        AppFacade.getContentManager().getBookList(this);
    }

    private void fetchInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getResult();
                notifyView();
            }
        }).start();
    }

    public GetBooklistResult getResult() {
        if (bookListResult == null) {
            bookListResult = loadCachedResult();
        }
        return bookListResult;
    }

    public List<BookInfo> getBooks() {
        return getResult().booklist;
    }

    public String getReadCountText() {
        return getResult().readbooks + "本";
    }

    public String getReadDurationText() {

        long totalMs = getResult().readtimes;
        // readtimes is treated as milliseconds. 5430000 gives 1 hour with 1830000 ms left, which
        // is 30 minutes, so the text is 1时30分; leftover seconds are dropped.
        long hours = totalMs / 3600000;
        long minutes = (totalMs % 3600000) / 60000;
        BookListLogger.getInstance().debug(hours + " : " + minutes + " \t" + getResult().readtimes);
        return hours + "时" + minutes + "分";
    }

    private void notifyView() {
        if (isAttached()) {
            getListener().onCallback();
        }
    }
    public String getListName() {
        return getResult().name;
    }

    private List<BookInfo> defaultBooks() {
        List<BookInfo> ret = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ret.add(new BookInfo(-1, "未知", "--", "", "未知"));
        }
        return ret;
    }


    @Override
    public void taskFail(String key, int errorCode, Object arg) {
        // Shows a fixed network-error toast and notifies anyway, so the view drops its progress
        // dialog and renders whatever result is held.
        ToastUtil.show("网络错误");
        notifyView();
    }

    @Override
    public void taskOk(String key, Object result) {
        handleResponse(key, (Response<?>) result);
    }
}
