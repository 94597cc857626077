/*
 * Feeds province regions to a wheel. Counting and row building all come from RegionWheelAdapter.
 */
package com.lannezo.robot.app.util.address.adapter;

import android.content.Context;

import com.lannezo.robot.app.util.address.model.Region;

import java.util.List;

/**
 * Rows of the province wheel of the address picker.
 */
public class ProvinceAdapter extends RegionWheelAdapter {

    public ProvinceAdapter(Context context, List<Region> provinces) {
        super(context, provinces);
    }
}
