/*
 * Wraps Toast in one shared static instance, so callers build a toast with makeText and show it
 * later with the static show. Each makeText replaces the stored toast and returns that same
 * instance, so show only ever displays the latest one.
 */
package com.lannezo.util;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil2 {
    private Toast toast;

    public static int shortDuration = Toast.LENGTH_SHORT ;

    public static int longDuration = Toast.LENGTH_LONG ;

    static DialogUtil2 instance = new DialogUtil2() ;

    private static boolean huiduPackage;

    /**
     * The package check can only set the flag, so a context from any other package leaves it as it
     * was.
     */
    public static DialogUtil2 makeText(Context context, CharSequence text, int duration){
        Logger.debug("toast",context.getPackageName() + " showToast "+ huiduPackage);
        if(context.getPackageName().equals("com.lannezo.huidu"))
            huiduPackage = true ;
        Logger.debug("toast",context.getPackageName() + " showToast "+ huiduPackage);
        instance.toast = Toast.makeText(context,text,duration);
        return instance;
    }

    /**
     * Works on the shared instance, not on this, so it changes whichever toast the last makeText
     * built.
     */
    public void setText(CharSequence text){
        if(instance.toast != null){
            instance.toast.setText(text);
        }
    }

    public static void show(){
        // Nothing shows until some makeText call has seen package "com.lannezo.huidu". The flag is
        // static and never set back to false.
        if(!huiduPackage)return;
        if(instance.toast != null){
            instance.toast.show();
        }
    }

}
