/*
 * Shows the user's picture-book shelf as a three-column grid, filtered by a horizontal tag picker,
 * with pull-to-refresh and paging. initView builds the tag list and the MyRecyclerViewWraper grid.
 * Tag picks, refreshes and page requests all pass through loadBooks or refreshBooks into
 * fetchBooks, whose callback fills the grid and, for the 拍图自制 tag, merges locally saved DIY
 * records in buildBookList. A cover-photo flow runs openCamera, onActivityResult, recognizeCover,
 * searchBook, findCartoon and addBookToShelf in turn. Fields such as currentTag, selectedBook,
 * selectedPosition, isUploading, isWaitingUpload and pendingBook carry state between these
 * callbacks and the bus handlers registered in onCreateView.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.SuccessResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.PackageUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonImageFragment;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.ui.listen.SearchAlbumActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.mine.first.MineCallback;
import com.lannezo.robot.phone.ui.coversearch.CartoonSearchHelper;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;
import com.lannezo.robot.phone.ui.util.BottomDialog;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.xmlylib.ContentCatalog;
import com.squareup.otto.Subscribe;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BookShelfFragment extends LazyLoadFragment implements View.OnClickListener {
    private static final String TAG = "BookShelfFragment";
    /**
     * Set true by a push message just before its refresh. buildBookList reads it to skip sending
     * the DIY sync message. It is cleared when a fetchBooks result is handled or the fetch fails.
     */
    boolean isUploading = false;
    h.a.a.a_2 bookAnalysisHelper;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.maintag_picker)
    HorizontalPickerView mainPicker;
    @Bind(R.id.un_support_myrecord)
    TextView cartoonRecord;
    @Bind(R.id.no_books)
    FrameLayout noBooks;
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    /**
     * 返回按钮
     **/
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.ll_book_shelf_tab)
    LinearLayout head;
    @Bind(R.id.sw_cartoon_grid)
    SwipeRefreshLayout swCartoonGrid;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIv;

    @Bind(R.id.left_2)
    ImageView rightIv2;
    @Bind(R.id.tv_titlebar_right_text)
    TextView rightBtn;
    MyBookResult.Book selectedBook;
    int selectedPosition;
    BottomDialog deleteDialog;
    ArrayList<BookRecommendResult.Recommend> recommendList;
    private MyRecyclerViewWraper bookListWrapper;
    private CartoonManager cartoonManager;
    private Uri photoUri;
    /**
     * Registered on the event bus next to the fragment in onCreateView. Each push message sets
     * isUploading and reloads page 0 of the current tag, so a buildBookList run before that result
     * is handled skips the DIY sync message.
     */
    MineCallback hasMsgListener = new MineCallback() {
        @Subscribe
        public void hasMsgNotRead(PushMsgExtras.PushMsgExtra msg) {

            isUploading = true;
            //如果获取到消息,则刷新数据
            refreshBooks(currentTag);
        }
    };
    /**
     * Set by waitForUploadSync and cleared by whichever comes first: refreshList, when an
     * UploadAudioEvent arrives, or the 3-second timeout.
     */
    boolean isWaitingUpload = false;
    /**
     * 拉取图书的过程中过滤
     */
    public String currentTag = "全部";

    /**
     * Repaints the picker row so only the selected tag stands out. The picker's first child holds
     * one view per adapter item. Item j gets the book_tags text color and icon tint when j equals
     * position, and dark gray text with a transparent icon otherwise. For example, position 2 of
     * five tags highlights child 2 and dims children 0, 1, 3 and 4. The loop stops at the first
     * child without a tv_book_tag view, leaving later children unchanged.
     */
    private void updateTagSelection(int position, InflatingListAdapter<BookTagsResult.Tags> adapter) {
        ViewGroup group = (ViewGroup) mainPicker.getChildAt(0);
        for (int j = 0; j < adapter.getCount(); j++) {
            TextView inflatingView = (TextView) group.getChildAt(j).findViewById(R.id.tv_book_tag);
            ImageView imageView = (ImageView) group.getChildAt(j).findViewById(R.id.iv_book_tags);
            if (inflatingView == null) {
                return;
            }
            int color = 0;
            if (j == position) {
                inflatingView.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                color = ResourceUtils.getColor(R.color.book_tags);
            } else {
                inflatingView.setTextColor(ResourceUtils.getColor(R.color.dark_gray));
                color = ResourceUtils.getColor(R.color.transparent);
            }
            DrawableUtils.setDrawableColor(imageView, color);
        }
    }


    /**
     * Starts the system camera with request code 2049, which onActivityResult routes to cover
     * recognition. photoUri is passed as the output extra.
     */
    private void openCamera(Uri fileUri) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(it, 2049);
    }

    /**
     * Sets up the title bar, the delete dialog, the tag picker and the grid. The picker and grid
     * setup is skipped when the stored main-tags JSON fails to parse or has no tags or no
     * questions. In that case cartoonManager stays null, so fetchBooks stops early, and loadData
     * creates the grid wrapper itself.
     */
    private void initView(View view) {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("书架");
        head.setVisibility(View.GONE);
        mainPicker.setVisibility(View.VISIBLE);
        rightBtn.setText("宝贝计划");
        rightBtn.setVisibility(View.VISIBLE);
        // Both buttons route to this fragment's onClick, which either deletes selectedBook or
        // dismisses the dialog.
        View deletView = LayoutInflater.from(getActivity()).inflate(R.layout.delet_book_dialog, null);
        deletView.findViewById(R.id.delet).setOnClickListener(this);
        deletView.findViewById(R.id.cancel).setOnClickListener(this);

        // The dialog width is the screen width minus 10 dp.
        deleteDialog = BottomDialog.createBottomDialog(getActivity(), deletView, AndroidUtil.getScreenWidth(getActivity()) - AndroidUtil.dpToPx(getActivity(), 10.0F));
        final BookTagsResult bookTagsResult = JsonHelper.fromJsonSafe(AppFacade.getEngine().getMainBookTags(), BookTagsResult.class);
        if (bookTagsResult == null
                || bookTagsResult.tags == null
                || bookTagsResult.questions == null
                || bookTagsResult.tags.isEmpty() || bookTagsResult.questions.isEmpty()) {
            return;
        }
        // Three local tags are added around the server's. For server tags A and B the list becomes
        // 全部分类, A, B, 待支持, 拍图自制. Position 0 starts selected, and 全部分类 matches the 全部 checks in
        // fetchBooks and bindItem.
        BookTagsResult.Tags allTags = new BookTagsResult.Tags();
        allTags.maintag = "全部分类";
        BookTagsResult.Tags supportTags = new BookTagsResult.Tags();
        supportTags.maintag = "待支持";
        BookTagsResult.Tags diyTags = new BookTagsResult.Tags();
        diyTags.maintag = "拍图自制";
        bookTagsResult.tags.add(0, allTags);
        bookTagsResult.tags.add(supportTags);
        bookTagsResult.tags.add(diyTags);
        final InflatingListAdapter<BookTagsResult.Tags> tagAdapter = new InflatingListAdapter<BookTagsResult.Tags>(getContext(), bookTagsResult.tags, R.layout.item_main_tag_book) {
            @NonNull
            @Override
            public View getItemView(int position, View convertView) {
                TextView textView = (TextView) convertView.findViewById(R.id.tv_book_tag);
                textView.setText(((BookTagsResult.Tags) getItem(position)).maintag);
                return convertView;
            }
        };
        mainPicker.setAdapter(tagAdapter);
        updateTagSelection(0, tagAdapter);
        mainPicker.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Ignores positions past the tag list. A valid pick reloads page 0 with 20 books
                // for that tag.
                if (position >= bookTagsResult.tags.size()) {
                    return;
                }
                updateTagSelection(position, tagAdapter);


                loadBooks(bookTagsResult.tags.get(position).maintag, 20, 0, false);
            }
        });
        // Created before the wrapper so the grid can open book details through the same manager
        // instance.
        cartoonManager = CartoonManager.getInstance(getContext());
        bookListWrapper = new MyRecyclerViewWraper(getActivity(), rvCartoonGrid, new GridLayoutManager(getContext(), 3),cartoonManager);
        // Pull-to-refresh reloads page 0 of whichever tag is current.
        swCartoonGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshBooks(currentTag);
            }
        });

        rightIv.setImageResource(R.drawable.guide);
        rightIv2.setImageResource(R.drawable.book_analysisi);
        rightIv.setVisibility(View.VISIBLE);
        rightIv2.setVisibility(View.VISIBLE);

    }

    /**
     * Adds the book by id for the current app type. On success it records the name in
     * SystemManager's cache and calls loadData, which resets paging and reinstalls the grid's page
     * listener. Failures are ignored without any message.
     */
    private void addBookToShelf(final String bookName, int id) {
        CartoonManager.getInstance(getContext()).addBook(id, new AppFacade.SimpleTaskListener() {

            @Override
            public void taskFail(String callFlg, int code, Object other) {
            }

            @Override
            public void taskOk(String callFlg, Object result) {
                SystemManager.getInstance().addMyBookToCache(bookName);
                loadData();
            }
        }, DeviceModel.getAppType());
    }

    /**
     * Kept in a field so the popup's own close-button callback in showGuide can dismiss it.
     */
    PopupWindow guidePopup;

    //图片识别结果
    private void recognizeCover(String imageBase64, boolean deleteLocalFile) {
        // Sends the Base64 cover image for recognition and shows progress until an answer arrives.
        // An empty result shows the not-recognized dialog. Otherwise the first match's cartoon
        // name is searched, swapped for its image name when the cartoon name contains fengmian. A
        // failure shows the timeout dialog, which offers a retake.
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        AppFacade.getBusinessCenter().searchCartoon(imageBase64, deleteLocalFile, new AppFacade.SimpleTaskListener() {
            public void onImageInfoResult(String callFlg, List<ImageInfo> result) {
                if (result == null || result.isEmpty()) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    Logger.debug("cartoon", "查询成功：" + JsonHelper.toJson(result));
                    showErrorDialog("抱歉,还不认识这个封面。");
                } else {
                    Logger.debug("cartoon", "查询成功：" + JsonHelper.toJson(result));
                    String searchText = result.get(0).getCartoonName();
                    if (null != searchText && searchText.contains("fengmian")) {
                        searchText = result.get(0).getImgName();
                    }
                    Logger.debug(TAG, "bookName:" + searchText);

                    searchBook(searchText);

                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                }
            }

            @Override
            public void taskFail(String callFlg, int code, Object other) {
                Logger.debug(TAG, "check fail :" + code + "::handle  " + other);
                Logger.debug("checkImage", "check fail :" + code + "::handle  " + other);
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                showErrorDialog("查询绘本失败,网络超时。");

            }

            @Override
            public void taskOk(String callFlg, Object result) {
                // taskOk forwards to onImageInfoResult, so the result must be a List of ImageInfo.
                onImageInfoResult(callFlg, (List<ImageInfo>) result);
            }
        });
    }


    /**
     * Builds the 拍图自制 first page by merging locally saved DIY records with the server list. It is
     * called only from onBooksLoaded, for page 0 and that tag, after the grid already received the
     * plain server list. The output starts with an empty placeholder Book for the add tile,
     * followed by local records whose names the server lacks, then the server books. Because
     * pageIndex is 0, updateItems replaces the grid contents.
     */
    private void buildBookList(ArrayList<MyBookResult.Book> result, String tags, int pageIndex) {
        List<MyBookResult.Book> dataList = new ArrayList<>();

        if (TextUtils.equals(tags, "拍图自制") && result != null) {
            dataList.add(new MyBookResult.Book());
            // When the incoming list already starts with an empty-data entry, that entry is
            // dropped. This leaves only the placeholder added above at position 0.
            if (!result.isEmpty() && result.get(0).idEmptyData()) {
                result.remove(result.get(0));
            }
        }
        if (TextUtils.equals(tags, "拍图自制") && pageIndex == 0) {
            if (result == null) {
                result = new ArrayList<>();
            }
            File[] files = new File(DIYCartoonImageFragment.cartoonDir).listFiles();
            boolean hasSyncedBook = false;

            // The loop runs only when cartoonDir is a directory; for anything else listFiles
            // returns null.
            if (!(!new File(DIYCartoonImageFragment.cartoonDir).isDirectory())) {
                for (File file : files) {
                    //先更新,然后删掉原来的记录,
                    try {
                        // Each file holds one ETCBAction as JSON. A file that cannot be opened is
                        // logged and skipped, and the loop continues.
                        ETCBAction etcbAction = JsonHelper.fromJsonFile(file, ETCBAction.class);
                        MyBookResult.Book book = new MyBookResult.Book();
                        book.name = etcbAction.name;
                        // The cover falls back in order: the record's image, then
                        // tempCover.cropimage if tempCover exists, then doubanCover.
                        book.image = TextUtils.isEmpty(etcbAction.image) ? (etcbAction.tempCover == null ? etcbAction.doubanCover : etcbAction.tempCover.cropimage) : etcbAction.image;
                        book.audiolist = null;
                        book.url = etcbAction.link;


                        book.status = etcbAction.status;
                        book.images = etcbAction.images;
                        //加入缓存图片链接
                        book.tempCover = etcbAction.tempCover;
                        book.tempBackCover = etcbAction.tempBackCover;

                        // An empty ISBN becomes the string 0 on the local tile.
                        book.isbn = TextUtils.isEmpty(etcbAction.isbn) ? "0" : etcbAction.isbn;
                        boolean findFromAccList = false;
                        // A server book with the same name takes the record's isbn, intro, author
                        // and tags, and the local tile is not added. If that server book has
                        // status 1, the local file is deleted and hasSyncedBook is set.
                        for (MyBookResult.Book b : result) {
                            if (TextUtils.equals(b.name, etcbAction.name)) {
                                //更新信息.而不是完全覆盖.
                                findFromAccList = true;
                                //已经同步成功的,删除本地
                                if (b.status == 1) {
                                    hasSyncedBook = true;
                                    Logger.debug(TAG, "this book is sucess will del local file " + b);
                                    file.delete();
                                }
                                b.isbn = etcbAction.isbn;
                                b.desc = etcbAction.briefintro;
                                b.author = etcbAction.author;
                                b.tags = etcbAction.tags;
                                break;
                            }
                        }
                        if (!findFromAccList) {
                            dataList.add(book);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                //如果发现有同步成功的数据了
                if (hasSyncedBook && !isUploading) {
                    // Sent only when a synced local file was removed and the refresh was not
                    // caused by a push message. It is a DIYCartoon custom message carrying a
                    // cartoon_record_diy record to the engine's group.
                    CartoonManager.SyncDIYCartoonRecord record = new CartoonManager.SyncDIYCartoonRecord("cartoon_record_diy");

                    IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.DIYCartoon, JsonHelper.toJson(record), AppFacade.getEngine().getGroupId(), null);
                }
            }
        }


        dataList.addAll(result);

        bookListWrapper.updateItems(dataList, pageIndex == 0 ? true : false);
    }

    //搜索图书
    private void searchBook(String text) {
        // Logs a search statistics event with the click time and the user's phone number before
        // searching. An empty name shows the not-recognized dialog instead.
        String time = ToastUtil.formatTime(System.currentTimeMillis());
        String number = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", time);
        map.put("PhoneNumber", number);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "search", map);
        if (!TextUtils.isEmpty(text)) {
            Logger.info(TAG, "search ... searchText is:" + text);
            findCartoon(text);
        } else {
            showErrorDialog("抱歉,还不认识这个封面。");
        }
    }


    /**
     * Switches currentTag to tags unless the call is forced; page loads are forced but pass
     * currentTag anyway. Page 0 empties the grid and resets its page counter first. fetchBooks
     * always receives false here, so its top-activity check applies to both tag picks and page
     * loads.
     */
    void loadBooks(String tags, final int pageSize, final int pageIndex, boolean forcuFetch) {
        if (!TextUtils.equals(tags, currentTag) && !forcuFetch) {
            currentTag = tags;
        }
        if (pageIndex == 0) {
            bookListWrapper.clearItems();
            bookListWrapper.resetPageIndex();
        }
        fetchBooks(tags, pageSize, pageIndex, false);

    }

    /**
     * Confirming re-uploads the failed DIY book through uploadDiyCartoon; cancelling does nothing.
     */
    private void showRemakeDialog(final MyBookResult.Book book) {
        FragmentFactory.getRegistry().showTwoButtonDialog(getActivity(), "抱歉", "是的", "不了,谢谢", "制作失败,是否重新制作?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(boolean deleteLocalFile) {
                uploadDiyCartoon(book);
            }

            @Override
            public void onCancel(boolean saveIt) {

            }
        });
    }

    // 在线搜索(自动导入书柜)
    private void findCartoon(final String currentKeyword) {

        // Looks up the recognized name online and, on a hit, puts the first match straight on the
        // shelf. The follow-up dialog opens the detail page when that book has system audio.
        // Otherwise it saves the book in pendingBook and opens the recording screen under request
        // code 1001. The second button reopens the camera, and no match or a network failure shows
        // an error dialog.
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        CartoonManager.getInstance(getContext()).actionFindRealCartoon(currentKeyword, new AppFacade.SimpleTaskListener() {
            public void onBookQueryResult(String callFlg, final Response<BookQueryResult> result) {
                if (result.isSuccess() && result.result != null && result.result.booklist.size() > 0) {
                    recommendList = new ArrayList<>();
                    for (BookQueryResult.Book book : result.result.booklist) {
                        recommendList.add(new BookRecommendResult.Recommend(book));
                    }
                    // Only the first match is shelved. recommendList keeps every match, and the
                    // dialog buttons and onActivityResult read its first entry later.
                    addBookToShelf(recommendList.get(0).name, recommendList.get(0).bookid);/*直接添加到书柜*/
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    final boolean hasSound = result.result.booklist.get(0).hasSystemAudio();
                    String tips = hasSound ? String.format("%s会读这本书,我们已经将这本书加入书架,宝宝可以在%s上读到它啦。", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()) :

                            "我们已经将这边书加入书架,这本书还没有录音,赶紧帮小朋友录音吧";
                    ToastUtil.showDialog(getActivity(), tips, "提示", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (hasSound) {
                                CartoonDetailActivity.startDetailWithSource(getActivity(), recommendList.get(0).bookid, recommendList.get(0).image, "");
                            } else {
                                Intent intent = new Intent(getActivity(), CartoonRecordActivity.class);
                                pendingBook = result.result.booklist.get(0);
                                AndroidUtil.putStringParam1(intent, result.result.booklist.get(0).url);
                                AndroidUtil.putIntParam1(intent, result.result.booklist.get(0).id);
                                startActivityForResult(intent, 1001);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            openCamera(photoUri);
                        }
                    }, hasSound ? "查看绘本" : "开始录制", "继续查询", true);
                } else {

                    showErrorDialog("抱歉,没有找到绘本:" + currentKeyword);
                }
            }

            @Override
            public void taskFail(String callFlg, int code, Object other) {
                showErrorDialog("查询绘本网络超时");
            }

            @Override
            public void taskOk(String callFlg, Object result) {
                onBookQueryResult(callFlg, (Response<BookQueryResult>) result);

            }
        });
    }

    /**
     * The book sent to the recording screen. refreshList builds the push-record dialog from it
     * once the audio upload event arrives.
     */
    BookQueryResult.Book pendingBook;

    /**
     * Hides any progress first, then offers to retake the photo or to dismiss and return to the
     * shelf.
     */
    private void showErrorDialog(String msg) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.showDialog(getActivity(), msg, "提示", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                openCamera(photoUri);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }, "重新拍摄", "返回书架", true);
    }

    /**
     * Deletes selectedBook, which a long-press in bindItem chose, and removes it from the grid at
     * selectedPosition once the server confirms. It returns without a request when nothing is
     * selected, the grid is empty or the position is past its end. selectedPosition is read again
     * when the response arrives, so the grid must not shift before then.
     */
    private void deleteSelectedBook() {
        if (selectedBook == null || bookListWrapper.getAdapter().getItems() == null || bookListWrapper.getAdapter().getItems().size() == 0) {
            return;
        }
        if (selectedPosition >= bookListWrapper.getAdapter().getItems().size()) {
            return;
        }

        final ArrayList<DelMyBook.BookList> deleteList = new ArrayList<DelMyBook.BookList>();
        DelMyBook.BookList book = new DelMyBook.BookList();
        // The delete request carries the book id as a string, along with the name and status.
        book.bookid = selectedBook.bookid + "";
        book.name = selectedBook.name;
        book.status = selectedBook.status;
        deleteList.add(book);
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        cartoonManager.delMyBook(deleteList, new AppFacade.SimpleTaskListener() {
            public void onDeleteResult(String callFlg, Response<SuccessResult> result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (result.isSuccess()) {
                    bookListWrapper.getAdapter().getItems().remove(selectedPosition);
                    bookListWrapper.getAdapter().notifyItemRemoved(selectedPosition);
                } else {
                    ToastUtil.show("删除失败...");
                }
            }

            @Override
            public void taskFail(String callFlg, int code, Object other) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskOk(String callFlg, Object result) {
                onDeleteResult(callFlg, (Response<SuccessResult>) result);

            }
        });

        // The dialog closes as soon as the request is sent, not when it finishes.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Called by the lazy-load base class. It creates the wrapper if initView returned before doing
     * so, resets paging, and routes every page request to a forced loadBooks for currentTag.
     */
    @Override
    protected void loadData() {

        if (bookListWrapper == null) {
            bookListWrapper = new MyRecyclerViewWraper(getActivity(), rvCartoonGrid, new GridLayoutManager(getContext(), 3), cartoonManager);
        }
        bookListWrapper.resetPageIndex();

        bookListWrapper.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                Logger.debug("http", pageIndex + "   page");
                loadBooks(currentTag, pageSize, pageIndex, true);
            }
        });
    }

    public void openSearchAlbum(MyBookResult.Book book) {

        // Opens a global track search using the book's name as the query.
        SearchAlbumActivity.startWithArgs(getActivity(), new SearchAlbumActivity.SearchArgs(book.name, String.valueOf(ContentCatalog.ContentType.globalsearch.code), AlbumMangger.SearchTab.track.name()));
    }

    /**
     * Deletes a DIY book on the server, passing delLocal through. Success reloads the current tag
     * and sends a DIYCartoonDel custom message to the engine's group; a failed response toasts the
     * server's desc.
     */
    public void deleteUserDiyCartoon(final MyBookResult.Book book, Boolean delLocal) {
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        CartoonManager.getInstance().DelUserDIYCartoon(book.bookid, delLocal, new AppFacade.SimpleTaskListener() {

            @Override
            public void taskOk(String callFlg, Object result) {
                onDeleteResult(callFlg, (Response<ETCBResult>) result);
            }

            public void onDeleteResult(String callFlg, Response<ETCBResult> result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (result.isSuccess()) {
                    refreshBooks(currentTag);
                    CartoonManager.SyncDIYCartoonRecord record = new CartoonManager.SyncDIYCartoonRecord("cartoon_record_diy_del");
                    IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.DIYCartoonDel, JsonHelper.toJson(record), AppFacade.getEngine().getGroupId(), null);
                } else {
                    ToastUtil.show(result.desc);
                }

            }

            @Override
            public void taskFail(String callFlg, int code, Object other) {

                ToastUtil.show("网络出现了未知问题...");
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    /**
     * Clears the grid, shows the pull-to-refresh spinner and fetches page 0 with 20 books. The
     * spinner is stopped in fetchBooks's callback, or at once when cartoonManager is null.
     */
    public void refreshBooks(String tags) {
        bookListWrapper.clearItems();
        swCartoonGrid.setRefreshing(true);
        fetchBooks(tags, 20, 0, false);
    }

    //fetch book from server
    public void fetchBooks(String tags, final int pageSize, final int pageIndex, final boolean forcuFetch) {

        //如果当前activity不在栈顶,说明没有显示

        Boolean valid = PackageUtils.isTopActivity(getActivity(), getActivity().getLocalClassName());
        Logger.debug(TAG, valid + "  but  forceRefrash is " + forcuFetch);
        // Unless forcuFetch is set, the fetch is dropped when the activity is not on top, and a
        // null answer counts as not on top. Dropping it hides the progress dialog but leaves the
        // refresh spinner as it is.
        if (!forcuFetch && (valid == null || valid == false)) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();

            return;
        }


        // cartoonManager is null when initView returned early, so there is nothing to fetch with.
        if (cartoonManager == null) {
            swCartoonGrid.setRefreshing(false);
            return;
        }
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        // Any tag containing 全部, including 全部分类, is sent as null to fetch every book.
        if (tags.contains("全部")) {
            tags = null;
        }

        if (cartoonManager != null) {

            cartoonManager.getMyBookByTag(tags, pageIndex, pageSize, new AppFacade.TaskListener() {

                @Override
                public void taskOk(String callFlg, Object request, Object result) {

                    onBooksLoaded(callFlg, (Request) request, (Response<MyBookResult>) result);

                }


                // Handles one page result. The top-activity check runs again because the answer
                // may arrive after the user has left. Then it stops the spinner, shows the grid,
                // titles the bar with the total book count and builds the page list.
                public void onBooksLoaded(final String callFlg, Request request, Response<MyBookResult> response) {

                    //如果当前activity不在栈顶,说明没有显示
                    Boolean valid = PackageUtils.isTopActivity(getActivity(), getActivity().getLocalClassName());
                    Logger.debug(TAG, valid + "  but  forceRefrash is " + forcuFetch);
                    if (!forcuFetch && (valid == null || valid == false)) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        return;
                    }
                    swCartoonGrid.setRefreshing(false);

                    swCartoonGrid.setVisibility(View.VISIBLE);
                    noBooks.setVisibility(View.GONE);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    //增加空元素为占位
                    if (response.isSuccess()) {
                        tvTitle.setText("书架( " + response.result.booknum + " )");

                        ArrayList<MyBookResult.Book> firstList = new ArrayList<MyBookResult.Book>();
                        // Page 0 of the 拍图自制 tag or of the unfiltered list gets an empty Book
                        // first, which bindItem draws as the add tile at position 0.
                        if (pageIndex == 0 && (TextUtils.equals(((MyBookAction) request.actiondata).tags, "拍图自制") || TextUtils.isEmpty(((MyBookAction) request.actiondata).tags))) {
                            firstList.add(new MyBookResult.Book());
                            if (response.result.booklist != null) {
                                firstList.addAll(response.result.booklist);
                            }
                        } else {
                            if (response.result.booklist != null) {
                                firstList.addAll(response.result.booklist);
                            }
                        }

                        // The empty-shelf view appears only for the 拍图自制 tag, and only when the
                        // grid holds nothing.
                        if (response.result == null || AndroidUtil.isEmptyList(firstList)) {
                            if (bookListWrapper.isEmpty() && TextUtils.equals(((MyBookAction) request.actiondata).tags, "拍图自制")) {
                                swCartoonGrid.setVisibility(View.GONE);
                                noBooks.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Pages are added only for requests without a status filter or for the
                            // 拍图自制 tag. Page 0 replaces the grid, and later pages append.
                            if (((MyBookAction) request.actiondata).status == null || TextUtils.equals(((MyBookAction) request.actiondata).tags, "拍图自制")) {
                                bookListWrapper.updateItems(firstList, pageIndex == 0 ? true : false);
                            }
                        }
                        // For 拍图自制 page 0, buildBookList then replaces the grid again with the
                        // merged server and local list.
                        if (pageIndex == 0 && TextUtils.equals(((MyBookAction) request.actiondata).tags, "拍图自制")) {
                            buildBookList(firstList, ((MyBookAction) request.actiondata).tags, pageIndex);

                        }
                        if (response.result != null && response.result.booklist != null) {

                            // A short page ends paging. With pageSize 20, a page of 13 books marks
                            // loading complete, while 20 books leaves more pages expected.
                            if (response.result.booklist.size() < pageSize) {
                                bookListWrapper.setLoadComplete(true);
                            }
                        }
                    }
                    // Reset after every handled result, success or not. It is not reset when the
                    // top-activity check returned early.
                    isUploading = false;

                }

                @Override
                public void taskFail(String callFlg, final Object request, int status, Object errorDesc) {
                    swCartoonGrid.setRefreshing(false);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    isUploading = false;
                }
            });

        }
    }

    /**
     * Shows progress while the recorded audio syncs. If the UploadAudioEvent comes first,
     * refreshList clears isWaitingUpload and shows the push-record dialog. Otherwise this runnable
     * clears the flag and hides progress after 3000 ms, and a later event then shows no dialog.
     */
    public void waitForUploadSync() {
        Logger.debug("shareDialog", "is already start upload ,please wait");
        isWaitingUpload = true;
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());

        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWaitingUpload) {

                    Logger.debug("shareDialog", "wait time out , will  stop wait");
                    isWaitingUpload = false;
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            }
        }, 3000L);

    }

    /**
     * Resubmits a DIY book. It loads the server detail and builds an ETCBAction from the detail's
     * name, tags, link and intro plus the tile's isbn and image. That action is added as a new DIY
     * cartoon, and on success the old entry is deleted on the server only (delLocal false), which
     * also refreshes the grid. Each failure step hides progress and toasts a message.
     */
    public void uploadDiyCartoon(final MyBookResult.Book book) {
        Logger.debug(TAG, book.name + "   " + book.isbn);
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        CartoonManager.getInstance(getActivity()).getBookDetail(book.bookid, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String callFlg, Object result) {
                onBookDetailLoaded(callFlg, (Response<BookDetailResult>) result);
            }

            public void onBookDetailLoaded(String callFlg, final Response<BookDetailResult> result) {
                if (result.isSuccess()) {
                    BookDetailResult book_detail = result.result;

                    final ETCBAction etcbAction = new ETCBAction();
                    etcbAction.name = book_detail.name;
                    etcbAction.isbn = book.isbn;
                    etcbAction.image = book.image;
                    etcbAction.tags = book_detail.tags;
                    etcbAction.link = book_detail.link;
                    etcbAction.briefintro = book_detail.briefintro;
                    CartoonManager.getInstance().addUserDIYCartoon(etcbAction, new AppFacade.SimpleTaskListener() {
                        @Override
                        public void taskOk(String callFlg, Object result) {
                            onUploadResult(callFlg, (Response<ETCBResult>) result);
                        }

                        public void onUploadResult(String callFlg, Response<ETCBResult> result) {
                            String tip;
                            if (result.isSuccess()) {
                                deleteUserDiyCartoon(book, false);
                                tip = "上传完成,等待远程制作中...";

                            } else {
                                tip = "服务异常,工程师正在紧急修复";
                            }
                            ToastUtil.show(tip);
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                        }

                        @Override
                        public void taskFail(String callFlg, int code, Object other) {
                            ToastUtil.show("网络异常..请检查网络");
                            FragmentFactory.getRegistry().hideAlertDialogSafe();

                        }
                    });
                } else {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                    ToastUtil.show(result.desc);
                }
            }

            @Override
            public void taskFail(String callFlg, int code, Object other) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络加载数据错误,请刷新重试");
            }
        });
    }

    /**
     * Reached through the binder's debounced click on left_2, the view held in rightIv2.
     */
    @OnClick(R.id.left_2)
    public void bookAnalysis() {
        BookAnalysisActivity.launch(getActivity());
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void clickKnown(View v) {
        if (bookAnalysisHelper.c() && bookAnalysisHelper.f()) {
            bookAnalysisHelper.g();
            return;
        }
        bookAnalysisHelper.i();

    }

    @OnClick(R.id.tv_titlebar_right_text)
    public void goBabyPlan() {
        BabyPlayActivity.start(getActivity());

    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View view) {
        getActivity().finish();
    }

    /**
     * Handles the two request codes this fragment starts: 1001 from the recording screen and 2049
     * from the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("shareDialog", "" + recommendList);
        switch (requestCode) {
            case 1001:
                Logger.debug("shareDialog", "  bookshelfFragment");
                if (Activity.RESULT_OK == resultCode) {
                    // recommendList was filled by findCartoon before it launched the recording
                    // screen.
                    Logger.debug("shareDialog", "" + recommendList.get(0).name);
                    waitForUploadSync();
                }
                break;
            case 2049: //拍照识别
                if (Activity.RESULT_OK == resultCode) {

                    Bitmap bitmap = null;
                    // The bitmap comes from the result's data extra. It is encoded as JPEG at
                    // quality 100, then as Base64 with the DEFAULT flag, which inserts line
                    // breaks. recognizeCover receives true for deleteLocalFile.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        //Base encode
                        String recognitionText = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        recognizeCover(recognitionText, true);
                    }


                }

                break;
        }

    }

    /**
     * Click handler for the delete dialog's two buttons, which initView wires to this fragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delet:
                deleteSelectedBook();
                break;
            case R.id.cancel:
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_book_shelf, container, false);
        // Binding must come before initView, which reads the bound views. The fragment, for
        // refreshList, and hasMsgListener are both registered on the bus and stay registered until
        // onDestroyView.
        ButterKnife.bind(this, contentView);
        AppFacade.getEngine().getBus().register(this);
        AppFacade.getEngine().getBus().register(hasMsgListener);
        initView(contentView);


        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentFactory.getRegistry().hideAlertDialogSafe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same two subscribers registered in onCreateView before the bound views
        // are cleared.
        AppFacade.getEngine().getBus().unregister(this);
        AppFacade.getEngine().getBus().unregister(hasMsgListener);
        //解绑
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Bus handler for finished audio uploads. It always hides progress, and shows the push-record
     * dialog for pendingBook only while waitForUploadSync is still waiting.
     */
    @Subscribe
    public void refreshList(UploadAudioEvent event) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (isWaitingUpload) {
            isWaitingUpload = false;
            BookDetailResult bookDetailResult = new BookDetailResult(pendingBook);

            FragmentFactory.getRegistry();
            DialogHelper.showPushRecordDialog(getActivity(), bookDetailResult,pendingBook.image, event );
        }
        Logger.debug("shareDialog", "upload Sucess " + isWaitingUpload + "  bookShelfFragment");

    }

    /**
     * Logs a statistics event, then shows the DIY guide in a popup web page. The close button is
     * the only listed click id, and its callback dismisses guidePopup. The initializer sets the
     * title, hides the share button and loads the guide.
     */
    @OnClick(R.id.iv_titlebar_right_icon)
    public void showGuide(View v) {
        StatisticsManager.getInstance().onEvent(getActivity(), "diyReadmePage");
        ArrayList<Integer> clickIds = new ArrayList<Integer>();
        clickIds.add(R.id.btn_web_close);

        guidePopup = DialogUtil.getInstance().showPopupWithCallback(v, getActivity(), R.layout.content_startinglinewebview, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_web_close) {
                    guidePopup.dismiss();
                }
            }
        }, null, clickIds, 1004, -1, true, new DialogUtil.ViewInitializer() {
            @Override
            public void initView(View view) {
                ((TextView) view.findViewById(R.id.title_web)).setText("绘本DIY攻略");
                view.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                WebView webView = (WebView) view.findViewById(R.id.web_view);
                StartingLineWebViewActivity.configureSettings(webView.getSettings());
                webView.setWebChromeClient(new WebChromeClient());

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false makes the WebView load clicked links itself instead of
                        // passing them to another app.
                        return false;
                    }
                });
                webView.loadUrl("http://server.example/web/FindBook/views/bookMakeStrategy.html");
            }
        });
    }

    /**
     * Bound by the binder to im_supportbook, a view that has no field.
     */
    @OnClick(R.id.im_supportbook)
    public void supportbook(View view){
        startActivity(new Intent(getActivity(), SupporbookActivity.class));
    }

    /**
     * Grid wrapper for the shelf. As an inner class it reads the fragment's currentTag and writes
     * selectedBook, selectedPosition and addCartoonPopup. Position 0 under an all or 拍图自制 tag is
     * the add tile. Other cells show a cover with status overlays and open details or DIY screens
     * according to the book's status.
     */
    public class MyRecyclerViewWraper extends RecyclerViewWrapper<MyBookResult.Book> {

        /**
         * Handles the add-tile popup menu. diy opens DIYCartoonActivity with the argument -1,
         * photo opens the ISBN QR scanner, and scan takes a cover photo. Every click, cancle
         * included, dismisses the popup.
         */
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.diy:
                        String number = "-1";
                        DIYCartoonActivity.open(getActivity(), number);

                        break;
                    case R.id.photo:
                        IsbnLookupHelper.getInstance(getActivity()).openQrScanner();
                        break;
                    case R.id.scan:
                        CartoonSearchHelper.getInstance(getActivity()).takePhoto();
                        break;
                }
                addCartoonPopup.dismiss();
            }
        };


        /**
         * Shadows the fragment's cartoonManager inside the wrapper. It holds whatever the
         * constructor received, which is null when loadData creates the wrapper after initView
         * returned early.
         */
        private CartoonManager cartoonManager;


        public MyRecyclerViewWraper(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, CartoonManager cartoonManager) {
            super(context, recyclerView, layoutManager);
            this.loading = true;

            this.cartoonManager = cartoonManager;
        }

        /**
         * Loads the cover into ivImgItem. An http image gets the suffix ?imageView2/0/w/240 and
         * corner radius 7, and any other non-empty path gets radius 15. An empty image shows the
         * default cover with radius 15.
         */
        private void loadCover(MyBookResult.Book book, ViewHolder viewHolder) {
            (!TextUtils.isEmpty(book.image)
                    ? Glide.with(context).load(book.image.startsWith("http") ? book.image + "?imageView2/0/w/240" : book.image).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(context, book.image.startsWith("http") ? 7 : 15, 0)}).placeholder(R.drawable.bg_cartoon_real_demo)
                    : Glide.with(context).load(Integer.valueOf(R.drawable.bg_cartoon_real_demo)).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 15, 0)})).into(viewHolder.ivImgItem);
        }

        /**
         * Same as loadCover, but blurs with radius 20 before rounding. It is used for DIY tiles
         * that are unfinished, uploading or failed.
         */
        private void loadBlurredCover(MyBookResult.Book book, ViewHolder viewHolder) {
            (!TextUtils.isEmpty(book.image)
                    ? Glide.with(context).load(book.image.startsWith("http") ? book.image + "?imageView2/0/w/240" : book.image).bitmapTransform(new Transformation[]{new BlurTransformation(context, 20), new RoundedCornersTransformation(context, book.image.startsWith("http") ? 7 : 15, 0)}).placeholder(R.drawable.bg_cartoon_real_demo)
                    : Glide.with(context).load(Integer.valueOf(R.drawable.bg_cartoon_real_demo)).bitmapTransform(new Transformation[]{new BlurTransformation(context, 20), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 15, 0)})).into(viewHolder.ivImgItem);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(final RecyclerView.ViewHolder viewHolder, final MyBookResult.Book book) {
            // The click listener rechecks the adapter position and currentTag at tap time, since
            // the holder may be rebound to another position or tab.
            ViewHolder holder = (ViewHolder) viewHolder;


            holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping position 0 under a 全部 tag or 拍图自制 opens the add-menu popup instead
                    // of a book.
                    if (viewHolder.getAdapterPosition() == 0 && (currentTag.contains("全部") || TextUtils.equals(currentTag, "拍图自制"))) {

                        View contenView = LayoutInflater.from(context).inflate(R.layout.pop_add_cartoon, null);
                        contenView.findViewById(R.id.photo).setOnClickListener(menuClickListener);
                        contenView.findViewById(R.id.scan).setOnClickListener(menuClickListener);
                        contenView.findViewById(R.id.cancle).setOnClickListener(menuClickListener);
                        contenView.findViewById(R.id.diy).setOnClickListener(menuClickListener);
                        addCartoonPopup = DialogUtil.getInstance().showBottomPopup(getActivity(), view, contenView, true);
                        return;

                    }


                    // In the 拍图自制 tab the status picks the action. 4 reopens the DIY editor with
                    // -2 and name_isbn, so name Moon with isbn 123 gives Moon_123. 5 opens
                    // recording, 2 only toasts, 1 opens details and 3 offers a remake; other
                    // statuses do nothing.
                    if (TextUtils.equals(currentTag, "拍图自制")) {
                        if (book.status == 4) {//跳转制作页面
                            String number = book.name + "_" + book.isbn;
                            DIYCartoonActivity.open(getActivity(), "-2", number);
                        } else if (book.status == 5) {//跳转录音页面
                            CartoonRecordActivity.startWithOptions(getActivity(), book.url, true, true);
                        } else if (book.status == 2) {//正在制作中
                            ToastUtil.show("绘本正在后台紧急制作过程中...");
                        } else if (book.status == 1) {//跳转详情页面
                            CartoonDetailActivity.startDetailById(context, book.bookid, book.image);
                        } else if (book.status == 3) {
                            showRemakeDialog(book);

                        }
                    } else {
                        // In other tabs, status 0 offers a choice: confirm searches audio by the
                        // book's name, and cancel opens the DIY editor with its ISBN. Any other
                        // status loads the detail, opens the detail page and logs a
                        // DetailsFromBookshelf event.
                        if (book.status == 0) {
                            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(getActivity(), "提示", "搜索", "制作", "这个绘本,暂时还不会读呢,您现在要自己制作,还去搜索音频推送呢", new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean saveIt) {
                                    openSearchAlbum(book);
                                }

                                @Override
                                public void onCancel(boolean saveIt) {
                                    //跳转制作页面
                                    String number = book.isbn;
                                    DIYCartoonActivity.open(getActivity(), number);
                                }
                            }, true);


                        } else {// 详情
                            FragmentFactory.getRegistry().showProgressBarSafe(context);
                            cartoonManager.getBookDetail(book.bookid, new AppFacade.SimpleTaskListener() {
                                @Override
                                public void taskOk(String callFlg, Object result) {
                                    onBookDetailLoaded(callFlg, (Response<BookDetailResult>) result);
                                }

                                public void onBookDetailLoaded(String callFlg, Response<BookDetailResult> result) {

                                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                                    if (result.isSuccess()) {
                                        // The detail's bookid is overwritten with the shelf's id
                                        // before the page opens.
                                        result.result.bookid = book.bookid;
                                        CartoonDetailActivity.startDetailWithBook(context, result.result, book.bookid, book.image, "从书架页面进入");

                                        String time = ToastUtil.formatTime(System.currentTimeMillis());
                                        String number = AppFacade.getEngine().getUserPhone();
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("ClickTime", time);
                                        map.put("PhoneNumber", number);
                                        map.put("BookName", book.name);

                                        StatisticsManager.getInstance().onEventWithMap(BookShelfFragment.this.getContext(), "DetailsFromBookshelf", map);
                                    } else {
                                        ToastUtil.show("这本书的资源出现了一点小问题,我们正在紧急处理中...");
                                    }
                                }

                                @Override
                                public void taskFail(String callFlg, int code, Object other) {
                                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                                }
                            });
                        }
                    }
                }
            });
            // Holds whichever overlay frame the current tab does not use, so it can be hidden
            // after the status branch.
            FrameLayout frameLayout;

            // The add tile is drawn when position 0 is bound under an empty, 全部 or 拍图自制 tag.
            // Returning here skips installing the long-press listener, so the long-press handler
            // repeats this check for holders reused from other positions.
            if (viewHolder.getAdapterPosition() == 0 && (TextUtils.isEmpty(currentTag) || currentTag.contains("全部") || TextUtils.equals(currentTag, "拍图自制"))) {
                holder.unSupport.setVisibility(View.GONE);
                holder.tipNeedRecord.setVisibility(View.INVISIBLE);
                AppFacade.getImageLoader(context).load(Integer.valueOf(R.drawable.add_cartoon)).into(holder.ivImgItem);
                holder.tvNameItem.setText("添加绘本");
                holder.tvReadTimes.setVisibility(View.GONE);
                holder.trab_layout.setVisibility(View.GONE);

                return;
            }

            loadImage(book.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
            Logger.debug("img", "url:" + book.image + "?imageView2/0/w/120");
            loadCover(book, holder);

            holder.tvNameItem.setText(TextUtils.isEmpty(book.name) ? "" : book.name);
            // DIY tiles get a blurred cover with an icon and a label. Statuses 4 and 5 show 未完成, 2
            // shows 上传中, 3 shows 失败了, and 1 hides the overlay.
            if (TextUtils.equals(currentTag, "拍图自制")) {
                if (book.status == 4 || book.status == 5) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_making);

                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvTranBg.setCompoundDrawables(null, drawable, null, null);
                    holder.trab_layout.setVisibility(View.VISIBLE);
                    loadBlurredCover(book, holder);
                    holder.tvTranBg.setText("未完成");
                } else if (book.status == 2) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_uploading);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvTranBg.setCompoundDrawables(null, drawable, null, null);
                    holder.trab_layout.setVisibility(View.VISIBLE);
                    loadBlurredCover(book, holder);

                    holder.tvTranBg.setText("上传中");

                } else if (book.status == 1) {
                    holder.trab_layout.setVisibility(View.GONE);

                } else if (book.status == 3) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_fail);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvTranBg.setCompoundDrawables(null, drawable, null, null);
                    holder.trab_layout.setVisibility(View.VISIBLE);
                    loadBlurredCover(book, holder);

                    holder.tvTranBg.setText("失败了");

                }
                // In the DIY tab, unSupport is always hidden.
                frameLayout = holder.unSupport;

            } else {
                // Other tabs mark status 0 books with unSupport and always hide the status
                // overlay.
                holder.unSupport.setVisibility(book.status == 0 ? View.VISIBLE : View.GONE);
                frameLayout = holder.trab_layout;


            }
            frameLayout.setVisibility(View.GONE);
            // A positive read count shows as, for example, 3次 for three reads; zero or less hides
            // the label.
            if (book.readtimes > 0) {
                holder.tvReadTimes.setText(book.readtimes + "次");
                holder.tvReadTimes.setVisibility(View.VISIBLE);
            } else {
                holder.tvReadTimes.setVisibility(View.GONE);
            }

            // The record tip shows only for contenttype 1 and is otherwise INVISIBLE, which keeps
            // its space in the layout.
            holder.tipNeedRecord.setVisibility(book.contenttype == 1 ? View.VISIBLE : View.INVISIBLE);
            // A long-press stores the book and its current adapter position for deleteSelectedBook
            // and shows the delete dialog. Returning true consumes the press.
            holder.ivImgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (viewHolder.getAdapterPosition() == 0 && (TextUtils.isEmpty(currentTag) || currentTag.contains("全部") || TextUtils.equals(currentTag, "拍图自制"))) {
                        return true;
                    }
                    selectedBook = book;
                    selectedPosition = viewHolder.getAdapterPosition();
                    if (deleteDialog != null) {
                        deleteDialog.show();
                    }
                    return true;
                }
            });
        }


        /**
         * Holds one cell's views. The constructor binds them through the ButterKnife binder, so
         * they are set before bindItem runs.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_tran_bg)
            TextView tvTranBg;
            @Bind(R.id.tv_read_books)
            TextView tvReadTimes;
            @Bind(R.id.iv_tip_need_record)
            ImageView tipNeedRecord;
            @Bind(R.id.fra_tran_bg)
            FrameLayout trab_layout;

            @Bind(R.id.un_support_book)
            FrameLayout unSupport;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);


            }
        }
    }

    /**
     * Set when the add tile is tapped, and dismissed by menuClickListener after any menu choice.
     */
    PopupWindow addCartoonPopup;

}
