// Stand-in for androidx.fragment.app.FragmentTransaction (androidx.fragment, not served by a reachable registry):
// records add/remove/show/hide and hands them to the FragmentManager on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.add(fragment, containerViewId));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, false));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, true));
        return this;
    }

    /** Runs the recorded operations on the main thread, after the current message. */
    public int commit() {
        manager.enqueue(this);
        return 0;
    }

    public void commitNow() {
        run();
    }

    void run() {
        for (Runnable op : ops) op.run();
        ops.clear();
    }
}
