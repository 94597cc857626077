/*
 * Shows a placeholder page whose text is the "position" argument and whose background gets a
 * random color each time its view is created. It logs lifecycle steps together with that position.
 */
package com.lannezo.robot.phone.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.util.Logger;

import java.util.Random;

public class ColorFragment extends  Fragment{

    private void logState(String state) {
        Logger.debug("TAG", state + ":" + position+"\t"+this);
    }

    /**
     * Stays -1 when no arguments bundle is set; with a bundle that lacks the key, getInt returns
     * 0.
     */
    private int position = -1;

    /**
     * nextInt(255) returns 0 to 254, so a channel never reaches full 255.
     */
    public int randomChannel(Random r) {
        return r.nextInt(255);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           position =   getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logState("onCreateView"+position);
        return inflater.inflate(R.layout.fragment_null,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logState("onDestroyView" + position);
    }

    @Override
    public void onPause() {
        super.onPause();
        logState("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logState("onResume"+position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh Random per view means the page changes color whenever its view is recreated
        // after onDestroyView.
        Random r;
        r = new Random();

        int red = randomChannel(r);
        int green = randomChannel(r);
        int blue = randomChannel(r);
        view.setBackgroundColor(Color.rgb(red,green,blue));
        // Requires the fragment_null layout to contain a TextView with id tv.
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(String.valueOf(position));
    }
}
