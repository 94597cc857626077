/*
 * Lets the user pick their relation to the child: dad, mom, or a custom value entered in
 * SecondEditActivity. The current relation arrives in the "data" extra and sets which icon is
 * highlighted. Picking dad or mom returns the Chinese label for that choice under "msg" with
 * result code 0 and finishes. A custom value goes to SecondEditActivity with request code 10, and
 * a non-empty result from it is passed back to this screen's caller unchanged.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.addbaby.SecondEditActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.BaseActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class RelationChooseActivity extends BaseActivity {

    @Bind(R.id.iv_relation_dad)
    ImageView ivRelationDad;

    @Bind(R.id.iv_relation_mom)
    ImageView ivRelationMom;

    @Bind(R.id.tv_goto_custom)
    TextView tvGotoCustom;

    private String relation;

    private void initViews(){
        setTitle(ResourceUtils.getString(R.string.title_choose_relation), R.color.white);
        setRightButton(0, false);
        setAppBarBackground(R.color.titlebar_bg);

        // Index 2 matches neither icon, so a custom or missing relation leaves both icons
        // unhighlighted.
        int index = 2;
        if(TextUtils.equals(relation, "爸爸")) index = 0;
        if(TextUtils.equals(relation, "妈妈")) index = 1;
        updateSelection(index);
    }

    private void updateSelection(int index){
        ivRelationDad.setBackgroundResource(index == 0? R.drawable.ic_relation_choose_dad_enabled: R.drawable.ic_relation_choose_dad_normal);
        ivRelationMom.setBackgroundResource(index == 1? R.drawable.ic_relation_choose_mom_enabled: R.drawable.ic_relation_choose_mom_normal);
    }

    @Override
    protected void finishWithResult(){
        super.finishWithResult();
    }

    @OnClick(R.id.iv_relation_dad)
    public void chooseDad(View view){
        relation = "爸爸";
        updateSelection(0);
        returnResult();
    }

    @OnClick(R.id.iv_relation_mom)
    public void chooseMom(View view){
        relation = "妈妈";
        updateSelection(1);
        returnResult();
    }

    @OnClick(R.id.tv_goto_custom)
    public void gotoCustom(View view){
        // Request code 10 must match the check in onActivityResult.
        SecondEditActivity.startForResult(this, relation, "edit_relation", 10);
    }

    public void returnResult() {
        Intent data = new Intent();
        data.putExtra("msg", this.relation);
        setResult(0, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from the edit screen is ignored, and the chooser stays open.
        if (resultCode == 1) {
            return;
        } else if (requestCode == 10 && data != null) {
            String content = data.getStringExtra("msg");
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("设置失败");
            } else {
                // Forwards the edit screen's intent as it is, so the caller reads the custom
                // relation under the same "msg" key.
                setResult(0, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed(){
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_choose);
        ButterKnife.bind(this);
        // If the extra is absent, relation is null and initViews falls back to index 2.
        relation = this.getIntent().getStringExtra("data");
        initViews();
    }
}
