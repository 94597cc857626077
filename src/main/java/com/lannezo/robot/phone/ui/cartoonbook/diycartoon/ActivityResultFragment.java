/*
 * Abstract Fragment base obliging each subclass to handle an activity result's codes and data.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class ActivityResultFragment extends Fragment {
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
}
