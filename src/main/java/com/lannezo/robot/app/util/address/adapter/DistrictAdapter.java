/*
 * Feeds district regions to a wheel. Counting and row building all come from RegionWheelAdapter.
 */
package com.lannezo.robot.app.util.address.adapter;

import android.content.Context;

import com.lannezo.robot.app.util.address.model.Region;

import java.util.List;

/**
 * Rows of the district wheel of the address picker.
 */
public class DistrictAdapter extends RegionWheelAdapter {

    public DistrictAdapter(Context context, List<Region> districts) {
        super(context, districts);
    }
}
