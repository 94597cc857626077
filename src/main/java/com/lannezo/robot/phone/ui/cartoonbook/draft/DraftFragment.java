/*
 * Draft tab of the draft list: it queries audios with the DRAFT status and gives each row a submit
 * button, a delete button and a tap-to-record action. Submitting first checks that the recording
 * is complete, then moves the audio to the SUBSCRIBE status, removes the row and sends a
 * record-added message to the engine's group. Tapping a row remembers it in pendingAudio and opens
 * CartoonRecordActivity; the hosting activity later calls waitForUpload, and an UploadAudioEvent
 * arriving on the bus within three seconds rebuilds the list and opens the push dialog for that
 * remembered audio.
 */
package com.lannezo.robot.phone.ui.cartoonbook.draft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.util.Logger;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;


public class DraftFragment extends BaseDraftItemListFragment {


    /**
     * Audio of the row last tapped for recording; refreshList reads it to build the push dialog,
     * and it stays null until a row is tapped.
     */
    SearchAudioResult.Audio pendingAudio=null;

    /**
     * Sends only the status change; the submit button reaches this only after getCartoonEntity has
     * confirmed a full recording.
     */
    private void submitDraft(final MyListView.ViewHolder viewHolder, final SearchAudioResult.Audio audio) {

        cartoonManager.audioUpdate(audio.bookid, audio.audioid, audio.url, SearchAudioResult.Status.SUBSCRIBE.getType(),
                new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String task, Object data) {
                        onSuccess(task, (Response) data);
                    }

                    @Override
                    public void taskFail(String task, int errcoe, Object data) {
                        ToastUtil.show("提交失败");
                    }

                    public void onSuccess(String task, Response response) {
                        // A response that is not a success leaves the row in place with no
                        // message; only taskFail shows the failure toast.
                        if (response.isSuccess()) {
                            removeItem(viewHolder);
                            // The sync record carries the cartoon_record_add action with a null
                            // second argument, serialized to JSON and sent as a RecordCartoon
                            // custom message to the engine's current group id.
                            CartoonManager.SyncCartoonRecord syncCartoonRecord = new CartoonManager.SyncCartoonRecord("cartoon_record_add", null);
                            String json = JsonHelper.toJson(syncCartoonRecord);
                            IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, json, AppFacade.getEngine().getGroupId(), null);
                        }
                    }
                });
    }

    @Override
    protected int getAudioType() {
        return SearchAudioResult.Status.DRAFT.getType();
    }

    @Override
    protected void bindItem(final MyListView.ViewHolder viewHolder, final SearchAudioResult.Audio audio) {
        // Rows in this tab use the shared button as a submit button.
        viewHolder.tvBtn.setText("提交");
        viewHolder.tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the recording entity for this audio's url; only an entity whose
                // isFullRecord returns true is submitted, and any other result, including null,
                // shows a not-finished toast.
                cartoonManager.getCartoonEntity(audio.url, new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String task, Object data) {
                        onSuccess(task, (CartoonBookEntity) data);
                    }

                    @Override
                    public void taskFail(String task, int errcoe, Object data) {
                        ToastUtil.show("提交失败");
                    }

                    public void onSuccess(String task, CartoonBookEntity entity) {
                        if (entity != null && entity.isFullRecord()) {
                            submitDraft(viewHolder, audio);
                        } else {
                            ToastUtil.show("未录制完成，无法提交");
                        }
                    }
                });
            }
        });

        viewHolder.ivCartoonPlay.setImageResource(R.drawable.draft_cartoon_edit);
        // Tapping the row's content logs a statistics event with the book name, click time and
        // user phone, then stores the audio in pendingAudio and opens the recorder with its url,
        // audio id and book id.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String time = ToastUtil.formatTime(System.currentTimeMillis());
                String phone_number = AppFacade.getEngine().getUserPhone();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", audio.name);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone_number);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingFromDrafts", map);

                pendingAudio=audio;
                CartoonRecordActivity.startWithRange(getActivity(),audio.url,audio.audioid,audio.bookid);
            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is hidden on every path: after both success branches and in
                // taskFail.
                DialogHelper.getInstance().showProgressDialogOrBar(getActivity(), false);
                cartoonManager.audioDelete(audio.audioid, new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String task, Object data) {
                        onSuccess(task, (Response) data);
                    }

                    @Override
                    public void taskFail(String task, int errcoe, Object data) {
                        DialogHelper.getInstance().hideAlertDialogSafe();
                        ToastUtil.show("delete failed");
                    }

                    public void onSuccess(String task, Response response) {
                        if (response.isSuccess()) {
                            removeItem(viewHolder);
                        } else {
                            ToastUtil.show("删除失败，请稍后重试");
                        }
                        DialogHelper.getInstance().hideAlertDialogSafe();
                    }
                });
            }
        });
    }

    /**
     * True from waitForUpload until the three-second timeout or the next UploadAudioEvent clears
     * it; refreshList uses it to decide whether to open the push dialog.
     */
    boolean uploading=false;
    /**
     * Shows a progress bar and opens a 3000 ms window: if no upload event arrives in time, the
     * posted runnable clears the flag and hides the bar; if the event came first, the flag is
     * already false and the runnable does nothing.
     */
    public void waitForUpload()
    {
        Logger.debug("shareDialog","is already start upload ,please wait");
        uploading=true;
        DialogHelper.getInstance().showProgressBarSafe(getActivity());
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(uploading){
                    Logger.debug("shareDialog", "wait time out , will  stop wait");
                    uploading=false;
                    DialogHelper.getInstance().hideAlertDialogSafe();
                }
            }
        },3000L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registering on the engine bus here pairs with unregistering in onDestroyView, so
        // refreshList receives events only while the view exists.
        AppFacade.getEngine().getBus().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppFacade.getEngine().getBus().unregister(this);
    }

    @Subscribe
    public void refreshList(UploadAudioEvent event) {
        DialogHelper.getInstance().hideAlertDialogSafe();
        // Rebuilds the list wrapper and its page listener on the existing RecyclerView.
        setupList();
        // Only an event that arrives inside the waitForUpload window opens the dialog, built from
        // pendingAudio, which the row tap that opened the recorder has set.
        if(uploading){
            uploading=false;
            BookDetailResult bookDetailResult = new BookDetailResult(pendingAudio);
            DialogHelper.showPushRecordDialog(getActivity(), bookDetailResult, pendingAudio.image, event);
        }

        Logger.debug("shareDialog", "upload Sucess " + uploading + "  drafFragment");



    }

}
