/*
 * Opens a cartoon book for reading. start packs a string id and a serializable recommend object
 * into the intent, and each onResume reads them back, shows a progress bar and asks CartoonManager
 * for the book entity. On success, the reader fragment in the layout receives the book; if the
 * entity has no audio, a toast is shown and the activity closes instead. Key presses are forwarded
 * to that fragment before the default handling runs.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class CartoonReaderActivity extends StatActivity {
    private CartoonManager cartoonManager;
    /**
     * Set from the intent in loadCartoon; its id is passed to the fragment together with the
     * loaded book.
     */
    AudioAuthorsResult.Recommend recommend;

    private void loadCartoon(){
        cartoonManager = CartoonManager.getInstance(this);

        String cartooId = AndroidUtil.getStringParam1(this);
        recommend = (AudioAuthorsResult.Recommend) AndroidUtil.getSerializableParam1(this);
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        // taskOk casts the result and forwards it to onCartoonLoaded; taskFail only hides the
        // dialog and leaves the activity open.
        cartoonManager.getCartoonEntity(cartooId, new AppFacade.SimpleTaskListener() {
            public void onCartoonLoaded(String taskId, CartoonBookEntity result) {
                long totalLength=result.getLength();
                CartoonReaderActivityFragment cartoonReaderActivityFragment = (CartoonReaderActivityFragment) getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_reader);
                // If the layout holds no reader fragment, nothing happens, and the dialog is not
                // hidden either.
                if (cartoonReaderActivityFragment != null) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    if(!result.hasAudio()){
                        ToastUtil.show("该资源没有音频");
                        finish();
                    }else{
                        cartoonReaderActivityFragment.loadBook(result,recommend.id);
                    }

                }

            }



            @Override
            public void taskFail(String taskId, int httpCode, Object result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();

            }

            @Override
            public void taskOk(String taskId, Object result) {
                onCartoonLoaded(taskId, (CartoonBookEntity) result);
            }

        });
    }


    public static void start(Context context,String id,AudioAuthorsResult.Recommend recommend){
        Intent intent=new Intent(context,CartoonReaderActivity.class);
        AndroidUtil.putSerializableParam1(intent,recommend);
        AndroidUtil.putStringParam1(intent,id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_read);
        ToastUtil.init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ((CartoonReaderActivityFragment)getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_reader)).handleKeyDown(keyCode,event);

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the activity fetches the book again.
        loadCartoon();
    }
}
