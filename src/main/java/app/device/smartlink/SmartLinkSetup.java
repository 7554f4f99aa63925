/*
 * Singleton that builds the send tasks: always a PlainSendTask, plus a MixedSendTask while
 * mixedMode is true, which it always is because nothing in the class changes it.
 */
package app.device.smartlink;

import app.log.DebugLog;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class SmartLinkSetup extends SmartLinkBase {
    private boolean mixedMode = true;

    public static SmartLinkSetup getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected Runnable[] buildSendActions(String psw, String... ssids) throws UnknownHostException {
        // At least one SSID is required, and only ssids[0] is used, so ("pw", "a", "b") yields two
        // tasks, both for "a".
        if (ssids.length < 1) {
            throw new RuntimeException("It must set a ssid in setupSendAction");
        }
        ArrayList<Runnable> sendActions = new ArrayList<>();
        sendActions.add(new PlainSendTask(context, this, ssids[0], psw));
        if (mixedMode) {
            DebugLog.logVerbose(this, "Mixed with smartlink3!");
            sendActions.add(new MixedSendTask(context, listener, this, ssids[0], psw));
        }
        return sendActions.toArray(new Runnable[sendActions.size()]);
    }

    private SmartLinkSetup() {
        super();
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final SmartLinkSetup instance = new SmartLinkSetup();
    }

}
