/*
 * Shows the books of two ISBN scan results in a three-column grid, lets the user tick which ones
 * to add, and sends the ticked ids in one batch add request. start passes both results as
 * serializable extras; onCreate binds the views, builds the grid wrapper, loads the book lists,
 * schedules a one-time guide tip and installs the select-all listener. Each book's confirmAdd flag
 * holds the selection. selectedCount, itemToggled and firstItemView are shared by the select-all
 * listener, bindItem and toggleBook. A tap on a cell goes to toggleBook, which flips that book and
 * refreshes the grid; bindItem then recounts the total and updates the box.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookShelfActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import h.a.a.a_2;
import h.a.a.b.c_2;

import java.util.List;

public class ConfirmScanResultActivity extends StatActivity{
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView list;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView right;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_select_book)
    TextView selectSum;
    @Bind(R.id.cb_select_all)
    CheckBox checkBoxSelect;
    IsbnBookResult firstResult,secondResult;
    MyRecyclerViewWraper bookGridWrapper;
    a_2 tipDialog;
    View firstItemView;
    IsbnBookResult.Book firstBook;
    // set while a single book is toggled, so the "select all" listener does not reset every book
    boolean itemToggled = false;
    int selectedCount = 0;

    /**
     * Launches for result with request code 1001, the same code onActivityResult below reacts to
     * by returning RESULT_OK.
     */
    public static void start(Activity activity,IsbnBookResult result1,IsbnBookResult result2){
        Intent intent = new Intent(activity, ConfirmScanResultActivity.class);
        AndroidUtil.putSerializableParam1(intent, result1);
        AndroidUtil.putSerializableParam2(intent, result2);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_scan);
        // Binding must come first because initViews writes to title, right and list. initViews
        // must run before initData, which uses bookGridWrapper.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initData() {
        firstResult = (IsbnBookResult) AndroidUtil.getSerializableParam1(this);
        secondResult = (IsbnBookResult) AndroidUtil.getSerializableParam2(this);

        bookGridWrapper.replacePage(firstResult.booklist);
        bookGridWrapper.replacePage(secondResult.booklist);

        // The tip is posted after 100 ms and anchors to firstItemView, which bindItem sets when
        // row 0 is bound.
        showKnownTip();

        // Rows are re-bound after a bulk change, and each selected book's bind recounts
        // selectedCount, so the count shows zero here until then.
        checkBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<IsbnBookResult.Book> list = bookGridWrapper.getAdapter().getItems();
                // toggleBook sets itemToggled before it unchecks the box, so a single tap skips
                // this loop and leaves the other books as they are. Any other change of the box
                // copies its state onto every book.
                if (!itemToggled) {
                    for (IsbnBookResult.Book book : list) {
                        book.confirmAdd = isChecked;
                    }
                    selectedCount = 0;
                    selectSum.setText(String.format("已选择%s本书", selectedCount + ""));
                    bookGridWrapper.appendItems(null);
                }
                itemToggled = false;
            }
        });
        // If this changes the box's state, the listener runs with itemToggled false, so every book
        // starts selected.
        checkBoxSelect.setChecked(true);
    }

    private void initViews() {
        title.setText("添加绘本");
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.finish_add);
        bookGridWrapper = new MyRecyclerViewWraper(this, list, new GridLayoutManager(this,3));
    }


    public void showKnownTip(){
        // The guide is marked as shown before the tip is displayed, so later visits return early
        // even if this tip is never dismissed.
        if (AppFacade.getEngine().isShowGuider(this, "ConfirmScanResultActivity")) {
            return ;
        }
        AppFacade.getEngine().setShowGuider(this, "ConfirmScanResultActivity");

        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(ConfirmScanResultActivity.this).inflate(R.layout.info_known3, null);
                // Measuring with UNSPECIFIED gives the tip layout its natural width, which the
                // centering offset below needs.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = view.getMeasuredWidth();

                int width2 = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

                // The value passed with the anchor is the left offset that centers the tip: a 1080
                // px wide screen and a 600 px wide tip give (1080 - 600) / 2 = 240.
                tipDialog =  new a_2(ConfirmScanResultActivity.this)
                        .b(false)
                        .a(true)
                        .e()
                        .a(firstItemView, R.layout.info_known3, new c_2((width2 - width) / 2), new h.a.a.c.c_2());
                tipDialog.h();
            }
        }, 100L);
    }

    /**
     * Requires tipDialog to have been created by showKnownTip's delayed runnable.
     */
    public void clickKnown(View view){
        if (tipDialog.c()) {
            if (tipDialog.f()) {
                tipDialog.g();
                return;
            }
        }
        tipDialog.i();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1001 closes this screen with RESULT_OK, whatever resultCode the
        // started screen returned.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void rightBtn(){
        // Joins the ids of the selected books with commas: with ids 12 and 7 both selected the
        // string is "12,7", and with none selected it is empty.
        StringBuffer bu = new StringBuffer();
        // Only firstResult's books are checked for confirmAdd; secondResult's list is passed whole
        // to batchAddBook.
        for (IsbnBookResult.Book book : firstResult.booklist) {
            if (book.confirmAdd) {
                if (bu.length() > 0) {
                    bu.append(",");
                }
                bu.append(book.bookid);
            }
        }

        UserManager.getInstance().batchAddBook(bu.toString(), secondResult.booklist, new AppFacade.SimpleTaskListener<Response>() {
            @Override
            public void taskOk(String tag, Response response) {
                // A response that arrives but is not a success shows the failure toast; taskFail
                // leaves the screen unchanged.
                if (response.isSuccess()) {
                    ToastUtil.show("成功");
                    BookShelfActivity.start(ConfirmScanResultActivity.this);
                } else {
                    ToastUtil.show("失败");
                }
            }

            @Override
            public void taskFail(String tag, int err, Object response) {

            }
        });
    }

    /**
     * Grid wrapper whose bindItem keeps the selection count, the select-all box and each cell's
     * overlay in step with the books' confirmAdd flags.
     */
    public class MyRecyclerViewWraper extends RecyclerViewWrapper<IsbnBookResult.Book>{

        public MyRecyclerViewWraper(Context ctx, RecyclerView rcv, RecyclerView.LayoutManager layoutManager) {
            super(ctx, rcv, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_scan, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final IsbnBookResult.Book book) {
            ViewHolder vh = (ViewHolder) holder;

            // Records row 0's view and book; showKnownTip anchors the guide tip to this view.
            if (vh.getAdapterPosition() == 0) {
                firstItemView = vh.itemView;
                firstBook = book;
            }

            vh.trab_layout.setVisibility(View.GONE);
            loadThumbnail(book.image, vh.ivImgItem, R.drawable.bg_cartoon_real_demo);
            // selectedCount is recounted from all books on each bind of a selected book.
            if (book.confirmAdd) {
                selectedCount = 0;
                for (IsbnBookResult.Book item : bookGridWrapper.getAdapter().getItems()) {
                    if (item.confirmAdd) {
                        selectedCount++;
                    }
                }
                selectSum.setText(String.format("已选择%s本书", selectedCount + ""));
                // When every book is selected the box is checked. If it was unchecked, this runs
                // the select-all listener, which sets every flag to true, and here they already
                // are.
                if (bookGridWrapper.getAdapter().getItemCount() == selectedCount) {
                    checkBoxSelect.setChecked(true);
                }
            }
            // Cleared on every bind, so a later change of the box that does not come from
            // toggleBook is handled as a bulk change.
            itemToggled = false;
            vh.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBook(book);
                }
            });
            vh.tvNameItem.setText(TextUtils.isEmpty(book.name) ? "" : book.name);
            // Unselected books show the overlay and selected ones hide it, so the overlay marks
            // what will not be added.
            vh.trab_layout.setVisibility(book.confirmAdd ? View.GONE :View.VISIBLE);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.fra_tran_bg)
            FrameLayout trab_layout;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the three holder fields through the generated holder binder.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Flips one book's flag without touching the others. With five books all selected, tapping one
     * clears its flag, unchecks the box without resetting the rest, and once the rows are bound
     * again the label shows four.
     */
    public void toggleBook(IsbnBookResult.Book book){
        itemToggled = true;
        book.confirmAdd = !book.confirmAdd;
        selectedCount = 0;

        // If the box is already unchecked, no listener runs, and itemToggled stays true until the
        // next bindItem clears it.
        checkBoxSelect.setChecked(false);

        selectSum.setText(String.format("已选择%s本书", selectedCount + ""));
        bookGridWrapper.appendItems(null);
    }
}
