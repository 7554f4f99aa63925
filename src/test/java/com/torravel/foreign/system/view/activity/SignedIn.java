package com.torravel.foreign.system.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;

import com.torravel.foreign.user.model.UserManager;

/** A new account signed in as the login screen leaves it (session key stored, user loaded), and a finger's tap. */
final class SignedIn {

    static String as(String name) {
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", name);
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        return email;
    }

    /** Waits for background work that answers on the main thread. */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A short touch, for views that toggle on touch rather than click. */
    static void touch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
