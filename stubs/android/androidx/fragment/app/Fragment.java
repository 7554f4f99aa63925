// Stand-in for androidx.fragment.app.Fragment (androidx.fragment, not served by a reachable registry).
// Only the members the project calls; FragmentManager drives the lifecycle calls.
package androidx.fragment.app;

import android.app.Activity;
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
    String tag;
    boolean hidden;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) { arguments = args; }

    public Bundle getArguments() { return arguments; }

    public Context getContext() { return host; }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    public FragmentActivity getActivity() { return host; }

    public FragmentActivity requireActivity() { return (FragmentActivity) requireContext(); }

    public FragmentManager getFragmentManager() { return manager; }

    public Resources getResources() { return requireContext().getResources(); }

    public final String getString(int resId) { return getResources().getString(resId); }

    public final String getString(int resId, Object... args) { return getResources().getString(resId, args); }

    public View getView() { return view; }

    public int getId() { return containerId; }

    public String getTag() { return tag; }

    public boolean isAdded() { return host != null; }

    public boolean isHidden() { return hidden; }

    public boolean isVisible() { return isAdded() && !hidden && view != null && view.getVisibility() == View.VISIBLE; }

    public boolean isResumed() { return state == RESUMED; }

    public LayoutInflater getLayoutInflater() { return LayoutInflater.from(requireContext()); }

    public void startActivity(Intent intent) { requireActivity().startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onAttach(Context context) { }

    public void onAttach(Activity activity) { }

    public void onCreate(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) { }

    public void onActivityCreated(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() { }

    public void onHiddenChanged(boolean hidden) { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroyView() { }

    public void onDestroy() { }

    public void onDetach() { }
}
