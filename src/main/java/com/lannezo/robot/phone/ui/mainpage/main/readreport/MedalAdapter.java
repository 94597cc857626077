/*
 * Displays medal entries as two kinds of rows: entries named "title" become section headers
 * showing their type text, and every other entry becomes a medal row with its name and an image.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the same list position.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.group.MedalResult;
import com.lannezo.robot.phone.core.AppFacade;

import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Kept by reference rather than copied, so later changes to the caller's list are what the
     * adapter reads; it must be non-null because getItemCount reads its size.
     */
    private List<MedalResult.MedalsBean> medals ;
    private LayoutInflater inflater;
    private Context context;

    public MedalAdapter(List<MedalResult.MedalsBean> medals, Context context) {
        this.medals = medals;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every entry needs a non-null name, since switching on a null String throws
        // NullPointerException; only the exact name "title" yields 1001.
        switch (medals.get(position).name){
            case "title":
                return 1001;
        }
    return 1002;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the position keeps each cast below matched to the holder class
        // that onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case 1001:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.tag.setText( medals.get(position).type);
                break;
            case 1002:
                MedalViewHolder  holder1 = (MedalViewHolder) holder;
                holder1.name.setText( medals.get(position).name);
                // Earned medals load image + ".png" and the others image + "_ready.png"; for an
                // image value of "m1" that is "m1.png" or "m1_ready.png".
                AppFacade.getImageLoader(context).load(medals.get(position).image+(medals.get(position).isget?".png":"_ready.png")).into(holder1.image);
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1001 falls through to the medal layout.
        if(viewType==1001){
            View view = inflater.inflate(R.layout.item_medal_title,parent,false);
            return new TitleViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_my_medal,parent,false);
        return new MedalViewHolder(view);

    }

    class TitleViewHolder extends RecyclerView.ViewHolder{

        TextView tag ;
        public TitleViewHolder(View itemView) {
            super(itemView);
            tag = (TextView) itemView.findViewById(R.id.tv_book_tag);
        }
    }


    class MedalViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView name ;

        public MedalViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img_item);
            name = (TextView) itemView.findViewById(R.id.tv_name_item);
        }
    }





}
