/*
 * Polls a zip4j ProgressMonitor every two seconds on the thread that runs it and reports to a
 * Handler. It sends message code 10000 once at the start and code 10001 with the "PERCENT" int on
 * each poll. Once the percentage reaches 100 it also sends code 10002 and stops, and if the sleep
 * is interrupted it sends code 10003 with "ERROR". progressSource must be set before run, and a
 * null handler makes it return at once.
 */
package com.lannezo.robot.phone.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class FileUtils$1 implements Runnable {
    Handler handler;
    net.lingala.zip4j.progress.ProgressMonitor progressSource;

    @Override
    public void run() {
        if (handler == null) {
            return;
        }
        try {
            handler.sendEmptyMessage(10000);
            while (true) {
                Thread.sleep(2000);
                int percent = progressSource.getPercentDone();
                Bundle bundle = new Bundle();
                bundle.putInt("PERCENT", percent);
                Message msg = new Message();
                msg.what = 10001;
                msg.setData(bundle);
                handler.sendMessage(msg);
                if (percent >= 100) {
                    handler.sendEmptyMessage(10002);
                    return;
                }
            }
        } catch (InterruptedException e) {
            Bundle args = new Bundle();
            args.putString("ERROR", e.getMessage());
            Message msg = new Message();
            msg.what = 10003;
            msg.setData(args);
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
