/*
 * Connects the relation chooser's views through ButterKnife. bind finds the dad icon, the mom icon
 * and the custom text link by id, stores each in the matching field of the activity, and gives
 * each a debouncing click listener. The listeners call chooseDad, chooseMom and gotoCustom, and
 * each receives the clicked view. unbind nulls the three fields, but the listeners stay on their
 * views.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class RelationChooseActivity$$ViewBinder<T extends RelationChooseActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each of the three views is both a field and a click target, so the single lookup result
        // is cast into the field and then gets the listener.
        View view = (View) finder.findRequiredView(source, R.id.iv_relation_dad, "field 'ivRelationDad' and method 'chooseDad'");
        target.ivRelationDad = (ImageView) finder.castView(view, R.id.iv_relation_dad, "field 'ivRelationDad'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.chooseDad(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_relation_mom, "field 'ivRelationMom' and method 'chooseMom'");
        target.ivRelationMom = (ImageView) finder.castView(view, R.id.iv_relation_mom, "field 'ivRelationMom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.chooseMom(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_goto_custom, "field 'tvGotoCustom' and method 'gotoCustom'");
        target.tvGotoCustom = (TextView) finder.castView(view, R.id.tv_goto_custom, "field 'tvGotoCustom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoCustom(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivRelationDad = null;
        target.ivRelationMom = null;
        target.tvGotoCustom = null;
    }
}
