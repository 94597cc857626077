/*
 * Handles the outcome of an ISBN barcode scan. It looks the book up on the app's own service and
 * then opens the book's detail page or a chooser, or falls back to fetchDoubanBook, which offers
 * DIY creation or an audio search. Failures end in a three-button dialog offering manual creation,
 * a rescan, or cancel. The single instance and the activity it uses are static. Call getInstance
 * with a non-null activity before any other method, because every launch and dialog uses that
 * field. A progress indicator is shown before each request and hidden in its callbacks.
 */
package com.lannezo.robot.phone.ui.isbn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.account.bind.QRInvitationActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;
import com.lannezo.robot.phone.ui.listen.SearchAlbumActivity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.util.Logger;
import com.lannezo.xmlylib.ContentCatalog;

/**
 * Function:
 * <br>
 * 处理扫描isbn请求的结果，懒汉式单例<br>
 */

public class IsbnLookupHelper {


    /**
     * Created by the first getInstance call and reused afterwards.
     */
    public static IsbnLookupHelper instance;
    /**
     * Replaced by each non-null argument to getInstance, so all screens and dialogs open from the
     * most recently passed activity.
     */
    public static Activity activity;

    private IsbnLookupHelper() {

    }

    //传入的activity不为空时替换当前使用的activity
    public static IsbnLookupHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new IsbnLookupHelper();
        }
        if (activity != null) {
            IsbnLookupHelper.activity = activity;
        }
        return instance;
    }

    public void openQrScanner() {
        Intent intent = new Intent(activity, QRInvitationActivity.class);
        AndroidUtil.putIntParam1(intent, 9001);
        // The scan result comes back through that activity's onActivityResult with request code
        // 2052.
        activity.startActivityForResult(intent, 2052);
    }

    public void queryIsbn(final String isbn) {
        FragmentFactory.getRegistry().showProgressBarSafe(activity);
        AppFacade.getBusinessCenter().queryBookByIsbn(isbn, new AppFacade.SimpleTaskListener<Response<IsbnBookResult>>() {
            @Override
            public void taskOk(String url, Response<IsbnBookResult> isbnBookResultResponse) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // Only a successful response with a non-empty book list counts as found. An empty
                // list, a null result, or an unsuccessful response falls through to the second
                // lookup rather than to an error.
                if (isbnBookResultResponse.isSuccess() && isbnBookResultResponse.result != null && isbnBookResultResponse.result.booklist != null && !isbnBookResultResponse.result.booklist.isEmpty()) {
                    handleIsbnBooks(isbnBookResultResponse);
                } else {
                    lookupDoubanBook(isbn);
                }
            }

            @Override
            public void taskFail(String url, int what, Object fail) {
                // showErrorDialog hides the progress indicator itself.
                showErrorDialog("网络连接失败了~");
            }
        });

    }

    public void handleIsbnBooks(Response<IsbnBookResult> isbnBookResultResponse) {
        // Collects comma-separated ids and names of books whose isadd is false. For example, A(id
        // 1, false), B(id 2, true), C(id 3, false) gives ids "1,3" and names "A,C".
        StringBuffer sIds = new StringBuffer();
        StringBuffer sNames = new StringBuffer();
        for (IsbnBookResult.Book book : isbnBookResultResponse.result.booklist) {
            if (!book.isadd) {
                if (sIds.length() > 0) {
                    sIds.append(",");
                }
                if (sNames.length() > 0) {
                    sNames.append(",");
                }
                sNames.append(book.name);
                sIds.append(book.bookid);
            }
        }

        // Runs asynchronously; the navigation below does not wait for it to finish.
        addBooksToCache(sIds.toString(), sNames.toString());

        // A single match opens its detail page directly. Otherwise the chooser gets the whole
        // result, including books already added.
        if (isbnBookResultResponse.result.booklist.size() == 1) {
            CartoonDetailActivity.startDetailById(activity, isbnBookResultResponse.result.booklist.get(0).bookid, isbnBookResultResponse.result.booklist.get(0).image);
        } else {
            IsbnSleeveBooksActivity.start(activity, isbnBookResultResponse.result);
        }
    }

    public void addBooksToCache(String sIds, final String sNames) {
        CartoonManager.getInstance(activity).addBook(sIds, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String url, Object response) {
                // Names are split on commas, so a book name containing a comma is cached as two
                // entries. A failed add caches nothing.
                String[] names = sNames.split(",");
                for (String s : names) {
                    SystemManager.getInstance().addMyBookToCache(s);
                }
            }

            @Override
            public void taskFail(String url, int what, Object fail) {
            }
        });
    }

    private void lookupDoubanBook(final String isbn) {
        FragmentFactory.getRegistry().showProgressBarSafe(activity);
        AppFacade.getBusinessCenter().fetchDoubanBook(isbn,
                new AppFacade.SimpleTaskListener<DoubanBookResult>() {

                    @Override
                    public void taskOk(String url, DoubanBookResult doubanBookResult) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        // A null result is treated as an unsupported book.
                        if (doubanBookResult != null) {
                            String title = doubanBookResult.getTitle();
                            // Records the ISBN as unsupported, with its title and cover, before
                            // the user picks an option.
                            AppFacade.getBusinessCenter().addUnsupportedBook(isbn, title, doubanBookResult.getCover(), null);
                            offerDiyOrSearch(title, isbn);
                        } else {
                            showErrorDialog("还不支持这本书哦~");
                        }
                        Logger.debug(logTag, "" + doubanBookResult);
                    }

                    @Override
                    public void taskFail(String url, int what, Object fail) {
                        // The failure object is matched by substring on its string form. Only a
                        // "Not Found" failure gets the manual-input message.
                        if (("" + fail).contains("Not Found")) {
                            showErrorDialog("通过条形码找不到这个绘本的相关信息，你可以手动输入信息进行绘本制作");
                        } else {
                            showErrorDialog("网络连接失败了~");
                        }
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                });
    }

    private static final String logTag = "a";

    private void offerDiyOrSearch(final String title, final String isbn) {
        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(activity,
                "提示", "制作", "搜索",
                String.format("此绘本还未支持，您可以搜索此绘本相关音频推送到%s；也可以自己制作此绘本，让%s来读哦！", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()),
                new DialogHelper.ConfirmListener() {

                    @Override
                    public void onConfirm(boolean cancelable) {
                        // The "制作" button opens DIY creation with the scanned ISBN.
                        DIYCartoonActivity.open(activity, isbn);
                    }

                    @Override
                    public void onCancel(boolean cancelable) {
                        // The "搜索" button runs a global search for the book's title, opened on the
                        // track tab.
                        SearchAlbumActivity.startWithArgs(activity, new SearchAlbumActivity.SearchArgs(title, String.valueOf(ContentCatalog.ContentType.globalsearch.code), AlbumMangger.SearchTab.track
                                .name()));
                    }

                }, true);
    }

    private void showErrorDialog(String message) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();

        DialogInterface.OnClickListener btn1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // "去制作" opens DIY creation with "-1" in place of a scanned ISBN.
                DIYCartoonActivity.open(activity, "-1");
            }
        };
        DialogInterface.OnClickListener btn2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // "重新扫描" opens the scanner again, so its result returns through onActivityResult
                // once more.
                openQrScanner();
            }
        };
        DialogInterface.OnClickListener btn3 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        };

        // The labels are given in the same order as btn1, btn2 and btn3.
        ToastUtil.showThreeButtonDialog(activity, message, "提示", btn1, btn2, btn3, "去制作", "重新扫描", "取消", true, false);

    }
}
