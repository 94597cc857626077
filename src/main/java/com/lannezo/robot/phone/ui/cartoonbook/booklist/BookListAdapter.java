/*
 * Renders each BookInfo from the presenter as a row with a rounded cover image, name, brief text
 * and a run of tag labels, and opens the book's detail screen on tap. The adapter keeps no list of
 * its own: getItemCount and each bind read presenter.getBooks() at call time. That is why the
 * fragment's notifyDataSetChanged after a presenter update is enough to show new data.
 * BookViewHolder looks up the row's child views once and fills them per position.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.booklist.BookInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.decor.CommandLabelView;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.fragment.listener.ListenerHolder;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BookListAdapter extends RecyclerView.Adapter {

    private final Context context;

    private final BookListPresenter presenter;

    public BookListAdapter(Context context, ListenerHolder listener) {
        this.context = context;
        // The cast fails unless the holder passed in is a BookListPresenter; the fragment passes
        // the one from getPresenter.
        this.presenter = (BookListPresenter)listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookHolder((BookViewHolder)holder, position);
    }

    public BookViewHolder createBookHolder(ViewGroup parent, int viewType) {
        View headView = View.inflate(context, R.layout.item_cartoon_list, null);
        BookViewHolder vh = new BookViewHolder(headView);
        return vh;
    }

    public void bindBookHolder(BookViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // If no result is held yet, getBooks loads the cached or placeholder result first, so this
        // call can read preferences on the UI thread.
        return presenter.getBooks().size();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;

        private final TextView nameView;
        private final TextView briefView;
        private final TagsContainerLayout tagsLayout;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverImage = findView(R.id.iv_img_item);
            nameView = findView(R.id.tv_name_item);
            briefView = findView(R.id.tv_name_item_1);
            tagsLayout = findView(R.id.ll_tags_list);
        }

        private void addTags(TagsContainerLayout tagsLayout, String tagstr) {
            // One LayoutParams instance with a 5dp right margin is shared by every label in the
            // row to space them apart.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int rmargin = (int) ResourceUtils.getDimension(R.dimen.dimen_5dp);
            lparams.setMargins(0,0,rmargin,0);



            // Cleared first because holders are recycled. Without this a row would keep the
            // previous book's tags, and an empty tag string leaves the row with none.
            tagsLayout.removeAllViews();
            if (TextUtils.isEmpty(tagstr)) {
                return;
            }
            // Tags are comma-separated, so "a,b" gives two labels; an empty piece between two
            // commas still becomes an empty label.
            String[] tags = tagstr.split(",");
            if (tags.length <= 0) {
                return;
            }
            for (String tag : tags) {
                CommandLabelView label = new CommandLabelView(context);
                label.setText(tag);
                tagsLayout.addView(label);
                label.setLayoutParams(lparams);
            }
        }

        public void bind(int position) {
            // Fetched on each bind rather than stored, so the row shows whatever result the
            // presenter holds at that moment.
            BookInfo book = presenter.getBooks().get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder books from the presenter's defaults carry bookid -1, so tapping
                    // a row before real data arrives does nothing.
                    if (book.bookid <= -1) {
                        return;
                    }
                    CartoonDetailActivity.startDetailWithSource(context, book.bookid, book.image, "");
                }
            });
            loadImage(book.image);
            nameView.setText(book.name);
            briefView.setText(book.briefintro);
            addTags(tagsLayout, book.tags);
        }

        public void loadImage(String url) {

            // Appends the fixed query suffix built here to the URL. It shows a placeholder while
            // loading and an error drawable on failure, then centre-crops the image and rounds its
            // corners with radius 5 and margin 0.
            AppFacade.getImageLoader(context)
                    .load(url + "?imageView2/0/w/" + 120)
                    .crossFade()
                    .placeholder(R.drawable.bg_cartoon_book_loading)
                    .error(R.drawable.error)
                    .centerCrop()
                    .bitmapTransform(new Transformation[] {new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),5,0)})
                    .into(coverImage);
        }

        protected final <T extends View> T findView(int id) {
            try {
                // The unchecked cast lets callers assign straight to any View subtype. A
                // ClassCastException caught here is logged under the BookList tag and rethrown, so
                // a bad id or type still fails the row.
                return (T)itemView.findViewById(id);
            } catch (ClassCastException ex) {
                BookListLogger.getInstance().info("找不到你所需要的View或者你的View类型错误:\n" + ex);
                throw ex;
            }
        }
    }
}
