// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment, not served by a reachable registry):
// keeps the fragments of one FragmentActivity, runs committed transactions on the main thread and moves
// each fragment through the activity's lifecycle (attach, create, view placed in its container, start, resume ...).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    /** Runs every committed transaction that has not run yet. */
    void executePendingTransactions() {
        while (!pending.isEmpty()) pending.remove(0).run();
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.post(this::executePendingTransactions);
    }

    void add(Fragment f, int containerId) {
        if (added.contains(f)) return;
        f.containerId = containerId;
        added.add(f);
        moveTo(f, state);
    }

    void remove(Fragment f) {
        if (added.remove(f)) moveTo(f, Fragment.INITIALIZING);
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.hidden == hidden) return;
        f.hidden = hidden;
        if (f.view != null) f.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hidden);
    }

    void moveAll(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) moveTo(f, newState);
    }

    private void moveTo(Fragment f, int target) {
        while (f.state < target) {
            if (f.state == Fragment.INITIALIZING) {
                f.host = activity;
                f.manager = this;
                activity.onAttachFragment(f);
                // No state is ever saved here, so onCreate and onViewCreated always get null,
                // unlike androidx, which passes state saved before re-creation.
                f.onCreate(null);
                // A container id with no matching view leaves the view unadded here; androidx
                // throws IllegalArgumentException instead.
                ViewGroup container = f.containerId != 0 ? (ViewGroup) activity.findViewById(f.containerId) : null;
                f.view = f.onCreateView(LayoutInflater.from(activity), container, null);
                if (f.view != null) {
                    if (container != null) container.addView(f.view);
                    if (f.hidden) f.view.setVisibility(View.GONE);
                    f.onViewCreated(f.view, null);
                }
            } else if (f.state == Fragment.STARTED) {
                f.onResume();
            }
            f.state++;
        }
        while (f.state > target) {
            if (f.state == Fragment.RESUMED) {
                f.onPause();
            } else if (f.state == Fragment.CREATED) {
                f.onDestroyView();
                if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.view.getParent()).removeView(f.view);
                }
                f.view = null;
                f.onDestroy();
                f.host = null;
                f.manager = null;
            }
            f.state--;
        }
    }
}
