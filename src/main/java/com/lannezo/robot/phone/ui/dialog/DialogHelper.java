/*
 * Shows and dismisses the app's modal dialogs: progress spinners, a looping GIF loader, yes/no
 * prompts, an input box, a photo-source picker, a feature guide, and the prompt flow after a
 * picture-book recording is uploaded. Most prompts go through showCustomDialog, which holds one
 * CustomDialog in a static slot and replaces whatever was there. Progress spinners use a second
 * static slot holding a CustomAlertDialog. Both dialog classes inflate their layout in onCreate,
 * which runs during the first show(), so every caller finds views only after show() has returned.
 * Button handlers dismiss through the shared slot before calling the caller's listener.
 */
package com.lannezo.robot.phone.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.DialogUtil2;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

/**
 * Extends ToastUtil, so toast and soft-keyboard helpers are called directly. Static fields are
 * shared across all instances; only gifDialog belongs to one instance.
 */
public class DialogHelper extends ToastUtil {
    /**
     * Layout id passed as the content layout for the spinner dialogs built by showAlertDialog.
     */
    private static int progressBarLayoutId = R.layout.view_msg_progress_bar;
    private static int transparentDialogStyle = R.style.MsgTransparentDialog;
    private static int notTranslucentDialogStyle = R.style.MsgNotTranslucentDialog;
    private static int dialogStyle = R.style.MsgDialog;
    /**
     * Single slot for spinner-style alert dialogs; at most one tracked at a time, and
     * showAlertDialog reuses it while it is showing.
     */
    private static CustomAlertDialog currentAlertDialog;
    private static DialogHelper instance;
    /**
     * Lazily built in showGifDialog and reused until dismissGifDialog clears it, so a later show
     * after dismissal builds a fresh dialog with the new context.
     */
    Dialog gifDialog;
    /**
     * Single slot for the current custom dialog; showCustomDialog dismisses and replaces it, and
     * button handlers dismiss through it.
     */
    private static CustomDialog currentCustomDialog;

    /**
     * Runs after a recording upload finishes: a failed upload ends silently; audioId -1 only shows
     * a failure toast. Otherwise it asks whether to push the recording to the device, and either
     * answer leads to the share prompt 200 ms later.
     */
    public static void showPushRecordDialog(final Activity activity, final BookDetailResult book, final String shareUrl, final UploadAudioEvent event) {
        if (!event.success) {
            return;
        }
        if (event.audioId == -1) {
            ToastUtil.show("设置失败了,请稍后重试一下哟");
        } else {
            // Through showTwoButtonDialog's argument mapping, the first string is the heading, the
            // next two are the confirm and cancel button labels, and the formatted text becomes
            // the message body; the product name fills both %s slots.
            FragmentFactory.getRegistry().showTwoButtonDialog(activity, "提示", "立即推送", "考虑一下", String.format("是否把录音推送到%s?下次%s读这个绘本的时候读的就是这个录音了", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()), new DialogHelper.ConfirmListener() {
                public void onConfirm(boolean flag) {
                    // The push result arrives asynchronously as a toast; the share prompt is
                    // scheduled without waiting for it.
                    DialogHelper.pushCurrentAudio(event.audioId, book);

                    AppFacade.getEngine().postDelayed(new Runnable() {
                        public void run() {
                            DialogHelper.showShareDialog(activity, book, shareUrl, event);
                        }
                    }, 200L);
                }

                public void onCancel(boolean flag) {
                    AppFacade.getEngine().postDelayed(new Runnable() {
                        public void run() {
                            DialogHelper.showShareDialog(activity, book, shareUrl, event);
                        }
                    }, 200L);
                }
            });
        }

    }

    /**
     * Spinner variant using the transparent style; the int is a layout id despite its parameter
     * name.
     */
    private void showProgressDialog(Context context, int callback) {
        showAlertDialog(context, callback, transparentDialogStyle);
    }

    /**
     * The int "callback" is a layout id handed to CustomAlertDialog, which sets it as the content
     * view in onCreate.
     */
    private void showAlertDialog(Context context, int callback, int style) {
        if (context == null) {
            return;
        }
        // A dialog already showing is kept as it is. The context, style and layout passed in
        // are used only when the slot is empty or its dialog is no longer showing.
        if (currentAlertDialog == null || !currentAlertDialog.isShowing()) {
            currentAlertDialog = new CustomAlertDialog(context, style, callback);
            // Not cancelable, so the back key cannot close the spinner; only dismissAlertDialog or
            // a replacing call removes it.
            currentAlertDialog.setCancelable(false);
        }

        currentAlertDialog.show();
    }

    /**
     * Builds a sync record with the action "cartoon_record_add" and the given book id, serialises
     * it to JSON, and sends it as a RecordCartoon custom message to the engine's current group.
     */
    private static void addCartoonRecord(int mBook) {
        CartoonManager.SyncCartoonRecord syncCartoonRecord = new CartoonManager.SyncCartoonRecord("cartoon_record_add", null, mBook);
        String content = JsonHelper.toJson(syncCartoonRecord);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, content, AppFacade.getEngine().getGroupId(), null);
    }

    /**
     * Asks CartoonManager to make audioId the current audio for the book. taskOk casts the result
     * to Response and routes it to handleResponse. A successful response shows a toast and records
     * the book through addCartoonRecord. An unsuccessful one shows the server's desc text.
     * taskFail shows a generic retry toast.
     */
    private static void pushCurrentAudio(final int audioId, final BookDetailResult book) {
        CartoonManager.getInstance().setCurrentAudio(audioId, book.bookid, new AppFacade.SimpleTaskListener() {
            public void handleResponse(String taskName, Response task) {
                if (task.isSuccess()) {
                    ToastUtil.show(String.format("小宝宝可以在%s上听到这个录音了.", AppFacade.getEngine().getProductName()));
                    DialogHelper.addCartoonRecord(book.bookid);
                } else {
                    ToastUtil.show(task.desc);
                }

            }

            public void taskFail(String taskName, int errorCode, Object result) {
                ToastUtil.show("设置失败了,请稍后重试一下哟");
            }

            public void taskOk(String taskName, Object result) {
                this.handleResponse(taskName, (Response) result);
            }
        });
    }

    /**
     * Asks whether to share the recording. On confirm, the share title is the baby's name directly
     * followed by the engine's relation string, with no separator. If no baby info is loaded,
     * confirm does nothing; cancel always does nothing.
     */
    private static void showShareDialog(Activity activity, BookDetailResult book, String shareUrl, final UploadAudioEvent event) {

        if (event.audioId == -1) {
            ToastUtil.show("分享失败");
        } else {
            FragmentFactory.getRegistry().showTwoButtonDialog(activity, "提示", "立即分享", "暂不分享", "是否立即分享您录制的绘本呢？", new DialogHelper.ConfirmListener() {
                public void onConfirm(boolean flag) {
                    BabyInfo babyInfo = AppFacade.getAccountManager().getBabyInfo();
                    if (babyInfo == null) {
                        return;
                    }
                    String postfix = AppFacade.getEngine().getRelation();
                    WXEntryActivity.shareStory(activity, book, babyInfo.name + postfix, shareUrl, event.audioId);
                }

                public void onCancel(boolean flag) {

                }
            });
        }
    }


    /**
     * Lazily creates one shared instance on first call and returns it afterwards.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Private alias for dismissAlertDialog, reached from outside through hideAlertDialogSafe.
     */
    private void hideAlertDialog() {
        dismissAlertDialog();
    }


    private void showProgressBar(Context context) {
        showProgressDialog(context, progressBarLayoutId);
    }

    /**
     * Only a showing dialog is dismissed and cleared; a built but hidden one stays in the field
     * and is shown again by the next showGifDialog.
     */
    private void dismissGifDialog() {
        if (this.gifDialog != null && this.gifDialog.isShowing()) {
            this.gifDialog.dismiss();
            this.gifDialog = null;
        }

    }

    /**
     * Clears the slot only when the dialog was showing; a hidden dialog object stays and is
     * replaced on the next showAlertDialog.
     */
    private void dismissAlertDialog() {
        if (currentAlertDialog != null && currentAlertDialog.isShowing()) {
            currentAlertDialog.dismiss();
            currentAlertDialog = null;
        }

    }

    /**
     * Dismisses whichever custom dialog is current, which is the one whose button was tapped,
     * since showCustomDialog keeps only one.
     */
    private void dismissCustomDialog() {
        if (currentCustomDialog != null) {
            currentCustomDialog.dismiss();
            currentCustomDialog = null;
        }
    }

    /**
     * Opens a custom dialog from the given layout and view ids. Confirm passes the untrimmed text
     * to the callback only when it has non-whitespace content. Confirm and cancel both hide the
     * keyboard and close the dialog.
     */
    public void showInputDialog(final Context context, int layoutId, final int titleId, final int inputId, final int confirmId, final int cancelId, String title, String hint, final String defaultText, final DialogHelper.InputCallback callback) {
        showCustomDialog(context, layoutId, false, new DialogHelper.DialogInitializer() {
            public void initView(final CustomDialog d) {
                // A null title leaves whatever text the layout defines.
                if (title != null) {
                    ((TextView) d.findViewById(titleId)).setText(title);
                }

                final EditText text = (EditText) d.findViewById(inputId);
                text.setText(defaultText);
                d.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String input = text.getText().toString();
                        // Whitespace-only input, e.g. "   ", shows a prompt and keeps the dialog
                        // open; the callback is not called.
                        if (TextUtils.isEmpty(input.trim())) {
                            DialogUtil2.makeText(context, "请输入内容", DialogUtil2.shortDuration);
                            DialogUtil2.show();
                        } else {
                            // The callback runs before the keyboard is hidden and the dialog
                            // dismissed, so it sees the dialog still open.
                            callback.onInput(input);
                            ToastUtil.setSoftInputVisible(false, text);
                            DialogHelper.this.dismissCustomDialog();
                        }

                    }
                });
                d.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ToastUtil.setSoftInputVisible(false, text);
                        DialogHelper.this.dismissCustomDialog();
                    }
                });
                text.setFocusable(true);
                text.requestFocus();
                // The keyboard is opened only if the field actually took focus.
                ToastUtil.setSoftInputVisible(text.isFocused(), text);
                // Zeroing the decor padding and setting MATCH_PARENT width lets the layout span
                // the screen edge to edge, centred vertically, with height following its content.
                Window dialogWindow = d.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                View v = dialogWindow.getDecorView();
                v.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        });
    }


    /**
     * Unlike showAlertDialog, this always replaces the current alert dialog, even one that is
     * showing. cancelable only controls tapping outside, not the back key.
     */
    public void showAlertDialogWithCallback(Context context, int layoutId, boolean cancelable, DialogHelper.AlertDialogCallback callback) {
        if (currentAlertDialog != null) {
            if (currentAlertDialog.isShowing()) {
                currentAlertDialog.dismiss();
            }

            currentAlertDialog = null;
        }

        currentAlertDialog = new CustomAlertDialog(context, transparentDialogStyle, layoutId);
        currentAlertDialog.setCanceledOnTouchOutside(cancelable);
        currentAlertDialog.show();
        if (callback != null) {
            // Called after show(), because CustomAlertDialog sets its layout in onCreate during
            // the first show; views are findable only from then.
            callback.onDialogCreated(currentAlertDialog);
        }

    }

    /**
     * Dismisses any current custom dialog, then creates, shows and initialises a new one. The
     * initializer must run after show(), since CustomDialog inflates its layout in onCreate, which
     * the first show() triggers.
     */
    public void showCustomDialog(Context context, int layoutId, boolean cancelable, DialogHelper.DialogInitializer initializer) {
        if (currentCustomDialog != null) {
            if (currentCustomDialog.isShowing()) {
                currentCustomDialog.dismiss();
            }

            currentCustomDialog = null;
        }

        currentCustomDialog = new CustomDialog(context, transparentDialogStyle, layoutId);
        currentCustomDialog.setCanceledOnTouchOutside(cancelable);
        currentCustomDialog.show();
        if (initializer != null) {
            initializer.initView(currentCustomDialog);
        }


    }

    /**
     * Shows the new-feature guide: five labelled rows each swap in a demo GIF, the tapped row is
     * highlighted, and the close view slides in and dismisses the dialog, then runs onDismiss if
     * given.
     */
    public void showNewFunctionGuide(final Context context, final Runnable onDismiss) {
        FragmentFactory.getRegistry().showCustomDialog(context, R.layout.dialog_new_function_guider_layout, false, new DialogHelper.DialogInitializer() {
            public void initView(final CustomDialog dialog) {
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView3);
                TextView btn1;
                View.OnClickListener li = new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    public void highlight(View view) {
                        // Requires every child of the clicked row's LinearLayout to be a TextView,
                        // since each is cast without a check.
                        LinearLayout parent = (LinearLayout) view.getParent();

                        for (int i = 0; i < parent.getChildCount(); ++i) {
                            TextView btn = (TextView) parent.getChildAt(i);
                            Drawable right2 = ResourceUtils.getDrawable(R.drawable.right_arrow_green);
                            right2.setBounds(0, 0, right2.getMinimumWidth(), right2.getMinimumHeight());
                            final Drawable right1 = context.getResources().getDrawable(R.drawable.right_arrow);
                            // The plain arrow takes the green arrow's size, so both arrows occupy
                            // the same space and row text doesn't shift when the highlight moves.
                            right1.setBounds(0, 0, right2.getMinimumWidth(), right2.getMinimumHeight());
                            if (btn.getId() == view.getId()) {
                                btn.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                                btn.setCompoundDrawables(null, null, right2, null);
                                btn.setBackground(ResourceUtils.getDrawable(R.drawable.bottm_line_bg));
                            } else {
                                btn.setTextColor(ResourceUtils.getColor(R.color.white));
                                btn.setCompoundDrawables(null, null, right1, null);
                                btn.setBackgroundResource(R.color.transparent);
                            }
                        }

                    }

                    public void onClick(View view) {
                        RequestManager loader;
                        // Highlighting happens before the GIF load, so the row changes even for
                        // ids that fall to the empty default case.
                        this.highlight(view);
                        int id = view.getId();
                        switch (id) {
                            case R.id.btn_1:
                                loader = AppFacade.getImageLoader(context);
                                int drawable1 = R.drawable.scan_book;

                                loader.load(Integer.valueOf(drawable1)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                                break;
                            case R.id.btn_2:
                            // btn_2 and btn_5 show the same GIF.
                            case R.id.btn_5:
                                loader = AppFacade.getImageLoader(context);
                                int drawable3 = R.drawable.im_guider;
                                loader.load(Integer.valueOf(drawable3)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                                break;
                            case R.id.btn_3:
                                loader = AppFacade.getImageLoader(context);
                                int drawable2 = R.drawable.diy_cartoon;
                                loader.load(Integer.valueOf(drawable2)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                                break;
                            case R.id.btn_4:
                                RequestManager gs1 = AppFacade.getImageLoader(context);
                                int drawable4 = R.drawable.dooba_listen;
                                gs1.load(Integer.valueOf(drawable4)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                                break;
                            default:
                        }

                    }
                };
                (btn1 = (TextView) dialog.findViewById(R.id.btn_1)).setText(String.format("查找%s能读的书", AppFacade.getEngine().getProductName()));
                btn1.setOnClickListener(li);
                dialog.findViewById(R.id.btn_2).setOnClickListener(li);
                dialog.findViewById(R.id.btn_3).setOnClickListener(li);
                ((TextView) dialog.findViewById(R.id.btn_4)).setText(String.format("给%s设置宝宝爱听的音频", AppFacade.getEngine().getProductName()));
                dialog.findViewById(R.id.btn_4).setOnClickListener(li);
                dialog.findViewById(R.id.btn_5).setOnClickListener(li);
                RequestManager gs = AppFacade.getImageLoader(context);
                int drawable = R.drawable.collect_list_guider;
                // The collect-list GIF is shown before any row is tapped; tapping a row replaces
                // it.
                gs.load(Integer.valueOf(drawable)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

                View cancle = dialog.findViewById(R.id.dialog_cancle);
                // Slides the close view from 50 dp above its place down to it over 1500 ms; the dp
                // value is converted to pixels for the current screen.
                TranslateAnimation t = new TranslateAnimation(0.0F, 0.0F, -AndroidUtil.dpToPx(context, 50.0F), 0.0F);
                cancle.setAnimation(t);
                t.setDuration(1500L);
                t.startNow();
                dialog.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Dismisses the dialog object directly rather than through
                        // dismissCustomDialog.
                        dialog.dismiss();
                        if (onDismiss != null) {
                            onDismiss.run();
                        }

                    }
                });
            }
        });
    }

    /**
     * The layout must contain tv_dialog_title, tv_msg, dialog_confirm and dialog_cancle. listener
     * is called without a null check, so callers must pass one; both callbacks always receive
     * false.
     */
    public void showMessageDialog(Context context, final String title, int layout, final String confirm, final String canclet, final String msg, final DialogHelper.ConfirmListener listener, final boolean cancel) {
        showCustomDialog(context, layout, cancel, new DialogHelper.DialogInitializer() {
            public void initView(CustomDialog d) {
                TextView titles = (TextView) d.findViewById(R.id.tv_dialog_title);
                // An empty or null title hides the title view instead of showing a blank line.
                if (!TextUtils.isEmpty(title)) {
                    titles.setVisibility(View.VISIBLE);
                    titles.setText(title);
                } else {
                    titles.setVisibility(View.GONE);
                }

                ((TextView) d.findViewById(R.id.tv_msg)).setText(msg);
                ((Button) d.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogHelper.this.dismissCustomDialog();
                        listener.onConfirm(false);
                    }
                });
                if (!TextUtils.isEmpty(confirm)) {
                    ((Button) d.findViewById(R.id.dialog_confirm)).setText(confirm);
                }

                ((Button) d.findViewById(R.id.dialog_cancle)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogHelper.this.dismissCustomDialog();
                        listener.onCancel(false);
                    }
                });
                // An empty cancel label hides the cancel button, leaving a single-button dialog.
                if (!TextUtils.isEmpty(canclet)) {
                    ((Button) d.findViewById(R.id.dialog_cancle)).setText(canclet);
                    d.findViewById(R.id.dialog_cancle).setVisibility(View.VISIBLE);
                } else {
                    d.findViewById(R.id.dialog_cancle).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Heading is confrimText, the confirm button is labelled cancelText, title becomes the message
     * body, and the cancel button is hidden because its label is null. The dialog cannot be closed
     * by tapping outside.
     */
    public void showConfirmDialog(Context context, String confrimText, final String cancelText, final String title, final DialogHelper.ConfirmListener listener) {
        showCheckDialog(context, confrimText, "", false, false, cancelText, (String) null, title, listener, false, false);
    }

    /**
     * Same mapping as showConfirmDialog, with the outside-tap behaviour taken from cancel.
     */
    public void showConfirmDialogWithFlag(Context context, String confrimText, final String cancelText, final String title, final DialogHelper.ConfirmListener listener, boolean cancel) {
        showCheckDialog(context, confrimText, "", false, false, cancelText, (String) null, title, listener, cancel, false);
    }

    /**
     * Heading confrimText, confirm label cancel, cancel-button label title, body confirmLevelText.
     * The checkbox is hidden and unchecked, so the listener always gets false.
     */
    public void showTwoButtonDialog(Context context, String confrimText, final String cancel, final String title, String confirmLevelText, final DialogHelper.ConfirmListener listener) {
        showCheckDialog(context, confrimText, "", false, false, cancel, title, confirmLevelText, listener, true, false);
    }

    public void showTwoButtonDialogWithFlag(Context context, String confrimText, final String cancel, final String title, String confirmLevelText, final DialogHelper.ConfirmListener listener, boolean flag) {
        showCheckDialog(context, confrimText, "", false, false, cancel, title, confirmLevelText, listener, true, flag);
    }

    /**
     * Heading confrimText, subheading title, confirm label checkBoxText, cancel label cancel, body
     * confirmLevelText.
     */
    public void showTitledDialog(Context context, String confrimText, final String title, String checkBoxText, final String cancel, final String confirmLevelText, final DialogHelper.ConfirmListener listener) {
        showCheckDialog(context, confrimText, title, false, false, checkBoxText, cancel, confirmLevelText, listener, true, false);
    }

    /**
     * Maps its text parameters by position, not by name: confrimText fills tv_dialog_title, and
     * title fills tv_dialog_confirm. cancel labels the confirm button and confirmLevelText labels
     * the cancel button, while checkBoxText fills the message. Each listener call receives the
     * checkbox state at tap time.
     */
    public void showCheckDialog(Context context, final String confrimText, final String title, final boolean checkBoxVisible, final boolean checked, final String cancel, final String confirmLevelText, final String checkBoxText, final DialogHelper.ConfirmListener listener, final boolean cacnelable, final boolean cancelWhite) {
        showCustomDialog(context, R.layout.dialog_check_layout, cacnelable, new DialogHelper.DialogInitializer() {
            public void initView(final CustomDialog d) {
                final TextView titles = (TextView) d.findViewById(R.id.tv_dialog_title);
                if (!TextUtils.isEmpty(confrimText)) {
                    titles.setVisibility(View.VISIBLE);
                    titles.setText(confrimText);
                } else {
                    titles.setVisibility(View.GONE);
                }

                // An empty title hides the subheading; the text is still set.
                d.findViewById(R.id.tv_dialog_confirm).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                ((TextView) d.findViewById(R.id.tv_dialog_confirm)).setText(title);
                final CheckBox box = (CheckBox) d.findViewById(R.id.checkBox2);
                box.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
                box.setChecked(checked);
                ((TextView) d.findViewById(R.id.tv_msg)).setText(checkBoxText);
                ((Button) d.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogHelper.this.dismissCustomDialog();
                        if (listener != null) {
                            listener.onConfirm(box.isChecked());
                        }

                    }
                });
                // An empty cancel string hides the confirm button entirely.
                if (!TextUtils.isEmpty(cancel)) {
                    ((Button) d.findViewById(R.id.dialog_confirm)).setText(cancel);
                } else {
                    d.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
                }

                ((Button) d.findViewById(R.id.dialog_cancle)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogHelper.this.dismissCustomDialog();
                        if (listener != null) {
                            listener.onCancel(box.isChecked());
                        }

                        if (checkBoxVisible) {
                            ToastUtil.setSoftInputVisible(false, box);
                        }

                    }
                });
                if (!TextUtils.isEmpty(confirmLevelText)) {
                    ((Button) d.findViewById(R.id.dialog_cancle)).setText(confirmLevelText);
                    d.findViewById(R.id.dialog_cancle).setVisibility(View.VISIBLE);
                } else {
                    d.findViewById(R.id.dialog_cancle).setVisibility(View.GONE);
                }

                // When both button labels are empty, the whole button row is hidden, so the dialog
                // can only be closed by outside tap when cancelable.
                if (TextUtils.isEmpty(confirmLevelText) && TextUtils.isEmpty(cancel)) {
                    d.findViewById(R.id.btn_layout).setVisibility(View.GONE);
                }

                // Both branches set the same background; cancelWhite only adds white text on the
                // cancel button.
                if (cancelWhite) {
                    d.findViewById(R.id.dialog_cancle).setBackgroundResource(R.drawable.custom_dialog_cancle);
                    ((Button) d.findViewById(R.id.dialog_cancle)).setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    d.findViewById(R.id.dialog_cancle).setBackgroundResource(R.drawable.custom_dialog_cancle);
                }

                box.setFocusable(true);
                box.requestFocus();
                // Focus is always requested on the checkbox, but the keyboard is touched only when
                // the checkbox is shown.
                if (checkBoxVisible) {
                    ToastUtil.setSoftInputVisible(box.isFocused(), box);
                }

            }
        });
    }

    /**
     * true uses the transparent style and false the non-translucent one, both with the same
     * progress layout. Because showAlertDialog keeps a dialog that is already showing, the style
     * applies only when none is visible.
     */
    public void showProgressDialogOrBar(Context context, boolean showProgress) {
        try {
            if (showProgress) {
                this.showProgressBar(context);
            } else {
                this.showAlertDialog(context, progressBarLayoutId, notTranslucentDialogStyle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Both buttons close the current dialog through the registry before calling the listener,
     * which may be null.
     */
    public void showPicSelectDialog(Context context, boolean cancelable, final DialogHelper.PicSelectListener listener) {
        this.showCustomDialog(context, R.layout.view_msg_select_pic, cancelable, new DialogHelper.DialogInitializer() {
            public void initView(CustomDialog d) {
                Button pics = (Button) d.findViewById(R.id.bn_select_pic_pics);
                Button camera = (Button) d.findViewById(R.id.bn_select_pic_camera);
                pics.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FragmentFactory.getRegistry().dismissCustomDialog();
                        if (listener != null) {
                            listener.onSelectPic();
                        }

                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FragmentFactory.getRegistry().dismissCustomDialog();
                        if (listener != null) {
                            listener.onTakePhoto();
                        }

                    }
                });
            }
        });
    }

    public void showProgressBarSafe(Context context) {
        try {
            this.showProgressBar(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Wraps showGifDialog in a second try/catch; exceptions are only printed.
     */
    public void showGifDialogSafe(Context context) {
        try {
            this.showGifDialog(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void dismissGifDialogSafe() {
        try {
            this.dismissGifDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Builds the GIF dialog once, loading the loading GIF into it through Glide. Later calls reuse
     * it and only show it when hidden, so repeated calls don't stack dialogs. The context is used
     * only at build time.
     */
    public void showGifDialog(Context context) {
        try {
            if (this.gifDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.view_msg_progress_gif, (ViewGroup) null);
                ImageView image = (ImageView) view.findViewById(R.id.gifid);
                RequestManager gs = Glide.with(context);
                int imgresId = R.drawable.loginloading;

                gs.load(Integer.valueOf(imgresId)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                this.gifDialog = new Dialog(context, R.style.GifDialog);
                this.gifDialog.setContentView(view);
                // Not cancelable, so only dismissGifDialog closes it.
                this.gifDialog.setCancelable(false);
            }

            if (this.gifDialog != null && !this.gifDialog.isShowing()) {
                this.gifDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void hideAlertDialogSafe() {
        try {
            this.hideAlertDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the opaque progress layout with the plain dialog style, under the same reuse rule as
     * showAlertDialog.
     */
    public void showUntransparentProgressBar(Context context) {
        this.showAlertDialog(context, R.layout.view_msg_progress_bar_untransparent, dialogStyle);
    }

    public interface PicSelectListener {
        void onSelectPic();
        void onTakePhoto();
    }

    public interface AlertDialogCallback {
        void onDialogCreated(CustomAlertDialog customAlertDialog);
    }

    /**
     * Receives the dialog after show(), when its content view exists, so findViewById works inside
     * initView.
     */
    public interface DialogInitializer {
        void initView(CustomDialog customDialog);
    }

    /**
     * The flag is the checkbox state when the button was tapped; callers that hide the checkbox
     * always receive false.
     */
    public interface ConfirmListener {
        void onConfirm(boolean checkBoxChecked);
        void onCancel(boolean checkBoxChecked);
    }

    public interface InputCallback {
        void onInput(String input);
    }

    /**
     * Inner class, so it exists only through a DialogHelper instance. The context is stored for
     * inflating the layout in onCreate, which runs on the first show().
     */
    public class CustomDialog extends Dialog {
        private int layoutId;
        private Context context;

        public CustomDialog(Context context, int style, int layoutId) {
            super(context, style);
            this.layoutId = layoutId;
            this.context = context;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View uiView = inflater.inflate(this.layoutId, (ViewGroup) null);
            // WRAP_CONTENT on both axes sizes the window to the layout unless the caller changes
            // the window attributes afterwards, as showInputDialog does.
            this.setContentView(uiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets its layout in onCreate after super.onCreate, so the layout replaces AlertDialog's
     * default content.
     */
    public class CustomAlertDialog extends AlertDialog {
        private int layoutId;

        public CustomAlertDialog(Context context, int style, int layoutId) {
            super(context, style);
            this.layoutId = layoutId;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(this.layoutId);
        }
    }
}
