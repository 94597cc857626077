/*
 * Runs a continuous barcode scan session that collects books. Each code the ZXingView decodes
 * reaches onScanResult, which queries the business center by ISBN and falls back to a Douban
 * lookup when no books come back. addScanResult sorts the outcome into supportedBooks, shelfBooks
 * or unsupportedBooks, puts a row at the top of resultList and updates the submit label. It then
 * calls resumeScanning, which pauses spotting for one second. onCreate builds the list inside the
 * scanner's ScrollView and lays the submit view under it; tapping submit sends the supported and
 * unsupported lists to ConfirmScanResultActivity.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.BaseScanView;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.ZXingView;
import com.lannezo.robot.phone.ui.mainpage.main.base.BaseActivity;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import h.a.a.a_2;
import h.a.a.c.c_2;

import java.util.ArrayList;
import java.util.List;

public class ContinutyScanActivity extends BaseActivity implements BaseScanView.ResultHandler {

    @Bind(R.id.qr_bind_robot_qrdecoderview)
    ZXingView qaCode;

    /**
     * Assigned only inside the delayed runnable in showGuide, so clickKnown depends on that
     * runnable having run.
     */
    a_2 guide;


    @Bind(R.id.scan_container)
    View container;

    @Bind(R.id.iv_titlebar_right_icon)
    ImageView right;

    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.text)
    TextView text;

    @Bind(R.id.iv_scan_result)
    ImageView scanResultIcon;


    /**
     * Created in onCreate. Each recognised scan inserts a row at index 0, so the newest is on top,
     * and its child count is the number shown on submitText.
     */
    LinearLayout resultList;
    /**
     * Only supportedBooks and unsupportedBooks are checked and sent. When every recognised book
     * was already on the shelf, both lists are empty and a toast is shown instead of opening the
     * confirmation screen.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (supportedBooks.isEmpty() && unsupportedBooks.isEmpty()) {
                ToastUtil.show("识别的绘本都在书架了,快去识别其他绘本吧");
                return;
            }
            IsbnBookResult knownBooks = new IsbnBookResult();
            knownBooks.booklist = supportedBooks;
            IsbnBookResult unknownBooks = new IsbnBookResult();
            unknownBooks.booklist = unsupportedBooks;

            ConfirmScanResultActivity.start(ContinutyScanActivity.this, knownBooks, unknownBooks);
        }
    };
    TextView submitText;
    /**
     * Holds books from an ISBN hit whose first entry has isadd false; every book of a series hit
     * goes in at once.
     */
    List<IsbnBookResult.Book> supportedBooks = new ArrayList<>();
    /**
     * Holds entries built from a Douban hit with a name, cover and ISBN; entries with an empty
     * name are never stored.
     */
    List<IsbnBookResult.Book> unsupportedBooks = new ArrayList<>();
    /**
     * Holds books whose first entry reported isadd true; they are kept so that scanning the same
     * bookid again is treated as a duplicate.
     */
    List<IsbnBookResult.Book> shelfBooks = new ArrayList<>();
    ScrollView scrollView;


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Turns the flashlight off before finishing, in case openFlash left it on.
        qaCode.closeFlashlight();
        finish();
    }

    private void searchIsbn(final String isbn) {
        // The indicator is hidden by whichever callback ends the lookup chain: taskFail here, the
        // success branch below, or the callbacks in searchDouban.
        FragmentFactory.getRegistry().showProgressBarSafe(this);

        AppFacade.getBusinessCenter().queryBookByIsbn(isbn, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskFail(String tag, int ret, Object obj) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                addScanResult(null, null, null, false, false);
            }

            @Override
            public void taskOk(String tag, Object obj) {


                handleIsbnResult(tag, (Response<IsbnBookResult>) obj);
            }

            public void handleIsbnResult(String what, final Response<IsbnBookResult> response) {
                // A failed response or a missing or empty booklist hands off to searchDouban,
                // which then hides the progress indicator itself.
                if (!response.isSuccess() || response.result == null ||
                        response.result.booklist == null || response.result.booklist.isEmpty()) {
                    searchDouban(isbn);
                } else {
                    String name = null;
                    String image = null;
                    String id = null;
                    // With one book, its name, its cover and the scanned ISBN are shown. With
                    // several, only a series label is built from the text before the first
                    // full-width colon in the first name: 'Bear：Book 1' gives 'Bear系列', and image
                    // and id stay null.
                    if (response.result.booklist.size() == 1) {
                        name = response.result.booklist.get(0).name;
                        image = response.result.booklist.get(0).image;
                        id = isbn;
                    } else {
                        String[] seriesNames = response.result.booklist.get(0).name.split("：");
                        name = seriesNames[0] + "系列";
                    }
                    // isadd on the first book decides whether the whole list goes to shelfBooks or
                    // to supportedBooks.
                    addScanResult(name, image, id, response.result.booklist.get(0).isadd, true, response.result.booklist);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            }
        });
    }

    private void showGuide() {
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 10 ms later on the engine's handler. The layout is measured with
                // unspecified specs to get its natural width, so (screenWidth - width) / 2 centres
                // it: a 1080 px screen and a 600 px view give 240.
                View view = LayoutInflater.from(ContinutyScanActivity.this).inflate(R.layout.info_known2, null);
                view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int width = view.getMeasuredWidth();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();

                guide = new a_2(ContinutyScanActivity.this)
                        .a(container)
                        .b(false)
                        .a(true)
                        .e()
                        .a(R.id.iv_scan_result, R.layout.info_known1, new h.a.a.b.b_2(45.0F), new c_2())
                        .a(submitText, R.layout.info_known2, new h.a.a.b.d_2((screenWidth - width) / 2), new c_2(0.0f, 0.0f, 20.0f, AndroidUtil.dpToPx(ContinutyScanActivity.this, 27), AndroidUtil.dpToPx(ContinutyScanActivity.this, 25)));
                guide.h();

            }
        }, 10);

    }

    private void searchDouban(final String isbn) {
        // Called only after the ISBN lookup found nothing, so every outcome here is recorded as
        // unsupported and not on the shelf.
        AppFacade.getBusinessCenter().fetchDoubanBook(isbn, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskFail(String tag, int ret, Object obj) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();

                addScanResult(null, null, null, false, false);
            }

            public void handleDoubanResult(String what, DoubanBookResult result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // A null result is a failed scan. A result with an empty title also ends in the
                // failure branch of addScanResult.
                if (result != null) {
                    String name = result.getTitle();
                    addScanResult(name, result.getCover(), isbn, false, false);
                } else {
                    addScanResult(null, null, null, false, false);
                }
            }

            @Override
            public void taskOk(String tag, Object obj) {
                handleDoubanResult(tag, (DoubanBookResult) obj);
            }
        });
    }

    private void initTitleBar() {
        title.setText("晒书架");
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.flashlight_icon);


    }

    @Override
    public void onScanFailed() {
        Logger.debug("continutyScan", "error");
    }

    @Override
    public void onScanResult(String result) {
        // Every decoded code is treated as an ISBN; nothing checks its format before the network
        // lookup.
        Logger.debug("continutyScan", result);

        searchIsbn(result);

    }

    /**
     * Passes no book list, so it suits only isSupportScan false, because the supported branch
     * reads books.get(0).
     */
    public void addScanResult(String name, String image, String id, boolean exist, boolean isSupportScan) {
        addScanResult(name, image, id, exist, isSupportScan, null);
    }

    /**
     * Records one scan outcome and refreshes the UI. When isSupportScan is true, books must be
     * non-null and non-empty, as handleIsbnResult guarantees. Every path, including both duplicate
     * returns, ends in resumeScanning.
     */
    public void addScanResult(String name, String image, String id, boolean exist, boolean isSupportScan, List<IsbnBookResult.Book> books) {

        //设置扫码状态
        if (isSupportScan) {
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.scan_sucess));

            // A supported scan counts as a duplicate when the first returned book has the same
            // bookid as an entry already in supportedBooks or shelfBooks.
            boolean hasScaned = false;
            for (IsbnBookResult.Book book : supportedBooks) {
                if (book.bookid == books.get(0).bookid) {
                    hasScaned = true;
                }
            }
            for (IsbnBookResult.Book book : shelfBooks) {
                if (book.bookid == books.get(0).bookid) {
                    hasScaned = true;
                }
            }
            if (hasScaned) {
                ToastUtil.show("已经添加");
                resumeScanning();
                return;
            }


            // Every book in the response is stored, so a series scan adds several entries but only
            // one row to resultList.
            if (!exist) {
                supportedBooks.addAll(books);
            } else {
                shelfBooks.addAll(books);
            }

        } else {
            // Unsupported duplicates are matched by ISBN against the id, because these entries are
            // built here without a bookid.
            IsbnBookResult.Book book = new IsbnBookResult.Book();
            boolean hasScan = false;
            for (IsbnBookResult.Book b : unsupportedBooks) {
                if (TextUtils.equals(b.isbn, id)) {
                    hasScan = true;
                }
            }
            book.name = name;
            book.image = image;
            book.isbn = id;
            if (hasScan) {
                scanResultIcon.setVisibility(View.VISIBLE);
                scanResultIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.scan_sucess));
                ToastUtil.show("已经添加");
                resumeScanning();
                return;
            }
            // A failed lookup with an empty name is not stored, but it still reaches the failure
            // icon below.
            if (!TextUtils.isEmpty(name))
                unsupportedBooks.add(book);
        }

        // Shelf books also get a row, labelled by exist. The count on submitText therefore
        // includes them, even though submit ignores shelfBooks.
        if (!TextUtils.isEmpty(name)) {
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.scan_sucess));
            //添加列表
            View o = LayoutInflater.from(this).inflate(R.layout.item_scan, null);
            TextView mBookName = (TextView) o.findViewById(R.id.scan_result_bookname);
            TextView mBTypeDesc = (TextView) o.findViewById(R.id.scan_result_type);
            mBookName.setText("《" + name + "》");
            mBTypeDesc.setText((exist ? "书架已有" : "识别成功") + " / "
                    + (isSupportScan ? String.format("%s支持", AppFacade.getEngine().getProductName())
                    : String.format("%s不支持", AppFacade.getEngine().getProductName())));
            resultList.addView(o, 0);

            // The count comes from the rows, not from the book lists: three recognised scans show
            // 3 even if one of them was a series of five books.
            submitText.setText(String.format("已成功识别%s本书,完成识别", resultList.getChildCount() + ""));
        } else {
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.scan_fail));
            ToastUtil.show("识别失败");
        }

        resumeScanning();

    }

    /**
     * Decoding stops at once and stays paused while the result icon is shown. After 1000 ms the
     * icon is hidden and spotting restarts.
     */
    public void resumeScanning() {

        //1s之后恢复扫描
        qaCode.stopSpot();
        //还原结果图片状态
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanResultIcon.setVisibility(View.INVISIBLE);
                qaCode.startSpot();
            }
        }, 1000);

    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void openFlash() {
        qaCode.openFlashlight();
    }

    /**
     * Branches on two queries to guide, which is null until the delayed runnable in showGuide has
     * run.
     */
    public void clickKnown(View view) {
        if (guide.c() && guide.f()) {
            guide.g();

        } else {
            guide.i();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen too, but only when a result for request code 1001 comes back with
        // RESULT_OK.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuty_scan);
        ButterKnife.bind(this);
        initTitleBar();
        qaCode.setResultHandler(this);

        // resultList lives inside the scanner's own content ScrollView rather than in this
        // activity's layout.
        scrollView = qaCode.getContentLayout();
        qaCode.showScanRect();

        resultList = new LinearLayout(this);
        resultList.setOrientation(LinearLayout.VERTICAL);
        resultList.setPadding(AndroidUtil.dpToPx(this, 0), AndroidUtil.dpToPx(this, 16), AndroidUtil.dpToPx(this, 0), AndroidUtil.dpToPx(this, 35));

        resultList.setLayoutParams((new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
        scrollView.addView(resultList);

        scanResultIcon.setVisibility(View.INVISIBLE);
        // A spare item_scan row is measured only to size the scroll area as five rows plus 16 dp.
        // For example, 120 px rows at 2x density give 5*120 + 32 = 632 px.
        View o = LayoutInflater.from(this).inflate(R.layout.item_scan, null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        o.measure(w, h);

        //设置最多显示5个相应的列表，
        ViewGroup.LayoutParams scrollViewParams = scrollView.getLayoutParams();
        scrollViewParams.height = o.getMeasuredHeight() * 5 + AndroidUtil.dpToPx(this, 16);
        Logger.debug("continutyScan", "scrollViewParams Height " + scrollViewParams.height);


        View o3 = LayoutInflater.from(this).inflate(R.layout.item_scan_submit, null);
        submitText = (TextView) o3.findViewById(R.id.submit_text);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The submit view sits just below that area: its top margin is the ScrollView's own top
        // margin plus the same height. The cast assumes the ScrollView has FrameLayout params.
        layoutParams.topMargin = ((FrameLayout.LayoutParams) scrollView.getLayoutParams()).topMargin
                + o.getMeasuredHeight() * 5 + AndroidUtil.dpToPx(this, 16);

        o3.setLayoutParams(layoutParams);

        o3.setOnClickListener(submitClickListener);


        // Added to the scanner view itself, so it lies over the camera preview.
        qaCode.addView(o3);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // If the engine already reports the guider flag for 'continutyScan', nothing happens.
        // Otherwise the flag is set before showGuide runs.
        if (AppFacade.getEngine().isShowGuider(this, "continutyScan")) {
            return;
        }
        AppFacade.getEngine().setShowGuider(this, "continutyScan");
        showGuide();
    }

    @Override
    protected void onStart() {
        // The camera and spotting start here and are stopped in onStop, so each return to the
        // foreground reopens the camera.
        super.onStart();
        //打开预览
        qaCode.startCamera();
        //开始识别
        qaCode.startSpot();

    }

    @Override
    protected void onStop() {
        // Spotting stops before the camera is released, the reverse of the start order in onStart.
        qaCode.stopSpot();
        qaCode.stopCamera();
        super.onStop();
    }


}
