/*
 * Shows a shareable reading card for one push message, with a name, up to three book titles, a
 * date, an avatar and a background. start puts a PushMsgExtra into the intent; onCreate binds the
 * views, loadShareContent reads the extra back and fills the texts, and loadImages then fetches
 * the pictures through the app image loader. changeBg starts a gallery pick or a camera shot
 * through AvatarPicker; onActivityResult forwards results to that picker, which was built with
 * this activity as its ImageCallback, and onImageReady loads the returned path into shareTopBg.
 * share captures parentlayout as a bitmap, saves it and passes the path to WXEntryActivity.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.List;

public class ShareShowActivity extends StatActivity implements AvatarPicker.ImageCallback {

    /**
     * The view fields below are filled by the ViewBinder during ButterKnife.bind in onCreate and
     * set back to null by unbind in onDestroy, so they are only usable between the two.
     */
    @Bind(R.id.im_normal_white)
    ImageView normal;
    @Bind(R.id.im_baby_image)
    ImageView babyImage;
    @Bind(R.id.im_share_top_bg)
    ImageView shareTopBg;
    @Bind(R.id.tv_name)
    TextView babyName;
    @Bind(R.id.tv_fir_bookname)
    TextView firBookName;
    @Bind(R.id.tv_sec_bookname)
    TextView secBookName;
    @Bind(R.id.tv_thr_bookname)
    TextView thrBookName;
    @Bind(R.id.tv_more_item)
    TextView moreBookName;

    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.new_year_background)
    RelativeLayout newyearBg;
    @Bind(R.id.parent_layout)
    RelativeLayout parentlayout;

    /**
     * Created in onCreate before any click or activity result can reach it.
     */
    private AvatarPicker imageHelper;
    /**
     * Set by loadShareContent and read by loadImages and loadBackground, which dereference it.
     */
    PushMsgExtras.PushMsgExtra extra;
    /**
     * The product name is read once, when the activity instance is constructed; the %s is later
     * filled with extra.name.
     */
    String shareTextTemplate = "%s 最近用"+AppFacade.getEngine().getProductName()+"看了这些书哟：";

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        imageHelper.onActivityResult(this, requestCode, resultCode, data);
    }


    public static void start(Context context, PushMsgExtras.PushMsgExtra extra) {
        Intent intent = new Intent(context, ShareShowActivity.class);
        // loadShareContent reads the extra back with the matching getSerializableParam1.
        AndroidUtil.putSerializableParam1(intent, extra);
        context.startActivity(intent);
    }

    private void loadShareContent() {
        extra = (PushMsgExtras.PushMsgExtra) AndroidUtil.getSerializableParam1(this);
        // All optional rows start hidden; the switch below reveals only as many as the message has
        // parts.
        moreBookName.setVisibility(View.GONE);
        thrBookName.setVisibility(View.GONE);
        secBookName.setVisibility(View.GONE);
        firBookName.setVisibility(View.GONE);
        tvDesc.setVisibility(View.GONE);
        if (extra != null) {

            if (TextUtils.isEmpty(extra.name)) {
                // The fallback also writes back into extra, so the description text later uses the
                // same name.
                extra.name = "宝宝";
            }
            tvTitle.setText(extra.name + " 的阅读日记 ");
            if (!TextUtils.isEmpty(extra.day)) {
                // Turns a day written with 年/月/日 markers into dot form, e.g. YYYY年MM月DD日 becomes
                // YYYY.MM.DD; substring(5) then keeps MM.DD for the title.
                String dateText = extra.day.replace("年", ".").replace("月", ".").replace("日", "");
                tvDate.setText(dateText);
                tvTitle.setText(extra.name + " 的阅读日记 " + dateText.substring(5));
            }
            if (!TextUtils.isEmpty(extra.message)) {
                // The first part is the name shown in babyName and the following parts are book
                // titles; split drops trailing empty parts.
                String[] splitBooks = extra.message.split("#");
                if (splitBooks!=null) {
                    // Cases fall through on purpose: a count of n fills its own row and every
                    // lower row. For "A#B#C" (length 3) babyName is A, the first and second rows
                    // show 《B》 and 《C》, the description appears, and the third and more rows stay
                    // hidden.
                    switch (splitBooks.length) {
                        case 0:
                            break;
                        default:
                            if (splitBooks.length <=5){
                                break;
                            }
                            // more than five entries are shown like five
                        case 5:
                            moreBookName.setVisibility(View.VISIBLE);
                            babyName.setText(splitBooks[0].toString().trim());
                            firBookName.setVisibility(View.VISIBLE);
                            firBookName.setText("《" + splitBooks[1].toString().trim() + "》");
                            secBookName.setVisibility(View.VISIBLE);
                            secBookName.setText("《" + splitBooks[2].toString().trim() + "》");
                            thrBookName.setVisibility(View.VISIBLE);
                            thrBookName.setText("《" + splitBooks[3].toString().trim() + "》");
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(String.format(shareTextTemplate, extra.name));
                            break;
                        case 4:
                            thrBookName.setVisibility(View.VISIBLE);
                            thrBookName.setText("《" + splitBooks[3].toString().trim() + "》");
                        case 3:
                            secBookName.setVisibility(View.VISIBLE);
                            secBookName.setText("《" + splitBooks[2].toString().trim() + "》");
                        case 2:
                            firBookName.setVisibility(View.VISIBLE);
                            tvDesc.setVisibility(View.VISIBLE);
                            tvDesc.setText(String.format(shareTextTemplate, extra.name));
                            firBookName.setText("《" + splitBooks[1].toString().trim() + "》");
                        case 1:
                            babyName.setText(splitBooks[0].toString().trim());
                            break;
                    }
                }

            }
        }else {
            ToastUtil.show("数据异常");
            // finish does not stop onCreate, which is why onCreate checks extra again before
            // loading images.
            finish();
        }
    }

    private void loadImages() {
        // Both avatar images are cropped to circles using Glide's shared bitmap pool; error
        // supplies the placeholder shown when a load fails.
        AppFacade.getImageLoader(this).load(R.drawable.bn_addbaby_img).centerCrop().error(R.drawable.bn_addbaby_img)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(normal);
        // A fixed query suffix is appended to the avatar URL before loading.
        AppFacade.getImageLoader(this).load(extra.getUrl() + "?imageView2/0/w/120").centerCrop().error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(babyImage);
        loadBackground();
    }


    public void loadBackground() {
        // Loads as a Bitmap into a SimpleTarget, because the picture becomes the layout's
        // background rather than the content of an ImageView.
        AppFacade.getImageLoader(this).load(extra.backgroud).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                newyearBg.setBackground(bd);
            }

        });
    }



    @Override
    public void onImageReady(String path) {
        Logger.debug("shareShowA","OnLoadImage :"+path);
        AppFacade.getImageLoader(this).load(path).centerCrop().error(R.drawable.share_normal_bag).into(shareTopBg);

    }

    @OnClick(R.id.im_title_leftbtn)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_change_bg)
    public void changeBg() {
        FragmentFactory.getRegistry().showPicSelectDialog(this, true,  new DialogHelper.PicSelectListener() {
            @Override
            public void onSelectPic() {
                imageHelper.pickImage(ShareShowActivity.this);
            }

            @Override
            public void onTakePhoto() {
                /**
                 * 获取拍照权限
                 */
                com.yanzhenjie.permission.AndPermission.with(ShareShowActivity.this)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {
                                imageHelper.takePhoto(ShareShowActivity.this, true);
                            }
                        })
                        .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {
                                DialogUtil2.makeText(ShareShowActivity.this, "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                                DialogUtil2.show();
                                // The settings dialog is offered only when a permission is
                                // permanently denied, since asking again would not show the system
                                // prompt.
                                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(ShareShowActivity.this, list)) {
                                    PermissionDialogs.showPermissionDialog(list, ShareShowActivity.this);
                                }
                            }
                        }).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, so the picker must ignore request codes it did not start.
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which throws for any bound id it cannot
        // find.
        setContentView(R.layout.activity_share_show);
        ButterKnife.bind(this);
        imageHelper = new AvatarPicker(this, this);
        loadShareContent();
        // loadShareContent leaves extra null when the intent carried none, and loadImages would
        // then fail on extra.getUrl().
        if (extra != null) {
            loadImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_share)
    public void share() {
        // The whole parentlayout, with texts, avatars and the chosen background, is drawn into one
        // bitmap that is saved to a file before its path is handed on.
        Bitmap shotBitmap = AndroidUtil.captureViewGroup(parentlayout);
        String path=AvatarPicker.saveBitmap(shotBitmap,100);
        if (TextUtils.isEmpty(path)){
            ToastUtil.show("分享失败。。。");
        }
        WXEntryActivity.shareImage2(this,path);
    }
}
