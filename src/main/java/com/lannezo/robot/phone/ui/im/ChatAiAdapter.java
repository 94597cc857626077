/*
 * Shows a flat list of chat text entries in a RecyclerView, one bubble row per entry.
 * getItemViewType maps each entry's sender type to a code: 6 for baby, 5 for numen, 100 for
 * anything else. onCreateViewHolder inflates one layout per code, and onBindViewHolder derives the
 * code again and lets the holder fill the row. setMessages and setChatMsg replace the whole list
 * without notifying the RecyclerView, so callers call notifyDataSetChanged themselves.
 */
package com.lannezo.robot.phone.ui.im;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.im.view.AnimImageView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.List;

class ChatAiAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Stays null until a setter runs; getItemCount reports 0 for null, so an unset adapter shows
     * an empty list.
     */
    private List<ChatMsg.ChatInfoText> messages;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        @Bind({R.id.tv_duration})
        TextView tv_duration;
        @Bind({R.id.iv_icon})
        ImageView iv_icon;
        @Bind({R.id.unread_spot})
        ImageView unread_spot;
        @Bind({R.id.resend_spot})
        ImageView resend_spot;
        @Bind({R.id.tv_nick_name})
        TextView tv_nick;
        @Bind({R.id.tv_top})
        TextView tv_top;
        @Bind({R.id.tv_text})
        TextView tvText;
        @Bind({R.id.av_voice})
        AnimImageView av_voice;
        @Bind({R.id.msg_container})
        LinearLayout msg_container;
        /**
         * The same pattern renders the timestamp and is passed to TimeFormatUtils along with the
         * rendered text, so the two calls always agree on the format.
         */
        private String timePattern = "yyyy.MM.dd  HH:mm:ss";

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private String formatTimestamp(ChatMsg.ChatInfoText message) {
            // DateFormat.format reads message.timestamp as epoch milliseconds before the text is
            // turned into a relative time.
            return TimeFormatUtils.formatRelativeTime((String) DateFormat.format(timePattern, message.timestamp), timePattern);
        }

        private void loadAvatar() {
            // Fallback avatar when the image load fails: sex 0 gives the girl head, any other
            // value the boy head.
            int sexA = AppFacade.getAccountManager().getBabyInfo().sex == 0 ? R.drawable.ic_head_girl : R.drawable.ic_head_boy;
            // Loads the baby's image URL with a query suffix appended, shows a loading placeholder
            // meanwhile, and crops the result to a circle before putting it in iv_icon.
            AppFacade.getImageLoader(getActivity()).load(AppFacade.getAccountManager().getBabyInfo().image + "?imageView2/0/w/120").crossFade().placeholder(R.drawable.img_loading).error(sexA).centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())}).into(iv_icon);
        }

        /**
         * Type 6 rows get the baby bubble and the loaded avatar; every other type gets the AI
         * bubble and a fixed head icon.
         */
        public void bind(ChatMsg.ChatInfoText message, int i, int type) {
            switch (type) {
                case 6:
                    msg_container.setBackgroundResource(R.drawable.baby_bubble);
                    loadAvatar();
                    break;
                default:
                    iv_icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.message_list_heard));
                    msg_container.setBackgroundResource(R.drawable.chat_ai_bubble);
                    break;
            }
            // Holders are recycled, so every bind sets each view's visibility again instead of
            // relying on the layout (8 is View.GONE, 0 is View.VISIBLE).
            resend_spot.setVisibility(8);
            unread_spot.setVisibility(8);
            // The time header appears only for a positive timestamp. Zero or negative values hide
            // it, so a run of entries shows a single header.
            if (message.timestamp > 0) {
                tv_top.setVisibility(0);
                tv_top.setText(formatTimestamp(message));
            } else {
                tv_top.setVisibility(8);
            }
            // Voice and duration views are hidden, so each row shows text only.
            av_voice.setVisibility(8);
            tvText.setVisibility(0);
            tv_duration.setVisibility(8);
            tvText.setText(message.text);
        }
    }

    public ChatAiAdapter(Activity activity) {
        this.activity = activity;
    }

    // 6 = baby message, 5 = numen message, 100 = unknown
    private int getViewTypeOf(ChatMsg.ChatInfoText message) {
        switch (message.type) {
            case baby:
                return 6;
            case numen:
                return 5;
            default:
                return 100;
        }
    }

    private List<ChatMsg.ChatInfoText> getMessages() {
        return this.messages;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Fails if the list is null or the position is outside it.
     */
    public ChatMsg.ChatInfoText getMessage(int position) {
        return getMessages().get(position);
    }

    /**
     * Code 5 inflates the right audio layout, code 6 the left one, and any other code (100) the
     * unknown layout. No parent is passed, so the row is inflated without the RecyclerView's
     * layout params.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 5:
                return new MessageViewHolder(View.inflate(getActivity(), R.layout.item_msg_right_audio_layout, null));
            case 6:
                return new MessageViewHolder(View.inflate(getActivity(), R.layout.item_msg_left_audio_layout, null));
            default:
                return new MessageViewHolder(View.inflate(getActivity(), R.layout.item_msg_unknown_layout, null));
        }
    }

    /**
     * Replaces the list with chatMsg.info; the RecyclerView is not notified here.
     */
    public void setChatMsg(ChatMsg chatMsg) {
        messages = chatMsg.info;
    }

    /**
     * Entries whose code is neither 5 nor 6 return before binding, so rows in the unknown layout
     * are never filled in.
     */
    public void bindViewHolder(MessageViewHolder holder, int position) {
        ChatMsg.ChatInfoText message = getMessage(position);
        int viewType;
        switch (getViewTypeOf(message)) {
            case 5:
                viewType = 5;
                break;
            case 6:
                viewType = 6;
                break;
            default:
                return;
        }
        holder.bind(message, position, viewType);
    }

    public void setMessages(List<ChatMsg.ChatInfoText> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        if (this.messages == null) {
            return 0;
        }
        return this.messages.size();
    }

    /**
     * RecyclerView passes this code to onCreateViewHolder and reuses holders only among rows with
     * the same code.
     */
    @Override
    public int getItemViewType(int position) {
        return getViewTypeOf(getMessage(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a MessageViewHolder, so this cast holds.
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }
}
