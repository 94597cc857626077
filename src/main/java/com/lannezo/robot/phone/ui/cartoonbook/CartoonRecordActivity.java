/*
 * Opens a cartoon book in the recording screen. Three static starters pack an id plus page or flag
 * values into numbered intent slots and start for result with request code 1001; loadCartoon,
 * called from onCreate, reads them back. The parsed values are kept in public static fields, so
 * they are shared across the process and overwritten on each launch. The fetched entity is stamped
 * with the current user id and handed to the record fragment; on failure a toast is shown and the
 * activity finishes. Back presses go to the fragment's hideRecordViews instead of closing the
 * activity.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class CartoonRecordActivity extends StatActivity {
    private CartoonManager cartoonManager;
    /**
     * Static, so it can be read without an instance; the next loadCartoon replaces it.
     */
    public static int startPage;
    public static int pageCount;
    public static boolean  autoPlay;
    public static String cartoonId;

    private void loadCartoon(){
        cartoonManager = CartoonManager.getInstance(this);
        autoPlay=AndroidUtil.getBooleanParam1(this);
        startPage=AndroidUtil.getIntParam1(this);
        pageCount=AndroidUtil.getIntParam2(this);
        // start puts the page in int slot 1, while startWithRange uses slot 3. When slot 1 reads
        // -1, the slot 3 value is used.
        startPage=startPage!=-1?startPage: AndroidUtil.getIntParam3(this);
        final String cartooId = AndroidUtil.getStringParam1(this);
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        cartoonId=cartooId;
        // With a null id, no request is sent.
        if(cartooId!=null){
            cartoonManager.getCartoonEntity(cartooId, new AppFacade.SimpleTaskListener() {
                public void onCartoonLoaded(String taskId, CartoonBookEntity result) {
                    long totalLength=result.getLength();
                    // Sets the signed-in user id on the book before the fragment sees it.
                    result.userid= AppFacade.getEngine().getUserId();
                    CartoonRecordActivityFragment cartoonReaderActivityFragment = (CartoonRecordActivityFragment) getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
                    if (cartoonReaderActivityFragment != null) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        // Passes -1 here, where the reader activity passes a recommend id.
                        cartoonReaderActivityFragment.loadBook(result,-1);
                    }

                }

                @Override
                public void taskFail(String taskId, int httpCode, Object result) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    ToastUtil.show("数据加载失败");
                    finish();

                }

                @Override
                public void taskOk(String taskId, Object result) {
                    onCartoonLoaded(taskId, (CartoonBookEntity) result);
                }

            });
        }

    }



    public static void start(Activity context,String id,int startPage){
        Intent intent=new Intent(context,CartoonRecordActivity.class);
        AndroidUtil.putStringParam1(intent,id);
        AndroidUtil.putIntParam1(intent,startPage);
        // Every starter uses request code 1001, so the caller can match the result in
        // onActivityResult.
        context.startActivityForResult(intent,1001);
    }
    public static void startWithRange(Activity context,String id,int pageCount,int startPage){
        Intent intent=new Intent(context,CartoonRecordActivity.class);
        AndroidUtil.putStringParam1(intent,id);
        AndroidUtil.putIntParam2(intent,pageCount);
        AndroidUtil.putIntParam3(intent,startPage);
        // Sets boolean slot 2 to true, while autoPlay is read from boolean slot 1.
        AndroidUtil.putBooleanParam2(intent,true);
        context.startActivityForResult(intent,1001);
    }

    @Override
    public void onBackPressed() {
        CartoonRecordActivityFragment cartoonReaderActivityFragment = (CartoonRecordActivityFragment) getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
        if(cartoonReaderActivityFragment!=null){
            cartoonReaderActivityFragment.hideRecordViews();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_record);
        ToastUtil.init(this);
        loadCartoon();
    }
    public static void startWithOptions(Activity activity, String id,boolean autoPlay,boolean appendParam2) {
        Intent intent=new Intent(activity,CartoonRecordActivity.class);
        AndroidUtil.putStringParam1(intent,id);
        AndroidUtil.putBooleanParam1(intent,autoPlay);
        AndroidUtil.putBooleanParam2(intent,appendParam2);
        activity.startActivityForResult(intent,1001);
    }

}
