/*
 * Shows the current book list with a reading summary, driven by a BookListPresenter. onViewCreated
 * binds the presenter, builds the RecyclerView and adapter, shows a progress dialog and starts the
 * load. The presenter later calls onCallback, possibly from a worker thread, and onCallback moves
 * to the UI thread to hide the dialog and refresh the title, summary texts and list. The adapter
 * reads its rows straight from the same presenter, so notifyDataSetChanged is enough to redraw
 * them.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.decor.DividerItemDecoration;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.fragment.listener.Callback;
import com.lannezo.robot.phone.ui.fragment.listener.ListenerHolder;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.app.util.recyleview.EndlessScrollListener;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class BookListActivityFragment extends StatFragment implements Callback {

    @Bind(R.id.tv_read_book_sum)
    TextView tvReadBookSum;
    @Bind(R.id.tv_read_duration)
    TextView tvReadDuration;
    @Bind(R.id.rv_book_list)
    RecyclerView rvBookList;
    @Bind(R.id.tv_reading_status)
    TextView tvReadingStatus;
    /**
     * Declared as ListenerHolder but only ever assigned a BookListPresenter, created lazily by
     * getPresenter.
     */
    private ListenerHolder presenter;
    private BookListAdapter adapter;

    public BookListActivityFragment() {
    }

    private void postToUi(Runnable runnable) {
        // Presenter callbacks may arrive on a worker thread, so view updates go through here;
        // getActivity() has to be non-null when this runs.
        getActivity().runOnUiThread(runnable);
    }

    private BookListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BookListPresenter();
        }
        return (BookListPresenter) presenter;
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvBookList.setLayoutManager(layoutManager);
        rvBookList.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                loadMore();
            }
        });
        rvBookList.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));
        // Uses the presenter field directly, so getPresenter must have run first; onViewCreated
        // ensures that by binding before setupList.
        adapter = new BookListAdapter(getActivity(), presenter);
        rvBookList.setAdapter(adapter);
    }


    private void loadMore() {
        getPresenter().markAttached();
    }

    private BookListActivity getHostActivity() {
        return (BookListActivity) getActivity();
    }

    @Override
    public void onCallback() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // The dialog is hidden even when the view is gone. tvReadingStatus is null after
                // ButterKnife.unbind, so this check stops updates to a destroyed view or a
                // detached fragment.
                if (tvReadingStatus == null || getActivity() == null) {
                    return;
                }
                getHostActivity().showTitle(String.format("%s本周的书单", getPresenter().getListName()), ResourceUtils.getDefaultTitleTextColor());
                tvReadingStatus.setText(String.format("上周%s的阅读情况", getPresenter().getListName()));
                tvReadBookSum.setText(getPresenter().getReadCountText());
                tvReadDuration.setText(getPresenter().getReadDurationText());

                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void loadData() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_list, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the presenter.bind(this) made in onViewCreated, before the bound view fields are
        // cleared.
        presenter.unbind();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. Binding comes before markDetached so the load's callbacks can reach
        // this fragment, and before setupList so the presenter field handed to the adapter is
        // already set.
        getPresenter().bind(this);
        setupList();
        loadData();
        getPresenter().markDetached();
    }

}
