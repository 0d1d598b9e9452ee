package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): the home page only creates one for
 * its fragment and hands it on to the update check.
 */
public class RxPermissions {

    /**
     * The fragment is ignored and nothing can be requested, unlike the library, whose constructor
     * attaches a hidden fragment that carries out permission requests.
     */
    public RxPermissions(Fragment fragment) {
    }
}
