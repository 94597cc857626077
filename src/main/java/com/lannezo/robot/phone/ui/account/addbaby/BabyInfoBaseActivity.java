/*
 * Hosts a screen that shows, and in edit mode changes, an InfoBase record passed in the "info"
 * extra, falling back to the subclass's createDefaultInfo when the extra is absent. onCreate loads
 * the layout, registers the view clicks, reads the record, loads its head image, calls bindData,
 * creates the AvatarPicker, optionally builds the birthday picker, then hands off to setupViews. A
 * chosen or captured picture reaches onImageReady, is stored as the upload key, previewed, and
 * uploaded through submitInfo, ending in uploadSuccess or uploadFailed. Nickname and relation
 * edits go to SecondEditActivity and return through onActivityResult, and every accepted edit
 * raises the shared changed flag.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 基本编辑宝贝信息基类
 */
public abstract class BabyInfoBaseActivity extends StatActivity implements View.OnClickListener, UploadTask.UploadCallback, AvatarPicker.ImageCallback {


    /**
     * Local path of the scaled picture waiting to be uploaded; submitInfo does nothing while it is
     * empty, and uploadFailed resets it to an empty string.
     */
    private String uploadKey;
    /**
     * Record being shown; it is set in initData before anything reads it, and getImage and
     * setImage dereference it directly.
     */
    private InfoBase info;
    /**
     * Raised by nickname, relation, gender and birthday edits and by a successful avatar upload;
     * subclasses read it through isChanged.
     */
    private boolean changed;
    /**
     * Nothing shown here ever clears it, so logDebug and logError always log non-empty messages.
     */
    private boolean loggable = true;
    private String logTag = "EditInfo";
    /**
     * Built only by showDatePicker, which onCreate calls only when isDateOnCreate returns true.
     */
    private DatePickerDialog datePickerDialog;
    private TextView titleName;
    private ImageView backButton;
    private ImageView headSettingIcon;
    /**
     * Created in initPresenter after initData, so it is still null while bindData runs.
     */
    private AvatarPicker uploader;

    /**
     * Task listener for subclass requests: success finishes the screen, a failed response keeps it
     * open, and a network failure finishes it.
     */
    protected class TaskCallback implements AppFacade.SimpleTaskListener {

        @Override
        public void taskOk(String action, Object result) {
            // The result object is cast to Response without a check, so callers must pass a
            // Response.
            onResponse(action, (Response<?>) result);

        }

        public void onResponse(String action, Response<?> response) {
            hideLoading();
            // On an unsuccessful response only the description is toasted and the activity stays
            // open, letting the user retry.
            if (!response.isSuccess()) {
                showErrorMessage(response.desc, "action:" + action);
            } else {
                finishWithResult(response.isSuccess());
            }
        }

        public void finishWithResult(boolean result) {
            // The result code is 0 on success and 1 on failure, matching onNickNameResult and
            // onEditRelationResult, which treat 1 as failure.
            setResult(!result ? 1 : 0);
            BabyInfoBaseActivity.this.finish();
        }
        /**
         * 操作失败
         */
        @Override
        public void taskFail(String action, int httpStatus, Object data) {
            hideLoading();
            showErrorMessage("操作失败.请检查网络", "action:" + action + "\thttpStatus:" + httpStatus);
            // Unlike a failed response, a transport failure closes the screen with result code 1.
            finishWithResult(false);
        }

    }

    /**
     * 获得默认图片
     */
    public abstract int getDefaultImageRes();

    /**
     * Called for both the system back key and the title back icon, so the subclass decides whether
     * and how to finish.
     */
    protected abstract void onExit();

    /**
     * 是否可编辑
     */
    protected abstract boolean isEditMode();

    private RelativeLayout headSettingLayout;
    private OptionItem telItem;
    private OptionItem birthdayItem;
    private OptionItem transferItem;
    private RadioGroup genderGroup;

    /**
     * Each view getter looks the view up once with findViewById and caches it, so they are only
     * valid after setContentView in onCreate.
     */
    public OptionItem getRelationItem() {
        if (relationItem == null) {
            relationItem = (OptionItem) findViewById(R.id.edit_relation);
        }
        return relationItem;
    }

    public RelativeLayout getGenderSetting() {
        if (genderSetting == null) {
            genderSetting = (RelativeLayout) findViewById(R.id.rl_gender_setting);
        }
        return genderSetting;
    }

    private RelativeLayout genderSetting;
    private ImageView arrowHeadIcon;
    private OptionItem nickNameItem;
    private OptionItem relationItem;
    private Button okButton;
    private RadioButton femaleRadio;
    private RadioButton maleRadio;

    public OptionItem getNickNameItem() {
        if (nickNameItem == null) {
            nickNameItem = (OptionItem) findViewById(R.id.op_nick_name);
        }
        return nickNameItem;
    }

    public RadioButton getFemaleRadio() {

        if (femaleRadio == null) {
            femaleRadio = (RadioButton) findViewById(R.id.rb_gender_female);
        }
        return femaleRadio;
    }

    public Button getOkButton() {
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.btn_edit_ok);
        }
        return okButton;
    }

    public RadioButton getMaleRadio() {
        if (maleRadio == null) {
            maleRadio = (RadioButton) findViewById(R.id.rb_gender_male);
        }
        return maleRadio;
    }

    public OptionItem getTransferItem() {
        if (transferItem == null) {
            transferItem = (OptionItem) findViewById(R.id.op_transfer);
        }
        return transferItem;
    }

    public RelativeLayout getHeadSettingLayout() {
        if (headSettingLayout == null) {
            headSettingLayout = (RelativeLayout) findViewById(R.id.rl_head_setting);
        }
        return headSettingLayout;
    }

    public TextView getTitleName() {
        if (titleName == null) {
            titleName = (TextView) findViewById(R.id.tv_title_name);
        }
        return titleName;
    }

    public ImageView getBackButton() {
        if (backButton == null) {
            backButton = (ImageView) findViewById(R.id.im_title_back_btn);
        }
        return backButton;
    }

    public ImageView getHeadSettingIcon() {
        if (headSettingIcon == null) {
            headSettingIcon = (ImageView) findViewById(R.id.iv_head_setting);
        }
        return headSettingIcon;
    }

    public ImageView getArrowHeadIcon() {
        if (arrowHeadIcon == null) {
            arrowHeadIcon = (ImageView) findViewById(R.id.arrow_head_icon);
        }
        return arrowHeadIcon;
    }

    public RadioGroup getGenderGroup() {
        if (genderGroup == null) {
            genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        }
        return genderGroup;
    }

    public OptionItem getTelItem() {
        if (telItem == null) {
            telItem = (OptionItem) findViewById(R.id.op_tel);
        }
        return telItem;
    }

    public OptionItem getBirthdayItem() {
        if (birthdayItem == null) {
            birthdayItem = (OptionItem) findViewById(R.id.op_birthday);
        }
        return birthdayItem;
    }

    /**
     * 显示时候修改宝宝头像
     */
    private void showHeadPicker() {
        // In view-only mode a click on the head area is ignored.
        if (!isEditMode()) return;
        FragmentFactory.getRegistry().showPicSelectDialog(BabyInfoBaseActivity.this, true, new DialogHelper.PicSelectListener() {
            @Override
            public void onSelectPic() {
                // The picked image comes back through onActivityResult, which forwards it to the
                // picker, and then through onImageReady.
                uploader.pickImage(BabyInfoBaseActivity.this);
            }

            // The camera opens only after the CAMERA permission is granted. On denial a toast is
            // shown, and the settings dialog appears only when hasAlwaysDeniedPermission returns true for the denied
            // list.
            @Override
            public void onTakePhoto() {
                com.yanzhenjie.permission.AndPermission.with(BabyInfoBaseActivity.this)
                        .runtime().permission("android.permission.CAMERA")
                        .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                uploader.takePhoto(BabyInfoBaseActivity.this, true);
                            }
                        })
                        .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                DialogUtil2.makeText(BabyInfoBaseActivity.this, "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                                DialogUtil2.show();
                                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(BabyInfoBaseActivity.this, data)) {

                                    PermissionDialogs.showPermissionDialog(data, BabyInfoBaseActivity.this);
                                }
                            }
                        })
                        .start();
            }
        });

    }

    /**
     * 点击返回按钮
     */
    private void onBackClick() {
        onExit();
    }

    /**
     * 编辑昵称
     */
    private void editNickName() {
        if (!isEditMode()) return;
        // Request code 11 is routed to onNickNameResult; the current nickname text is passed as
        // the starting value.
        SecondEditActivity.startForResult(BabyInfoBaseActivity.this, getNickNameItem().getInfoText(), "edit_name", 11);

    }

    /**
     * 编辑关系
     */
    private void editRelation() {
        if (!isEditMode()) return;
        // Request code 10 is routed through the msg check in onActivityResult before
        // onEditRelationResult.
        SecondEditActivity.startForResult(BabyInfoBaseActivity.this, getRelation(), "edit_relation", 10);

    }

    /**
     * 显示时间选择器
     */
    private void showBirthdayPicker() {
        if (!isEditMode()) return;
        // Relies on the dialog built in onCreate when isDateOnCreate is true.
        datePickerDialog.show();
    }

    /**
     * 确认按钮
     */
    private void onConfirmClick() {
        // Delegates to the overridable onConfirm hook, which does nothing by default.
        onConfirm();
    }

    /**
     * 确认事件
     */
    protected void onConfirm() {

    }

    /**
     * Uploads the file at the upload key as the user's head image; the outcome arrives in
     * uploadSuccess or uploadFailed on this activity.
     */
    private void submitInfo() {
        if (TextUtils.isEmpty(getUploadKey())) return;
        showLoading();
        // Without a user id no upload is started, so the spinner is hidden here instead of in a
        // callback.
        Integer uid = AppFacade.getEngine().getUserId();
        if (uid != null) {
            AppFacade.newUploadTask().initUploader()
                    .setFilePath(getUploadKey())
                    .setUserId(uid)
                    .setSaveName("head")
                    .setType("user")
                    .setCallback(this)
                    .startUpload();
        } else {
            hideLoading();
            ToastUtil.show("用户信息异常");
        }
    }

    /**
     * 界面监听相关
     */
    private void setClickListeners() {
        // Telephone, transfer and gender views get no click listener here, and onClick has no case
        // for them.
        getHeadSettingLayout().setOnClickListener(this);
        getBackButton().setOnClickListener(this);
        getNickNameItem().setOnClickListener(this);
        getBirthdayItem().setOnClickListener(this);
        getOkButton().setOnClickListener(this);
        getRelationItem().setOnClickListener(this);
    }

    private void initData() {
        // The key matches the one createInfoIntent writes, so start and startForResult feed this
        // lookup.
        info = (InfoBase) getIntent().getSerializableExtra("info");
        if (info == null) {
            setInfo(createDefaultInfo());
        }
        //加载头像
        setImage(getInfo().image);
        // An empty image path shows the fallback resource rather than starting a load.
        loadHeadImage(info.image);
        //绑定数据
        bindData();
    }


    public void setTitle(String title) {
        // Writes straight to the title view; it requires setContentView to have run.
        getTitleName().setText(title);
    }

    protected abstract void bindData();

    /**
     * 隐藏选项设置信息
     */
    public void hideOptionalItems() {
        // Used in view-only mode so the rows no longer suggest they can be opened.
        getArrowHeadIcon().setVisibility(View.GONE);
        getBirthdayItem().hideMoreIcon();
        getNickNameItem().hideMoreIcon();
        getRelationItem().hideMoreIcon();
        getTelItem().hideMoreIcon();
    }

    public void showTransfer() {

        // The transfer row is only ever made visible here; nothing in this class hides it again.
        getTransferItem().setVisibility(View.VISIBLE);
    }

    protected void setUploadKey(String key) {
        this.uploadKey = key;
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    protected void logError(String msg) {
        // Empty messages are skipped, so a null error code from an upload callback logs nothing.
        if (loggable && !TextUtils.isEmpty(msg))
            Logger.error(logTag, msg);
    }

    protected void logDebug(String msg) {
        if (loggable && !TextUtils.isEmpty(msg))
            Logger.debug(logTag, msg);
    }

    public String getNickName() {
        return getNickNameItem().getInfoText();
    }

    public String getRelation() {
        return getRelationItem().getInfoText();
    }

    protected String getUploadKey() {
        return uploadKey;
    }

    protected boolean isAdminUser() {
        return AppFacade.getAccountManager().isAdmin();
    }

    public void showLoading() {
        // Posted to the UI thread so task and upload callbacks can call it whatever thread they
        // run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().showProgressBarSafe(BabyInfoBaseActivity.this);
            }
        });
    }

    public void hideLoading() {
        // Also posted to the UI thread, so a call from a background callback is still applied on
        // the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    public void setHeadImage(int resID) {
        getHeadSettingIcon().setImageResource(resID);
    }

    private void loadHeadImage(String image) {

        // Empty paths cover both a record without an image and an upload key that was cleared.
        if (TextUtils.isEmpty(image)) {
            setHeadImage(getFallbackImage());
        } else {
            // Shows a loading placeholder, falls back to the default resource on error, and crops
            // the result into a circle.
            AppFacade.getImageLoader(this)
                    .load(image)
                    .crossFade()
                    .placeholder(R.drawable.img_loading)
                    .error(getFallbackImage())
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
                    .into(getHeadSettingIcon());
        }
    }

    private int getFallbackImage() {
        // A non-positive subclass resource means it has no default, so the generic failure image
        // is used.
        if (getDefaultImageRes() > 0)
            return getDefaultImageRes();
        return R.drawable.img_fail;
    }

    public static void start(Activity activity, Class c, InfoBase base) {
        activity.startActivity(createInfoIntent(activity, c, base));
    }

    public static void startForResult(Activity activity, Class c, InfoBase base, int requestCode) {
        activity.startActivityForResult(createInfoIntent(activity, c, base), requestCode);
    }

    @NonNull
    private static Intent createInfoIntent(Activity activity, Class c, InfoBase base) {
        Intent intent = new Intent(activity, c);
        // The record travels as a Serializable extra under "info", which initData reads back.
        intent.putExtra("info", base);
        return intent;
    }

    /**
     * Gender 0 maps to the girl head; every other value, including unknown ones, maps to the boy
     * head.
     */
    public static int getGenderHeadRes(int gender) {
        //  0\女 其他\男
        if (gender == 0) {
            return R.drawable.ic_head_girl;
        } else {
            return R.drawable.ic_head_boy;
        }
    }

    public static int getParentHeadRes(String name) {
        // Only an exact match of the dad label gives the dad head; any other text, or null, gives
        // the mom head.
        if (TextUtils.equals(name, "爸爸")) {
            return R.drawable.ic_head_dad1;
        } else {
            return R.drawable.ic_head_mom1;
        }
    }

    /**
     * 显示确认按钮
     *
     * @param txt           按钮文字
     * @param bShowOkButton 是否显示
     */
    public void showOkButton(String txt, int bkColor, boolean bShowOkButton) {
        // When hidden, the text and colour are left as they were.
        if (!bShowOkButton) {
            getOkButton().setVisibility(View.GONE);
            return;
        }
        getOkButton().setVisibility(View.VISIBLE);
        // The tint always comes from the book_tags colour resource.
        DrawableUtils.setDrawableColor(getOkButton(), ResourceUtils.getColor(R.color.book_tags));
        getOkButton().setText(txt);
    }

    /**
     * 设置昵称
     */
    public void setNickName(String nickName, boolean visible) {
        setItemInfo(getNickNameItem(), nickName, visible);
    }

    private void setItemInfo(OptionItem item, String info, boolean visible) {
        // Null-safe so an item missing from a layout variant is silently skipped.
        if (item == null) return;
        // A hidden item keeps its previous text; the new value is applied only when the item is
        // shown.
        if (!visible) {
            item.setVisibility(View.GONE);
        } else {
            item.setVisibility(View.VISIBLE);
            item.setInfoText(info);
        }
    }


    /**
     * 设置电话
     */
    public void setTel(String tel, boolean visible) {
        setItemInfo(getTelItem(), tel, visible);
    }

    /**
     * 负责创建默认信息
     */
    protected abstract InfoBase createDefaultInfo();


    /**
     * 设置生日
     */
    public void setBirthday(String date, boolean visible) {
        setItemInfo(getBirthdayItem(), date, visible);
    }

    /**
     * 交给头像选择器处理返回结果
     */
    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        uploader.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 10 and 12 both feed onEditRelationResult; 10 is first checked for an empty msg,
        // which shows a failure toast and stops all further handling.
        super.onActivityResult(requestCode, resultCode, data);

        // 10: 编辑关系
        if (requestCode == 10 && data != null) {
            String msg = data.getStringExtra("msg");
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.show("设置失败");
                return;
            } else {
                onEditRelationResult(resultCode, data);
            }
        }

        // Nickname results return here and never reach the avatar picker; every other request
        // code, including 10 and 12, is forwarded below.
        switch (requestCode) {
            case 11: // 编辑昵称
                onNickNameResult(resultCode, data);
                return;
            case 12:
                onEditRelationResult(resultCode, data);
                break;
        }
        // Passing every other result on lets AvatarPicker recognise its own gallery and camera
        // request codes.
        forwardActivityResult(requestCode, resultCode, data);

    }

    protected void onNickNameResult(int resultCode, Intent data) {
        // Result code 1 is the failure code, so any other code with a non-empty msg is accepted.
        if (resultCode != 1) {
            if (data == null) return;
            String msg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                setNickName(msg, true);
                setChanged(true);
                onNickNameChanged(msg);
            }
        }
    }

    /**
     * 昵称改变时回调
     */
    protected void onNickNameChanged(String msg) {

    }

    /**
     * 关系改变回调
     */
    protected void onRelationChanged(String msg) {

    }

    protected void onEditRelationResult(int resultCode, Intent data) {
        // Same rule as the nickname path: code 1 is ignored, and an empty msg leaves the text
        // unchanged.
        if (resultCode != 1) {
            if (data == null) return;
            String msg = data.getStringExtra("msg");
            logDebug("设置Relation成功:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                setRelationText(msg, true);
                setChanged(true);
                onRelationChanged(msg);
            }
        }
    }

    /**
     * 显示性别设置
     */
    public void showGender(int gender, boolean showRadioGroup, boolean checkable) {
        // Hiding the whole gender row leaves the radio buttons' state untouched.
        if (!showRadioGroup) {
            getGenderSetting().setVisibility(View.GONE);
        } else {
            getFemaleRadio().setClickable(checkable);
            getMaleRadio().setClickable(checkable);
            getGenderSetting().setVisibility(View.VISIBLE);
            // Checking before the listener is attached keeps the initial selection from raising
            // the changed flag or calling the hook.
            getGenderGroup().check(gender == 0 ? R.id.rb_gender_female : R.id.rb_gender_male);
            // Every later switch marks the record changed and reports 0 for female and 1 for male.
            getGenderGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    setChanged(true);
                    onGenderSelected(checkedId == R.id.rb_gender_female ? 0 : 1);
                    String image = getImage();
                    // A record without an uploaded image follows the gender with the matching
                    // default head; a real image is kept.
                    if (TextUtils.isEmpty(image)) {
                        setHeadImage(checkedId == R.id.rb_gender_female ? R.drawable.ic_head_girl : R.drawable.ic_head_boy);
                    }
                }
            });
        }
    }

    /**
     * 性别改变时，可能影响到显示的头像，重新写这个函数
     */
    protected void onGenderSelected(int gender) {


    }

    /**
     * 显示出生日期
     */
    public void showBirthday(long birthday, boolean showAge) {
        // A non-positive birthday means none is set, so a default three years before today is
        // shown and forced visible regardless of showAge.
        if (birthday > 0) {
            setItemInfo(getBirthdayItem(), formatDate(birthday), showAge);
        } else {
            Calendar calendar = Calendar.getInstance();
            Logger.debug(logTag , "bir  <  0 "+birthday);
            // Calendar months are 0-based, so one is added; for example MONTH 0 is shown as 1 and
            // year Y is shown as Y-3.
            String birth = String.format("%d/%d/%d",
                    calendar.get(Calendar.YEAR)-3,
                    calendar.get(Calendar.MONTH)+1,
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            setBirthday(birth, true);
        }
    }

    /**
     * 创建出生日期选择器
     */
    private void showDatePicker(long birthday) {
        // The picker starts on the stored birthday, or on today's month and day three years back
        // when none is given.
        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        if (birthday > 0) {
            calendar.setTime(new Date(birthday));
            year = calendar.get(Calendar.YEAR);
        } else {
            calendar.setTime(new Date(System.currentTimeMillis()));
            year = calendar.get(Calendar.YEAR)-3;
        }
        // The month stays 0-based here because DatePickerDialog expects that form.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        logDebug("Date Picker Year :" + year + " \tMonth : " + month + " \tDay :" + day);

        datePickerDialog = new DatePickerDialog(this, R.style.ThemeDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Month is shifted to 1-based for display; the unpadded text still parses with the
                // yyyy/MM/dd pattern in parseDate.
                String birth = String.format("%d/%d/%d", year, month + 1, dayOfMonth);
                setBirthday(birth, true);
                setChanged(true);
                // Subclasses receive the chosen day as epoch milliseconds rather than the display
                // string.
                onBirthdaySet(parseDate(birth));
            }
        }, year, month, day);
        // The user cannot choose a future day or one before the lower bound parsed by DateUtils.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setMinDate(DateUtils.parseDateMillis("1970-01-01"));
    }

    private String formatDate(long time) {
        String format = "yyyy/MM/dd";
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = new Date(time);
        return sdf.format(d);
    }

    private long parseDate(String date) {
        String format = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date d = sdf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable text yields the current time instead of an exception.
        return System.currentTimeMillis();
    }

    protected void onBirthdaySet(long time) {


    }

    /**
     * Subclasses return true to have the birthday picker built in onCreate; without it
     * showBirthdayPicker has no dialog to show.
     */
    protected boolean isDateOnCreate() {
        return false;
    }

    /**
     * -1 is not positive, so showDatePicker starts three years before today.
     */
    protected long getInitialBirthday() {
        return -1;
    }

    public abstract void setupViews();

    public void setChanged(boolean changed) {
        // Nothing here resets the flag to false; that is left to subclasses.
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public String getImage() {
        // Reads through the record, so it must not be called before initData has run.
        return getInfo().image;
    }

    public void setRelationText(String text, boolean visible) {
        setItemInfo(getRelationItem(), text, visible);
    }

    public void setInfo(InfoBase info) {
        this.info = info;
    }

    public InfoBase getInfo() {
        return info;
    }

    public void setImage(String filename) {
        // Only the record in memory is changed; the stored image name is what later head reloads
        // use.
        getInfo().image = filename;
    }

    /**
     * 界面点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Actions guarded by isEditMode return early in view-only mode, while back and confirm
        // always run.
        switch (v.getId()) {
            case R.id.rl_head_setting:
                showHeadPicker();
                break;
            case R.id.im_title_back_btn:
                onBackClick();
                break;
            case R.id.op_nick_name:
                editNickName();
                break;
            case R.id.edit_relation:
                editRelation();
                break;
            case R.id.op_birthday:
                showBirthdayPicker();
                break;
            case R.id.btn_edit_ok:
                onConfirmClick();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because every view getter uses findViewById.
        setContentView(R.layout.activity_show_info);
        setClickListeners();

        // initData calls the abstract bindData, so subclass views are filled before the picker
        // exists.
        initData();
        initPresenter();

        // The picker is built only on request, from the subclass's initial birthday.
        if (isDateOnCreate()) {
            showDatePicker(getInitialBirthday());
        }
        // View-only mode hides the row arrows before the subclass's setupViews runs.
        if (!isEditMode()) {
            hideOptionalItems();
        }
        setupViews();
    }

    private void initPresenter() {
        uploader = new AvatarPicker(this, this);
    }

    @Override
    public void uploadFailed(String code) {
        // Restores the head from the record's image, replacing the local preview that onImageReady
        // showed.
        loadHeadImage(getImage());
        hideLoading();
        logError(code);
        showErrorMessage("上传头像失败", getUploadKey());
        // Clearing the key means a repeat submitInfo does nothing until a new picture is chosen.
        setUploadKey("");
    }

    @Override
    public void uploadSuccess(String domain, String fileName, JSONObject json) {
        // Reuses showErrorMessage for the success toast, logging the domain and file name as the
        // tag.
        showErrorMessage("头像修改成功", domain + "_" + fileName);
        // The uploaded file name becomes the record's image, so later gender changes no longer
        // swap in default heads.
        setImage(fileName);
        loadHeadImage(getImage());
        setChanged(true);
        hideLoading();
    }

    @Override
    public void onImageReady(String uri) {
        // 上传图片
        logDebug("OnLoadImage :" + uri);
        // The scaled copy's path serves both as the preview source and as the upload source.
        setUploadKey(AvatarPicker.loadScaledImage(uri, false));
        // Shows the local file right away, before the upload finishes.
        loadHeadImage(getUploadKey());
        // If the scaled path came back empty, submitInfo returns at once and no spinner is shown.
        submitInfo();
    }

    public void showErrorMessage(String msg, String tag) {
        // The toast is skipped for empty text, but the log line is still attempted and then
        // dropped only if the whole message is empty.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        logDebug(msg + "\tdes:" + tag);
    }
}
