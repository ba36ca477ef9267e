/*
 * Narrows the requested permissions to those not yet granted and answers at once when none are
 * left. Otherwise it sends the platform request through a headless RequestFragment that holds the
 * listener. The fragment removes itself when the answer comes and reports success only when every
 * permission was granted.
 */
package com.synelio.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the platform for the permissions not yet granted and calls onGrantSuccess once all of them
 * are; a refusal calls onGrantRefused, which does nothing unless the listener has its own. The
 * answer arrives in a fragment added to the page for the request.
 */
public class PermissionHelper {

    public interface GrantPermissionListener {
        void onGrantSuccess();

        default void onGrantRefused() {
        }
    }

    public static void requestPermission(Activity activity, List<String> permissions, GrantPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything is granted already: the listener runs synchronously, and no fragment or
        // dialog appears. An empty permissions list also ends up here.
        if (missing.isEmpty()) {
            listener.onGrantSuccess();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitNow();
        // The fragment was added with commitNow just above, so it is attached to the activity,
        // which must be a FragmentActivity, before requestPermissions runs. Request code 1 is not
        // checked in the result.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class RequestFragment extends Fragment {
        private GrantPermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first so it doesn't stay on the page; commit runs later,
            // after the listener has been called.
            getFragmentManager().beginTransaction().remove(this).commit();
            // One refusal is enough: onGrantRefused is called once and the loop stops.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listener.onGrantRefused();
                    return;
                }
            }
            listener.onGrantSuccess();
        }
    }
}
