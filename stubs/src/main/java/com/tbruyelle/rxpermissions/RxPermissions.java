/*
 * Stand-in for RxPermissions (runtime permissions as an RxJava 1 Observable), which no registry here serves.
 * Written from this app's callers: request(String...) answers true at once when every permission is granted; else
 * it asks through the Activity (a FragmentActivity) and delivers whether all were granted.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return Observable.create(subscriber -> {
                    AskFragment fragment = new AskFragment();
                    fragment.mPermissions = permissions;
                    fragment.mSubscriber = subscriber;
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                            .add(fragment, null).commitAllowingStateLoss();
                });
            }
        }
        return Observable.just(true);
    }

    /** Headless fragment that asks once it is created, hands the answer on and removes itself. */
    public static class AskFragment extends Fragment {
        String[] mPermissions;
        Subscriber<? super Boolean> mSubscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mSubscriber == null) {
                // Restored after the Activity was recreated: nobody waits for this answer any more.
                remove();
            } else {
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An interrupted request answers with no results, which counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mSubscriber.onNext(granted);
            mSubscriber.onCompleted();
            remove();
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
