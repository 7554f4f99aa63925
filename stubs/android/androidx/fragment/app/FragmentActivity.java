// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment, not served by a reachable registry):
// an Activity that hosts Fragments through its FragmentManager and passes its lifecycle on to them.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() { return fragments; }

    /** Called when a fragment is attached to this activity. */
    public void onAttachFragment(Fragment fragment) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.moveAll(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveAll(Fragment.STARTED);
        fragments.executePendingTransactions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveAll(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveAll(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.moveAll(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.moveAll(Fragment.INITIALIZING);
        super.onDestroy();
    }
}
