// Stand-in for androidx.fragment.app.Fragment (androidx.fragment, not served by a reachable registry).
// Only the members the project calls; FragmentManager drives the lifecycle calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, STARTED = 2, RESUMED = 3;

    int state = INITIALIZING;
    FragmentActivity host;
    FragmentManager manager;
    int containerId;
    boolean hidden;
    View view;
    Bundle arguments;

    public Fragment() {
    }

    public Context getContext() { return host; }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    public FragmentActivity getActivity() { return host; }

    public FragmentManager getFragmentManager() { return manager; }

    public Resources getResources() { return requireContext().getResources(); }

    public View getView() { return view; }

    public void setArguments(Bundle args) { arguments = args; }

    public Bundle getArguments() { return arguments; }

    public boolean isHidden() { return hidden; }

    /**
     * With no host, host is null and this throws NullPointerException in this stub, unlike
     * androidx, which throws IllegalStateException for a fragment not attached to an activity.
     */
    public void startActivity(Intent intent) { host.startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onCreate(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) { }

    public void onResume() { }

    public void onHiddenChanged(boolean hidden) { }

    public void onPause() { }

    public void onDestroyView() { }

    public void onDestroy() { }
}
