// Stand-in for com.tbruyelle.rxpermissions.RxPermissions (RxJava 1 API; not served by a reachable registry):
// asks for runtime permissions through ShadowActivity and emits whether all of them were granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static RxPermissions instance;

    private final Context context;
    private final Map<String, PublishSubject<Boolean>> pending = new HashMap<>();

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new RxPermissions(app);
        return instance;
    }

    /**
     * Asks the context on every API level, while RxPermissions answers true below Android 6.0
     * without asking.
     */
    public boolean isGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits once: true when every permission is granted. Permissions not granted yet are asked for. */
    public Observable<Boolean> request(String... permissions) {
        List<Observable<Boolean>> results = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        synchronized (pending) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    results.add(Observable.just(true));
                    continue;
                }
                PublishSubject<Boolean> subject = pending.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    pending.put(permission, subject);
                    toAsk.add(permission);
                }
                results.add(subject);
            }
        }
        // The permission screen starts as soon as request is called; in RxPermissions nothing is
        // asked until the returned Observable is subscribed.
        if (!toAsk.isEmpty()) {
            context.startActivity(new Intent(context, ShadowActivity.class)
                    .putExtra(ShadowActivity.EXTRA_PERMISSIONS, toAsk.toArray(new String[0]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return Observable.zip(results, granted -> {
            for (Object g : granted) if (!(Boolean) g) return false;
            return true;
        });
    }

    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject;
            synchronized (pending) {
                subject = pending.remove(permissions[i]);
            }
            if (subject != null) {
                subject.onNext(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                subject.onCompleted();
            }
        }
    }
}
