/*
 * Feeds city regions to a wheel. Counting and row building all come from RegionWheelAdapter.
 */
package com.lannezo.robot.app.util.address.adapter;

import android.content.Context;

import com.lannezo.robot.app.util.address.model.Region;

import java.util.List;

/**
 * Rows of the city wheel of the address picker.
 */
public class CityAdapter extends RegionWheelAdapter {

    public CityAdapter(Context context, List<Region> cities) {
        super(context, cities);
    }
}
