/*
 * Shows published audios (the subscribe status) through the shared draft list base class, and lets
 * each row be sent, opened in the reader or revoked. A revoke goes to the cartoon manager. On a
 * successful response it sends a record-removal custom message to the engine's group, shows a
 * toast and drops the row. The fragment joins the engine bus in onCreateView and leaves it in
 * onDestroyView, so upload events reload the list only while the view exists.
 */
package com.lannezo.robot.phone.ui.cartoonbook.draft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonReaderActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonSender;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.squareup.otto.Subscribe;

/**
 * Lists published audios; each one can be revoked back to the draft box.
 */

public class RevokeDraftFragment extends BaseDraftItemListFragment {
    /**
     * Tells the base list which audio status to query: the subscribe status, which holds the
     * published items.
     */
    @Override protected int getAudioType() {
        return SearchAudioResult.Status.SUBSCRIBE.getType();
    }

    /**
     * Called by the base list for each row. It wires three click targets, and each listener
     * captures the final holder and audio so it acts on its own row.
     */
    @Override
    protected void bindItem(final MyListView.ViewHolder holder, final SearchAudioResult.Audio audio) {
        // The action button sends the audio, wrapped as a recommendation, through the shared
        // sender with the host activity.
        holder.tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CartoonSender.getInstance().sendCartoon(new BookRecommendResult.Recommend(audio), getActivity());
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the row opens the reader at the audio's url, passing 0 as the second
                // argument of the recommendation wrapper.
                CartoonReaderActivity.start(getContext(),audio.url,new AudioAuthorsResult.Recommend(audio,0));
            }
        });
        // The delete control gets a different label because on this list it revokes instead of
        // deleting.
        holder.tvDelete.setText("撤销");
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The revoke request is keyed by audio id, and taskOk casts its result to
                // Response.
                CartoonManager.getInstance(getContext()).audioRepeal(audio.audioid, new AppFacade.SimpleTaskListener() {
                    @Override public void taskOk(String id, Object result) {
                        onRepealSuccess(id, (Response) result);
                    }

                    public void onRepealSuccess(String id, Response response){
                        // Only a successful response changes anything.
                        if(response.isSuccess()){
                            // Other members of the group learn of the removal through a
                            // RecordCartoon custom message. Its JSON carries the audio name, and
                            // it goes to the engine's current group id.
                            CartoonManager.SyncCartoonRecord syncCartoonRecord = new CartoonManager.SyncCartoonRecord("cartoon_record_remove", audio.name);
                            String jsonMsg = JsonHelper.toJson(syncCartoonRecord);
                            IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, jsonMsg, AppFacade.getEngine().getGroupId(), null);
                            ToastUtil.show("撤销成功,请在草稿箱查看");
                            // The row is removed locally instead of reloading the whole list.
                            removeItem(holder);
                        }

                    }


                    @Override public void taskFail(String id, int errorCode, Object result) {

                    }
                });
            }
        });
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the base view is built so refreshList can receive events. This is
        // paired with the unregister in onDestroyView.
        AppFacade.getEngine().getBus().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        AppFacade.getEngine().getBus().unregister(this);
    }

    /**
     * Any upload event reloads the list from scratch through the base class.
     */
    @Subscribe public void refreshList(UploadAudioEvent event){
        setupList();
    }
}
