/*
 * Lets the user pick a delivery address and submit a request for one book passed in the launching
 * intent. onCreate binds views, builds the adapter and loads addresses; the loaded list always
 * ends with a synthetic add-address entry, and the first real address starts as the selection.
 * Tapping a row changes selectedAddress, which bindItem compares against to choose each row's
 * icon. submit confirms through a two-button dialog before sending the chosen address and book,
 * and an OK result under request code 1001 reloads the list.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.AddressResult.Addresss;
import com.lannezo.robot.app.appbean.cartoon.ApplyCartoonAction.ApplyCartoon;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdressActivity extends StatActivity {
    @Bind(R.id.title_bar_baselist)
    View titleLayout;

    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.listView)
    SwipeMenuRecyclerView list;

    @Bind(R.id.submit_add)
    TextView submitBtn;


    /**
     * Starts as an empty Addresss from the constructor rather than null, so bindItem's equals call
     * has a receiver before any load finishes; it is replaced by the first loaded address or by a
     * tapped row.
     */
    Addresss selectedAddress;
    AddressAdapter adapter;
    /**
     * Refers to the loaded list, to which the add-address entry is appended, so its size is one
     * more than the number of real addresses.
     */
    List<Addresss> addresses;

    public ConfirmAdressActivity() {
        selectedAddress = new Addresss();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view fields after the superclass teardown.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before initViews uses them, and initViews creates the
        // adapter that loadAddresses clears first.
        setContentView(R.layout.fragment_swipe_item_list);
        ButterKnife.bind(this);
        initViews();
        loadAddresses();
    }

    private void loadAddresses() {
        // Clears the rows before fetching, so a reload after editing starts from an empty list
        // rather than one still showing old entries.
        adapter.clearItems();
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().getUserAddress(new AppFacade.SimpleTaskListener() {
            public void onTaskSuccess(String tag, Response<AddressResult> response) {
                if (response.isSuccess() && response.result != null) {
                    // Only a non-empty list changes the selection; with none, selectedAddress
                    // keeps its previous value, which on the first load is the empty placeholder.
                    if (response.result != null && response.result.addresss != null && !response.result.addresss.isEmpty()) {
                        selectedAddress = response.result.addresss.get(0);
                    }
                    // trailing item that opens the add-address screen
                    Addresss newAddress = new Addresss();
                    newAddress.AddAddress = true;

                    // A null list from the server is replaced with an empty one so the add-address
                    // entry can still be appended; for example, zero addresses give a one-item
                    // list holding only that entry.
                    if (response.result.addresss == null) {
                        response.result.addresss = new ArrayList<>();
                    }
                    addresses = response.result.addresss;
                    response.result.addresss.add(newAddress);
                    // The list reaches the adapter with the add-address entry last;
                    // enableNoMoreData is called because the whole list arrives in this one
                    // response.
                    adapter.updateFooterItems(response.result.addresss, true);
                    adapter.enableNoMoreData();
                    adapter.reload();
                } else {
                    // A failed or result-less response closes the screen, whereas a network
                    // failure in taskFail keeps it open with only a toast.
                    ToastUtil.show("服务器异常,请稍后重试");
                    finish();
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskFail(String tag, int code, Object data) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常,请稍后重试");
            }

            @Override
            public void taskOk(String tag, Object data) {
                // Casts the raw payload to Response so that onTaskSuccess handles every success.
                onTaskSuccess(tag, (Response) data);
            }
        });
    }

    private void initViews() {
        submitBtn.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        title.setText("选择收货地址");

        // The adapter gets the swipe list and a vertical linear layout manager; both swipe-menu
        // interpolators bounce when a row opens or closes.
        adapter = new AddressAdapter(this, list, new LinearLayoutManager(this));
        list.setCloseInterpolator(new BounceInterpolator());
        list.setOpenInterpolator(new BounceInterpolator());
    }


    @OnClick(R.id.submit_add)
    public void submit() {
        // Once loaded, addresses always carries the add-address entry, so a size of one or less
        // means no real address. For example, two saved addresses give size 3 and pass, while none
        // gives size 1 and stops here. A null list means no load has succeeded yet.
        if (selectedAddress == null || addresses == null || addresses.size() <= 1) {
            ToastUtil.show("还没有收货地址呢,快去添加一个吧");
            return;
        }
        // The book and its type come from the intent extras written by start.
        final InvitecodeInfoResult.BookList book = (InvitecodeInfoResult.BookList) AndroidUtil.getSerializableParam1(this);
        final List<ApplyCartoon> applyList = new ArrayList<>();
        // Exactly one book is requested, built from its name and id, the literal 1 and the int
        // extra stored by start.
        applyList.add(new ApplyCartoon(book.name, book.bookid, 1, AndroidUtil.getIntParam1(this)));
        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this, "提示", "确认领取", "返回修改",
                "确认收货地址和联系方式，提交后无法修改", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean rememberSelection) {
                        // Sends the current selection's receiver, phone, province, city, area and
                        // detail with the one-book list. Only a successful response sets RESULT_OK
                        // and closes the screen, so the caller learns of the request in its
                        // onActivityResult for code 1001.
                        CartoonManager.getInstance().applybooks(selectedAddress.receiver,
                                selectedAddress.mobile, selectedAddress.province, selectedAddress.city,
                                selectedAddress.area, selectedAddress.detail, applyList, new AppFacade.SimpleTaskListener() {

                                    public void onTaskSuccess(String tag, Response data) {
                                        if (data.isSuccess()) {
                                            ToastUtil.show("申请成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            ToastUtil.show("服务器异常,请重试");
                                        }
                                    }

                                    @Override
                                    public void taskFail(String tag, int code, Object data) {
                                        ToastUtil.show("网络异常,请重试");
                                    }

                                    @Override
                                    public void taskOk(String tag, Object data) {
                                        onTaskSuccess(tag, (Response) data);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(boolean rememberSelection) {

                    }
                }, true);
    }

    /**
     * Stores the book and type as intent extras, which submit reads back, and starts the screen
     * for a result with request code 1001.
     */
    public static void start(Activity activity, InvitecodeInfoResult.BookList book, int bookType) {
        Intent intent = new Intent(activity, ConfirmAdressActivity.class);
        AndroidUtil.putSerializableParam1(intent, book);
        AndroidUtil.putIntParam1(intent, bookType);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only an OK result under code 1001 reloads the addresses; any other result leaves the
            // list as it is.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    loadAddresses();
                }
                break;
        }

    }

    /**
     * Adapter over the loaded addresses; each row is either the add-address entry or a real
     * address with edit, delete and select actions.
     */
    public class AddressAdapter extends RecyclerViewWrapper<Addresss> {

        public AddressAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
            super(context, recyclerView, manager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_swipe_address_view, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final Addresss item) {
            final AddressViewHolder vh = (AddressViewHolder) holder;
            // The add-address entry shows only its own layout and returns early, so none of the
            // address listeners below are attached to it. Tapping it opens the edit screen with no
            // address, which starts a new one.
            if (item.AddAddress) {
                vh.addNewLayout.setVisibility(View.VISIBLE);
                vh.userAddressLayout.setVisibility(View.GONE);
                vh.addNewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditUserAddressActivity.start(ConfirmAdressActivity.this, null);
                    }
                });
                return;
            } else {
                vh.deleteText.setText("删除");
                vh.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes on the server first and removes the row only when the response
                        // reports success; a failed or unsuccessful call leaves the row in place
                        // with a toast.
                        UserManager.getInstance().delUserAdress(item.id, new AppFacade.SimpleTaskListener() {
                            public void onTaskSuccess(String tag, Response data) {
                                if (data.isSuccess()) {
                                    AddressAdapter.this.removeItem(vh);
                                    ToastUtil.show("删除成功");
                                } else {
                                    ToastUtil.show("删除失败,请重试");
                                }
                            }

                            @Override
                            public void taskFail(String tag, int code, Object data) {
                                ToastUtil.show("删除失败,请重试");
                            }

                            @Override
                            public void taskOk(String tag, Object data) {
                                onTaskSuccess(tag, (Response) data);
                            }
                        });
                    }
                });
            }
            vh.userAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row makes its item the selection that submit sends; appendItems is
                    // then called with null, adding no items.
                    ConfirmAdressActivity.this.selectedAddress = item;
                    AddressAdapter.this.appendItems(null);
                }
            });
            vh.addNewLayout.setVisibility(View.GONE);
            vh.userAddressLayout.setVisibility(View.VISIBLE);
            vh.nameText.setText(item.receiver);
            // Every real row shows this icon; equals against selectedAddress decides whether it
            // gets the current-address drawable or the normal one.
            vh.curAddressIcon.setVisibility(View.VISIBLE);
            if (ConfirmAdressActivity.this.selectedAddress.equals(item)) {
                AppFacade.getImageLoader(context).load(Integer.valueOf(R.drawable.cur_address)).into(vh.curAddressIcon);
            } else {
                AppFacade.getImageLoader(context).load(Integer.valueOf(R.drawable.normal_addrss)).into(vh.curAddressIcon);
            }
            vh.telText.setText(item.mobile);
            // The address line joins province, city, area and detail with no separators between
            // them.
            vh.addressText.setText(item.province + item.city + item.area + item.detail);
            vh.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing passes this row's item to the edit screen, unlike the add-address
                    // entry, which passes null.
                    EditUserAddressActivity.start(ConfirmAdressActivity.this, item);
                }
            });
        }

        /**
         * Removes the holder's row from the activity's adapter and then notifies the RecyclerView,
         * reading the holder's adapter position separately for each of the two calls.
         */
        protected void removeItem(AddressViewHolder holder) {
            ConfirmAdressActivity.this.adapter.removeItem(holder.getAdapterPosition());
            ConfirmAdressActivity.this.adapter.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
        }

        /**
         * Holds the views of one row layout that contains both the add-address and the address
         * sublayouts; bindItem shows one of them and hides the other.
         */
        class AddressViewHolder extends RecyclerView.ViewHolder {
            TextView addressText;
            TextView telText;
            TextView nameText;
            ImageView editIcon;
            ImageView curAddressIcon;

            RelativeLayout addNewLayout;
            RelativeLayout userAddressLayout;
            ImageView deleteIcon;
            TextView deleteText;

            public AddressViewHolder(View itemView) {
                super(itemView);
                addressText = (TextView) itemView.findViewById(R.id.tv_user_address);
                telText = (TextView) itemView.findViewById(R.id.tv_user_tel);
                nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
                editIcon = (ImageView) itemView.findViewById(R.id.iv_edit_address);
                curAddressIcon = (ImageView) itemView.findViewById(R.id.iv_cur_address);
                addNewLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add_new);
                userAddressLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_address);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                deleteText = (TextView) itemView.findViewById(R.id.tv_delete);

            }
        }
    }
}
