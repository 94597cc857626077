/*
 * Tells the user which permissions were denied and offers to open this app's system settings page.
 * showPermissionDialog turns the denied names into readable text with Permission.transformText and
 * shows a dialog that back and outside taps cannot close. Cancel dismisses it and shows a short
 * DialogUtil2 message. OK dismisses it and opens the app-details settings. The dialog is held in a
 * static field shared by all calls.
 */
package com.lannezo.robot.phone.ui.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lannezo.util.DialogUtil2;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PermissionDialogs {

    /**
     * Holds the dialog from the latest call. Both buttons dismiss through this field, not through
     * the dialog argument passed to them.
     */
    static AlertDialog dialog;

    public static void showPermissionDialog(List<String> deinedPermissons, final Context context) {

        // The readable names are joined with an empty separator.
        String primetion = "我们需要以下权限，请在设置中为我们开启：" + TextUtils.join("", Permission.transformText(context, deinedPermissons));

        dialog = new AlertDialog.Builder(context).setTitle("权限申请失败").
                setMessage(primetion + "\n" + "否则会影响程序运行")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionDialogs.dialog.dismiss();
                        DialogUtil2.makeText(context, "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                        DialogUtil2.show();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionDialogs.dialog.dismiss();
                        Intent intent = new Intent();
                        // API level 9 and up use the app-details settings action with a package
                        // URI for this app. Older levels open the InstalledAppDetails component
                        // with the package name in an extra. Together the two branches cover every
                        // SDK level.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(intent);
                    }
                }).create();

        PermissionDialogs.dialog.show();
        // setCancelable(false) still applies after show, so only the two buttons close the dialog.
        PermissionDialogs.dialog.setCancelable(false);


    }
}
