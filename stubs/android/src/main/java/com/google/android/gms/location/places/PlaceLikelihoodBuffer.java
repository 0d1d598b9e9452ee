package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play services places (not on this device): the places the device may be
 * at; always empty here.
 */
public class PlaceLikelihoodBuffer implements Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> items = new ArrayList<>();

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return items.iterator();
    }

    /**
     * Does nothing; this buffer holds no data to free.
     */
    public void release() {
    }
}
