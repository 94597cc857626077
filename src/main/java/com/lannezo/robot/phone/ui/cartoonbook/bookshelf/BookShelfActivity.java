/*
 * Hosts the bookshelf fragment and handles activity results by request code. onActivityResult
 * looks up the fragment in R.id.fragment, then does one of three things: reloads its books, turns
 * a camera photo into a Base64 JPEG for cover recognition, or passes a scanned barcode to an ISBN
 * lookup.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.coversearch.CartoonSearchHelper;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.io.ByteArrayOutputStream;

/**
 * 移动端 书架界面
 *
 */
public class BookShelfActivity extends StatActivity {

    public static void startForResult(Activity context) {
        // The caller's own onActivityResult receives request code 1001; this activity's handler
        // does not act on that code.
        context.startActivityForResult(new Intent(context, BookShelfActivity.class), 1001);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookShelfActivity.class));
    }


    public static void startWithFlag(Context context, boolean isAddQrBook) {
        Intent intent = new Intent(context, BookShelfActivity.class);
        // The flag is stored in the intent through AndroidUtil; this class never reads it, and
        // onCreate only sets the layout.
        AndroidUtil.putBooleanParam1(intent, isAddQrBook);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();

        BookShelfFragment fragment = (BookShelfFragment) fm.findFragmentById(R.id.fragment);
        switch (requestCode) {
            case 50502: {
                if (RESULT_OK == resultCode) {
                    fragment.loadBooks(fragment.getCurrentTag(), 20, 0, true);
                }
                break;
            }
            case 2049: { // 拍照
                if (RESULT_OK == resultCode) {
                    // The photo is read from the extras under "data"; a result without extras is
                    // ignored.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//100是压缩率，表示压缩0%; 如果不压缩是100，表示压缩率为0
                        // The JPEG bytes become Base64 text with default flags, which insert line
                        // breaks, before being passed to recognizeCover.
                        String imageStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        CartoonSearchHelper.getInstance(this).recognizeCover(imageStr, true);
                    }
                }
                break;
            }
            case 2052: { // 扫码
                if (RESULT_OK == resultCode) {
                    String result = data.getStringExtra("qr_result");  // 扫码得到的结果
                    // Only a non-empty numeric string of length 10 or 13 is looked up. An 8-digit
                    // code or one containing letters gets the error toast instead.
                    if (!TextUtils.isEmpty(result) && (result.length() == 10 || result.length() == 13) && AndroidUtil.isNumeric(result)) {
                        IsbnLookupHelper.getInstance(this).queryIsbn(result);
                    } else {
                        ToastUtil.show("条形码识别异常");
                    }
                }
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf);
    }

}
