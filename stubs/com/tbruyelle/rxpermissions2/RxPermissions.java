// Stand-in for RxPermissions2 (not served by any registry): only what the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Answers permission requests with the permissions' current state
 * (ContextCompat.checkSelfPermission), read when the returned Observable is subscribed to. It
 * shows no system dialog, so a permission not yet granted is answered as denied.
 */
public class RxPermissions {

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Emits once: true when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Emits one Permission per requested permission, in order.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Permission> list = new ArrayList<>();
                for (String permission : permissions) {
                    boolean granted = isGranted(permission);
                    // No dialog has been shown at this point. The real library reads the rationale
                    // flag only after the user answers the system dialog.
                    list.add(new Permission(permission, granted,
                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)));
                }
                return Observable.fromIterable(list);
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }
}
