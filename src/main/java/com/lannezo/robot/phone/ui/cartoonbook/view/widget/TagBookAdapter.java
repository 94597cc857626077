/*
 * Binds each tag string to a TextView and colours the one at selectedPosition. A tap records the
 * new position, rebinds all rows and then calls the listener. setTags and setSelectedPosition let
 * the owner change the list or the selection from outside, and both redraw every row.
 */
package com.lannezo.robot.phone.ui.cartoonbook.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.List;

/**
 * Row of sub tags under the main tag picker. The selected tag is drawn in the tag colour; a tap
 * selects the tag and tells the listener its position.
 */
public class TagBookAdapter extends RecyclerView.Adapter<TagBookAdapter.TagHolder> {

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    private final Context context;
    private List<String> tags;
    /**
     * Starts at 0, so the first tag shows as selected until told otherwise; setTags does not reset
     * it.
     */
    private int selectedPosition = 0;
    private OnTagClickListener onTagClickListener;

    public TagBookAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sub_tag_book, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, int position) {
        holder.tagText.setText(tags.get(position));
        holder.tagText.setTextColor(ResourceUtils.getColor(position == selectedPosition ? R.color.book_tags : R.color.dark_gray));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because the bind-time position may be stale; NO_POSITION means
                // the row is leaving the list.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is updated before the listener runs, so the new highlight is
                // already set when it is called.
                setSelectedPosition(clicked);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tags.
        return tags == null ? 0 : tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tagText;

        TagHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tv_sub_tag);
        }
    }
}
