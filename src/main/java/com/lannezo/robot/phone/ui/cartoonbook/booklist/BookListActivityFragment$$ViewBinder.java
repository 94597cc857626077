/*
 * Connects BookListActivityFragment's four annotated view fields to the views with matching ids in
 * the inflated layout, and clears them again on unbind. bind runs from ButterKnife.bind in
 * onCreateView and unbind from ButterKnife.unbind in onDestroyView, so the fields are non-null
 * only between those two calls.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class BookListActivityFragment$$ViewBinder<T extends BookListActivityFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error reported when a required id is absent from
        // the layout.
        view = (View) finder.findRequiredView(source, R.id.tv_read_book_sum, "field 'tvReadBookSum'");
        target.tvReadBookSum = finder.castView(view, R.id.tv_read_book_sum, "field 'tvReadBookSum'");
        view = (View) finder.findRequiredView(source, R.id.tv_read_duration, "field 'tvReadDuration'");
        target.tvReadDuration = finder.castView(view, R.id.tv_read_duration, "field 'tvReadDuration'");
        view = (View) finder.findRequiredView(source, R.id.rv_book_list, "field 'rvBookList'");
        target.rvBookList = finder.castView(view, R.id.rv_book_list, "field 'rvBookList'");
        view = (View) finder.findRequiredView(source, R.id.tv_reading_status, "field 'tvReadingStatus'");
        target.tvReadingStatus = finder.castView(view, R.id.tv_reading_status, "field 'tvReadingStatus'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields is what lets the fragment's onCallback detect a destroyed view by
        // checking tvReadingStatus.
        target.tvReadBookSum = null;
        target.tvReadDuration = null;
        target.rvBookList = null;
        target.tvReadingStatus = null;
    }
}
