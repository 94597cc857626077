/*
 * Lets a user assemble a DIY picture book from photos: a cover, a back cover and an ordered grid
 * of pages, each taken with the camera and passed through a crop screen. Crop results arrive in
 * handleActivityResult and are stored in cropImages by slot key. rebuildPageList copies the page
 * keys into pageImages, which the grid adapter shows and reorders, and syncPageKeys writes order
 * changes back. On submit, uploadImage sends the cover, pages and back cover one at a time,
 * checkPagesUploaded validates the URLs, uploadBookFile sends the book JSON and finishBook saves
 * the result and opens recording.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBData;
import com.lannezo.robot.app.util.recyleview.FullyGridLayoutManager;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.bean.CartoonCropInfo;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.touch.ItemDragSwipeCallback;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.touch.RecyclerTouchListener;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.util.VibrateUtil;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.listen.DoobaListenContentFragment;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DIYCartoonImageFragment extends ActivityResultFragment {

    String tag = DIYCartoonImageFragment.class.getSimpleName();

    @Bind(R.id.rv_base_item_list)
    RecyclerView list;
    @Bind(R.id.iv_cartoon_cover)
    ImageView cover;
    @Bind(R.id.back_cover)
    ImageView backcover;
    @Bind(R.id.re_back_photo)
    ImageView reBack;
    @Bind(R.id.re_cover_photo)
    ImageView reCover;
    @Bind(R.id.tv_cartoon_name)
    TextView cartoonName;
    @Bind(R.id.tv_cartoon_author)
    TextView cartoonAuthor;
    @Bind(R.id.cartoon_desc)
    TextView cartoonDesc;
    @Bind(R.id.rl_tags)
    TagsContainerLayout tagsView;


    /**
     * One of these flags, or none for a new page, is set just before the camera or crop screen
     * starts. handleActivityResult reads them to decide whether the returned image is the cover,
     * the back cover or a page.
     */
    boolean isCoverEdit = false;
    boolean isBackCoverEdit = false;
    boolean isPageEdit = false;

    /**
     * Image slots by key: "cover", "backcover", and "2", "3", ... for pages in order. Page keys
     * must stay contiguous from "2", because rebuildPageList and checkPagesUploaded stop at the
     * first missing key.
     */
    HashMap<String, ETCBAction.CropImageInfo> cropImages = new HashMap<>();
    /**
     * Upload results keyed by cropped file path. A value is either a URL or the string "null",
     * which marks an image given up after three failures. The map survives across submits, so a
     * second submit skips images that already have a URL.
     */
    HashMap<String, String> uploadedUrls = new HashMap<>();
    /**
     * Pages in display order; the grid shows these plus one trailing add slot.
     */
    List<ETCBAction.CropImageInfo> pageImages = new ArrayList<>();
    /**
     * Strips cut from the guide image, decoded once and reused on later guide openings, then
     * recycled in onDestroy.
     */
    List<Bitmap> guideBitmaps = new ArrayList<>();
    /**
     * Book JSON created in setupViews and filled with page and URL entries during upload.
     */
    ETCBData cartoonData;
    private AvatarPicker photoPicker;

    private ETCBAction action;

    /**
     * Used when the system recreates the fragment; the action comes back from its arguments.
     */
    public DIYCartoonImageFragment() {
    }

    /**
     * Stores the action in the arguments as well as the field, so onCreateView can restore it when
     * only the no-argument constructor has run.
     */
    public DIYCartoonImageFragment(ETCBAction action) {
        this.action = action;
        Bundle args = new Bundle();
        args.putSerializable("action", action);
        setArguments(args);
    }

    private ItemTouchHelper touchHelper;

    /**
     * Per-user draft folder, computed once when the class is initialized, so it uses whatever user
     * id was current at that moment.
     */
    public static String cartoonDir = "/sdcard/DIYCartoon/" + AppFacade.getEngine().getUserId() + File.separator;

    /**
     * Builds the upload name time-userId-isbn_kind_page_side.jpg. Covers get kind 1 and pages kind
     * 2; the back cover always gets page 1; side is r for the cover, l for the back cover and a
     * for pages. Example for cover, two pages and back cover (size 4): index 0 gives _1_1_r, index
     * 1 gives _2_2_a and index 3 gives _1_1_l.
     */
    @NonNull
    private String buildFileName(boolean isCover, boolean isBaceCover, int pageNumber) {
        return System.currentTimeMillis() + "-" + AppFacade.getEngine().getUserId() + "-" + cartoonData.isbn + "_" +
                ((isCover || isBaceCover) ? "1" : "2") + "_" + (isBaceCover ? 1 : pageNumber) + "_" + (isCover ? "r" : (isBaceCover ? "l" : "a"))
                + ".jpg";
    }

    /**
     * Fills the guide container. If strips are already loaded they are reused; otherwise the whole
     * raw image is decoded as one region, split into strips, and one ImageView is added per strip.
     * The finally block closes the stream and recycles the decoder even when decoding throws.
     */
    private void loadGuideImages(InputStream is, LinearLayout imv_contents) {
        if (addGuideViews(imv_contents)) return;
        BitmapRegionDecoder mDecoder = null;
        try {
            mDecoder = BitmapRegionDecoder.newInstance(is, true);
            int width = mDecoder.getWidth();
            int height = mDecoder.getHeight();
            Rect rect = new Rect();
            rect.set(0, 0, width, height);
            guideBitmaps = DoobaListenContentFragment.splitBitmap(mDecoder.decodeRegion(rect, new BitmapFactory.Options()));
            addGuideViews(imv_contents);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mDecoder != null) mDecoder.recycle();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void startCrop(String oldPath, int a, String isbn) {
        startCropEditor(oldPath, a, isbn, null);
    }

    /**
     * Opens the crop screen. Covers get page number 1 and a flag for front or back. Pages get
     * index + 2, which matches their cropImages key, so index 0 maps to "2". For a new page, index
     * is pageImages.size(), so with three pages the new one is numbered 5. image is the existing
     * slot when re-editing and null for a fresh capture.
     */
    private void startCropEditor(String oldPath, int index, String isbn, ETCBAction.CropImageInfo image) {
        CartoonCropInfo info = new CartoonCropInfo(action.name, oldPath, isCoverEdit || isBackCoverEdit, isBackCoverEdit, (isCoverEdit || isBackCoverEdit) ? 1 : index + 2);
        DIYCropBitmapActivity.start(getActivity(), info, isbn, image);
    }

    /**
     * Records one uploaded image in the book data: a pagebypage entry holding the upload key and a
     * pageInfo entry holding the URL. Both are numbered with the image's index in the upload list,
     * where 0 is the cover.
     */
    private void addPage(String bypage, String url, int i) {
        CartoonBookEntity.PBPInfo pbpInfo = new CartoonBookEntity().new PBPInfo();
        pbpInfo.setBypage(bypage);
        pbpInfo.setPage(i);
        cartoonData.pagebypage.add(pbpInfo);

        CartoonBookEntity.PageInfo pageInfo = new CartoonBookEntity().new PageInfo();
        pageInfo.setPic(url);
        pageInfo.setPage(i);
        cartoonData.pageInfo.add(pageInfo);
        Logger.debug(tag, JsonHelper.toJson(cartoonData));
    }

    /**
     * Uploads images one at a time by calling itself from the upload callbacks, so only one upload
     * runs at once. A failure retries the same index, and once times reaches 3 the path is marked
     * "null" and the chain moves on. Images that already have a real URL are skipped. Past the end
     * it checks the results: if they pass, it writes cartoonData to a cache file named by the
     * title and uploads it; otherwise it only hides the progress dialog.
     */
    private void uploadImage(final List<ETCBAction.CropImageInfo> images, final int index, final int times) {
        if (index >= images.size()) {
            ToastUtil.show("图片上传完成,准备检查数据");
            if (checkPagesUploaded()) {
                File dataJsons = new File(getActivity().getCacheDir(), cartoonData.title);
                JsonHelper.saveJson(cartoonData, dataJsons);
                uploadBookFile(images, dataJsons);
            } else FragmentFactory.getRegistry().hideAlertDialogSafe();
            return;
        }
        // Status becomes 5 during upload; setupViews sets 4 while editing.
        action.status = 5;
        if (times >= 3) {
            uploadedUrls.put(images.get(index).cropimage, "null");
            Logger.debug(tag, "index -->  " + index + "times > 3 move to next");
            uploadImage(images, index + 1, 0);
            return;
        }
        String imageUrl = uploadedUrls.get(images.get(index).cropimage);
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals(imageUrl, "null")) {
            uploadImage(images, index + 1, 0);
            return;
        }
        // Treats the first item as the cover and the last as the back cover, matching the list
        // order built in confirmSubmit.
        String oid = buildFileName(index == 0, index == images.size() - 1, index + 1);

        AppFacade.newUploadTask().initUploader().setFilePath(images.get(index).cropimage)
                .setUserId(AppFacade.getEngine().getUserId())
                .enableFixedName().setSaveName(oid).setType("file")
                .setCallback(new UploadTask.UploadCallback() {
            @Override
            public void uploadSuccess(String key, String url, JSONObject jsonObject) {
                Logger.debug(tag, "index -->  " + index + "url --->" + url);
                uploadedUrls.put(images.get(index).cropimage, url);
                // index is the position in the upload list, so the cover is recorded as page 0 and
                // content pages start at 1.
                addPage(key, url, index);
                uploadImage(images, index + 1, 0);
            }

            @Override
            public void uploadFailed(String errorMsg) {
                Logger.debug(tag, "index -->  " + index + "reason --->" + errorMsg);
                ToastUtil.show("上传失败,正在重试..");
                uploadImage(images, index, times + 1);
            }
        }).startUpload();

    }

    /**
     * Uploads the book JSON under a time-userId-isbn.etcb name. Success passes the returned URL to
     * finishBook; failure only hides the progress dialog.
     */
    private void uploadBookFile(final List<ETCBAction.CropImageInfo> images, File file) {
        AppFacade.newUploadTask().initUploader().setFile(file).setUserId(AppFacade.getEngine().getUserId())
                .setSaveName(System.currentTimeMillis() + "-" + AppFacade.getEngine().getUserId() + "-" + action.isbn + ".etcb").enableFixedName()
                .setType("file").setCallback(new UploadTask.UploadCallback() {

            @Override
            public void uploadSuccess(String key, String url, JSONObject jsonObject) {
                finishBook(images, url);
            }

            @Override
            public void uploadFailed(String errorMsg) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        }).startUpload();
    }

    /**
     * Requires mounted external storage. It then deletes each image's original and cropped files
     * and copies the title, isbn, author, first pageInfo picture and book link into action. It
     * saves action to the same draft path saveDraft uses, so the stored draft now carries the
     * link. Last, it hides progress, logs an event and opens the recording screen with the link.
     */
    private void finishBook(List<ETCBAction.CropImageInfo> images, String link) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show("sd卡不可用");
            return;
        }

        for (ETCBAction.CropImageInfo info : images) {
            File oldFile = new File(info.oldimage);
            File file = new File(info.cropimage);
            if (oldFile.exists()) oldFile.delete();
            if (file.exists()) file.delete();
        }
        action.name = cartoonData.title;
        action.isbn = cartoonData.isbn;
        action.author = cartoonData.info.auther;
        action.image = cartoonData.pageInfo.get(0).getPic();
        action.link = link;

        String path = cartoonDir + cartoonData.title + "_" + cartoonData.isbn;
        File pathFile = new File(path);
        JsonHelper.saveJson(action, pathFile);

        FragmentFactory.getRegistry().hideAlertDialogSafe();
        StatisticsManager.getInstance().onEvent(getActivity(), "diyRecordEdit");
        CartoonRecordActivity.startWithOptions(getActivity(), link, true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before setupViews, which reads action throughout.
        if (action == null) {
            action = (ETCBAction) getArguments().getSerializable("action");
        }
        View root = inflater.inflate(R.layout.activity_diy_image_list, container, false);
        // Views must be bound before setupViews touches them.
        ButterKnife.bind(this, root);
        setupViews();
        return root;
    }

    /**
     * Returns true when strips were already loaded and have now been added, so the caller can skip
     * decoding.
     */
    private boolean addGuideViews(LinearLayout imv_contents) {
        if (!guideBitmaps.isEmpty()) {
            for (Bitmap bitmap : guideBitmaps) {
                Logger.debug(tag, guideBitmaps.size() + " size ");
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setBackgroundResource(R.color.white);
                image.setImageBitmap(bitmap);
                imv_contents.addView(image);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds fresh book data from the action, then restores any draft. pageImages becomes the same
     * list object as action.images, not a copy, and a saved cover or back cover is shown and also
     * put into cropImages under its key.
     */
    private void setupViews() {
        cartoonData = new ETCBData();
        cartoonData.info.auther = action.author;
        cartoonData.info.time = DateUtils.formatMillisWith(System.currentTimeMillis(), "yyyy/MM/dd");
        cartoonData.title = action.name;
        // Without an isbn on the action, cartoonData keeps whatever isbn ETCBData starts with.
        if (!TextUtils.isEmpty(action.isbn)) cartoonData.isbn = action.isbn;
        //设置不超过两行
        tagsView.setContainerLines(2);
        //设置横向间距
        tagsView.setmHorizontalSpacing(15);
        //设置纵向间距
        tagsView.setmVerticalSpacing(20);
        // Each comma-separated tag becomes a green chip; the container limits them to two lines.
        String[] arr = action.tags.split(",");
        for (String str : arr) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_text, null, false);
            TextView tv_tags = (TextView) item.findViewById(R.id.tv_book_tag);
            tv_tags.setTextColor(getResources().getColor(R.color.white));
            LinearLayout parent = (LinearLayout) tv_tags.getParent();
            parent.setBackgroundResource(R.drawable.tags_green_corner_bg);
            tv_tags.setText(str);
            tagsView.addView(item);
        }

        if (action.images != null && !action.images.isEmpty()) pageImages = action.images;
        action.status = 4;
        if (action.tempCover != null) {
            cropImages.put("cover", action.tempCover);
            AppFacade.getImageLoader(getActivity()).load(action.tempCover.cropimage).into(cover);
        }
        if (action.tempBackCover != null) {
            cropImages.put("backcover", action.tempBackCover);
            AppFacade.getImageLoader(getActivity()).load(action.tempBackCover.cropimage).into(backcover);
        }
        // Draft pages are keyed from "2" in draft order, so page i sits under key i + 2.
        if (action.images != null) {
            for (int i = 0; i < action.images.size(); i++)
                cropImages.put((i + 2) + "", action.images.get(i));
        }


        cartoonName.setText(action.name);
        cartoonAuthor.setText(action.author);
        cartoonDesc.setText(action.briefintro);

        adapter = new RecyclerAdapter(R.layout.item_cartoon_diy);
        // The host must be a DIYCartoonActivity; its right button starts the submit.
        activity = (DIYCartoonActivity) getActivity();
        activity.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit();
            }
        });
        AppFacade.getImageLoader(getActivity()).load(R.drawable.diy_image_type).into(activity.rightIBtn);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        list.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
        // When the activity shows its guide panel, this hides the web view and fills the scroll
        // view with the guide strips.
        activity.contentCallback = new DIYCartoonActivity.ContentCallback() {
            @Override
            public void setupWebView(View root) {
                root.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.web_view).setVisibility(View.GONE);
                root.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                root.findViewById(R.id.title_web).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.title_web)).setText(String.format("DIY拍图秘籍", AppFacade.getEngine().getProductName()));
                LinearLayout image_content = (LinearLayout) root.findViewById(R.id.imv_contents);
                InputStream is = getResources().openRawResource(R.drawable.diy_guide);
                loadGuideImages(is, image_content);
            }
        };
        // After a drag ends, renumbers the pageInfo and pagebypage entries to their list positions
        // 0, 1, 2, ... and redraws the grid.
        touchHelper = new ItemTouchHelper(new ItemDragSwipeCallback(adapter).setClearListener(new ItemDragSwipeCallback.ClearListener() {
            @Override
            public void onClear() {
                for (int i = 0; i < cartoonData.pageInfo.size(); i++)
                    cartoonData.pageInfo.get(i).setPage(i);
                for (int i = 0; i < cartoonData.pagebypage.size(); i++)
                    cartoonData.pagebypage.get(i).setPage(i);
                adapter.notifyDataSetChanged();
                Logger.debug(tag, JsonHelper.toJson(cartoonData));
            }

        }));
        touchHelper.attachToRecyclerView(list);
        list.addOnItemTouchListener(new RecyclerTouchListener(list) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // the trailing "add" item cannot be dragged
                if (vh.getLayoutPosition() != pageImages.size()) {
                    touchHelper.startDrag(vh);
                    VibrateUtil.vibrate(getActivity(), 70L);
                }
            }
        });
        // Every camera photo goes to the crop screen. The edit flags in startCropEditor decide
        // whether it becomes the cover, the back cover or a new page; pageImages.size() matters
        // only for pages.
        photoPicker = new AvatarPicker(getActivity(), new AvatarPicker.ImageCallback() {

            @Override
            public void onImageReady(String picPath) {
                startCrop(picPath, pageImages.size(), action.isbn);
            }
        });
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showGuide(activity.rightIBtn);
            }
        }, 200L);

        StatisticsManager.getInstance().onEvent(getActivity(), "diyPhotoEdit");
    }

    /**
     * Any request code that handleActivityResult does not handle itself is passed to the photo
     * picker.
     */
    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Requires a cover, a back cover and at least one page, hiding any progress dialog when one is
     * missing. After the user confirms, it shows progress and uploads the list in the order cover,
     * pages, back cover, which buildFileName relies on.
     */
    private void confirmSubmit() {
        if (cropImages.get("cover") == null) {
            ToastUtil.show("还没有封面呢");
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            return;
        }
        if (cropImages.get("backcover") == null) {
            ToastUtil.show("还没有封底呢");
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            return;
        }
        if (pageImages.isEmpty()) {
            ToastUtil.show("绘本必须包含一页内容");
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            return;
        }

        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(getActivity(), "提示", "去录音", "返回",
                String.format("确认绘本图片拍摄完整，顺序正常，图片清晰，这样的绘本%s读起来才会更流畅哦！", AppFacade.getEngine().getProductName()), new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isAuth) {
                        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
                        ToastUtil.show("操作需要上传图片,这个过程需要一段时间,请耐心等待...");
                        // mergeImages returns a new list, so adding the back cover leaves
                        // pageImages unchanged.
                        List<ETCBAction.CropImageInfo> images = mergeImages(cropImages.get("cover"), pageImages);
                        images.add(cropImages.get("backcover"));
                        uploadImage(images, 0, 0);
                    }

                    @Override
                    public void onCancel(boolean isCanel) {

                    }
                }, true);

    }

    RecyclerAdapter adapter;
    DIYCartoonActivity activity;

    /**
     * Grid adapter over pageImages with one extra item at the end for adding a page. It also
     * implements the drag callback that reorders pageImages.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter implements ItemDragSwipeCallback.ItemTouchAdapter {
        private int layoutId;
        private Context context;

        public RecyclerAdapter(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            // Example: three pages give four items, and position 3 is the add slot.
            return pageImages.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
            bindHolder((MyViewHolder) vh, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RecyclerAdapter.MyViewHolder createHolder(ViewGroup parent, int viewType) {
            // The context is kept for image loading and for the dialogs opened in bindHolder.
            context = parent.getContext();
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            RecyclerAdapter.MyViewHolder holder = new RecyclerAdapter.MyViewHolder(itemView);
            return holder;
        }

        /**
         * Listeners read the position through getLayoutPosition when they fire, so they follow
         * moves made after binding.
         */
        public void bindHolder(final RecyclerAdapter.MyViewHolder holder, int position) {
            if (position == pageImages.size()) {
                holder.delete.setVisibility(View.GONE);
                holder.pageIndex.setText("添加图片");
                holder.rePhoto.setVisibility(View.GONE);
                AppFacade.getImageLoader(context).load(R.drawable.add_diy_image).into(holder.imageView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new capture clears all edit flags, so the cropped result is treated as
                        // a new page.
                        isCoverEdit = false;
                        isBackCoverEdit = false;
                        isPageEdit = false;
                        requestCameraPermission();
                    }
                });
            } else {
                AppFacade.getImageLoader(context).load(pageImages.get(holder.getLayoutPosition()).cropimage).into(holder.imageView);
                holder.pageIndex.setText((holder.getLayoutPosition() + 1) + "");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        isCoverEdit = false;
                        isBackCoverEdit = false;
                        isPageEdit = true;
                        FragmentFactory.getRegistry().showTwoButtonDialog(context, "提示", "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isAuth) {
                                // Passes this page's original photo and current slot to the crop
                                // screen.
                                startCropEditor(pageImages.get(holder.getLayoutPosition()).oldimage, holder.getLayoutPosition(),
                                        action.isbn, pageImages.get(holder.getLayoutPosition()));
                            }

                            @Override
                            public void onCancel(boolean isCanel) {

                            }
                        });
                    }
                });
                holder.delete.setVisibility(View.VISIBLE);
                holder.rePhoto.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentFactory.getRegistry().showTwoButtonDialog(context, "提示", "确定", "取消", "您确定要删除这张图片吗?", new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isAuth) {
                                // Removes the page, closes the key gap with syncPageKeys, then
                                // animates the removal at the same layout position.
                                pageImages.remove(holder.getLayoutPosition());
                                syncPageKeys();
                                adapter.notifyItemRemoved(holder.getLayoutPosition());
                            }

                            @Override
                            public void onCancel(boolean isCanel) {

                            }
                        });
                    }
                });
            }
        }

        /**
         * Moves a page through adjacent swaps, so the pages in between shift by one. Moves from or
         * onto the add slot are ignored. Example: [A,B,C] moved from 0 to 2 becomes [B,A,C], then
         * [B,C,A]; the keys are then resynced to the new order.
         */
        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (fromPosition == pageImages.size()) return;
            if (toPosition == pageImages.size()) return;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(pageImages, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(pageImages, i, i - 1);
                }
            }
            syncPageKeys();
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSwiped(int position) {

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.cartoon_image)
            ImageView imageView;
            @Bind(R.id.tv_name_item)
            TextView pageIndex;
            @Bind(R.id.delete_image)
            ImageView delete;
            @Bind(R.id.re_photo_cartoon)
            ImageView rePhoto;

            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnClick(R.id.iv_cartoon_cover)
    public void photoCover() {
        // With no cover yet, the tap goes straight to the camera. Otherwise, after confirmation,
        // the existing cover is re-cropped from its original photo. The index -1 has no effect
        // because covers are always numbered 1.
        isCoverEdit = true;
        isBackCoverEdit = false;
        isPageEdit = false;
        if (cropImages.get("cover") == null) {
            requestCameraPermission();
            return;
        }
        FragmentFactory.getRegistry().showTwoButtonDialog(getActivity(), "提示", "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(boolean isAuth) {
                startCropEditor(cropImages.get("cover").oldimage, -1, action.isbn, cropImages.get("cover"));
            }

            @Override
            public void onCancel(boolean isCanel) {

            }
        });
    }

    @OnClick(R.id.back_cover)
    public void photoBackCover() {
        // Same flow as photoCover, applied to the back cover slot.
        isCoverEdit = false;
        isBackCoverEdit = true;
        isPageEdit = false;
        if (cropImages.get("backcover") == null) {
            requestCameraPermission();
            return;
        }
        FragmentFactory.getRegistry().showTwoButtonDialog(getActivity(), "提示", "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(boolean isAuth) {
                startCropEditor(cropImages.get("backcover").oldimage, -1, action.isbn, cropImages.get("backcover"));
            }

            @Override
            public void onCancel(boolean isCanel) {

            }
        });
    }

    /**
     * Returns a new list with the cover first, followed by all pages.
     */
    public List mergeImages(ETCBAction.CropImageInfo cartoonCover, List pageImages) {
        List images = new ArrayList<>();
        images.add(cartoonCover);
        images.addAll(pageImages);
        return images;
    }

    /**
     * Re-keys the pages as "2", "3", ... in pageImages order, after a drag or a delete.
     */
    private void syncPageKeys() {
        // Removes keys 2, 3, ... up to the first missing one, then writes the current order.
        // Example: pages A, B, C under 2, 3, 4 with B deleted; keys 2 to 4 are removed, then 2
        // maps to A and 3 to C.
        int i = 2;
        while (cropImages.remove(i + "") != null) i++;
        for (int j = 0; j < pageImages.size(); j++)
            cropImages.put((j + 2) + "", pageImages.get(j));
    }

    /**
     * Refills pageImages from keys starting at "2" and stops at the first missing key, so a page
     * stored past a gap is not listed. It then saves the draft.
     */
    private void rebuildPageList() {
        pageImages.clear();
        int i = 2;
        while (cropImages.get(i + "") != null) {
            pageImages.add(cropImages.get(i + ""));
            i++;
        }
        saveDraft();
    }

    /**
     * Writes the action and its pages as JSON to the per-user draft path title_isbn, the same file
     * that finishBook overwrites.
     */
    public void saveDraft() {
        action.images = pageImages;
        String path = cartoonDir + cartoonData.title + "_" + cartoonData.isbn;
        File pathFile = new File(path);
        JsonHelper.saveJson(action, pathFile);
    }

    /**
     * Requests the camera permission and, when granted, opens the camera through the picker. On
     * denial it shows a short message, plus a permission dialog when the permission is always
     * denied.
     */
    private void requestCameraPermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        photoPicker.takePhoto(getActivity(), true);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                DialogUtil2.makeText(getActivity(), "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                DialogUtil2.show();
                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), data)) {
                    PermissionDialogs.showPermissionDialog(data, getActivity());
                }
            }
        }).start();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For the crop result, the returned image goes to the slot chosen by the edit flags, with
        // pages stored under the key from EXTRA_Position. Pages are then rebuilt from the keys,
        // the draft is saved and the grid is refreshed. A result other than OK changes nothing.
        switch (requestCode) {
            // cropped image returned
            case 50501:
                if (resultCode == Activity.RESULT_OK) {
                    if (isCoverEdit) {
                        cropImages.put("cover", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                        // Also kept on action so the saved draft restores the cover; the re-photo
                        // badge is then shown.
                        action.tempCover = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");
                        AppFacade.getImageLoader(getActivity()).load(action.tempCover.cropimage).into(cover);
                        reCover.setVisibility(View.VISIBLE);
                    } else if (isBackCoverEdit) {
                        cropImages.put("backcover", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                        action.tempBackCover = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");
                        AppFacade.getImageLoader(getActivity()).load(action.tempBackCover.cropimage).into(backcover);
                        reBack.setVisibility(View.VISIBLE);
                    } else {
                        if (isPageEdit) {
                            int position = data.getIntExtra("EXTRA_Position", -1);
                            cropImages.put(position + "", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                        } else {
                            int position = data.getIntExtra("EXTRA_Position", -1);
                            cropImages.put(position + "", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                        }

                    }
                    rebuildPageList();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1001:
                // Finishes the host activity with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                onPhotoResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * The back cover must have a URL, which is copied into backCover, and so must the cover. Pages
     * are checked from key "2" until a missing key or an empty URL, and a "null" mark fails the
     * check. Last, the pageInfo entry matching backCover is dropped, since backCover holds it
     * separately.
     */
    private boolean checkPagesUploaded() {
        if (!TextUtils.isEmpty(uploadedUrls.get(cropImages.get("backcover").cropimage))
                && !TextUtils.equals(uploadedUrls.get(cropImages.get("backcover").cropimage), "null")) {
            cartoonData.backCover = uploadedUrls.get(cropImages.get("backcover").cropimage);
        } else {
            ToastUtil.show("封底上传失败..请重试");
            return false;
        }
        if (TextUtils.isEmpty(uploadedUrls.get(cropImages.get("cover").cropimage))
                || TextUtils.equals(uploadedUrls.get(cropImages.get("cover").cropimage), "null")) {
            ToastUtil.show("封底上传失败..请重试");
            return false;
        }
        int i = 2;
        while (cropImages.get(i + "") != null) {
            if (TextUtils.isEmpty(uploadedUrls.get(cropImages.get(i + "").cropimage))) break;
            if (cropImages.get(i + "") != null) {
                if (TextUtils.equals(uploadedUrls.get(cropImages.get(i + "").cropimage), "null")) {
                    ToastUtil.show("有一张图片没有上传完毕");
                    return false;
                }
            }
            i++;
        }
        // Scans from the end and removes only one entry: the last one whose picture equals the
        // back cover URL.
        for (int j = cartoonData.pageInfo.size() - 1; j >= 0; j--) {
            CartoonBookEntity.PageInfo pageInfo = cartoonData.pageInfo.get(j);
            if (TextUtils.equals(pageInfo.getPic(), cartoonData.backCover)) {
                cartoonData.pageInfo.remove(j);
                break;
            }
        }
        return true;
    }

    @OnClick(R.id.cartoon_desc)
    public void showALlDesc(View v) {
        List<String> descs = new ArrayList<>();
        // Returns without a dialog when there is no description; otherwise shows the full text in
        // a dialog.
        if (TextUtils.isEmpty(action.briefintro)) {
            return;
        }
        FragmentFactory.getRegistry().showConfirmDialogWithFlag(getActivity(), "", "", action.briefintro, null, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the guide strips and empties the list, so the next guide load decodes them
        // again.
        if (guideBitmaps != null && !guideBitmaps.isEmpty()) {
            for (Bitmap bitmap : guideBitmaps)
                bitmap.recycle();
            guideBitmaps.clear();
        }
    }

}
