/*
 * Adds nothing to RepairCommonAdapter; the type goes straight through to it.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;

/**
 * The housekeeping order's labelled rows: the same rows as a repair order's.
 */
public class HouseCommonAdapter extends RepairCommonAdapter {

    public HouseCommonAdapter(Context context, int type) {
        super(context, type);
    }
}
