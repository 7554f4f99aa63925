/*
 * Provides one shared session, built on first use of getInstance through the holder class, that
 * takes ScaleListener callbacks.
 */
package app.scale.core;

/** 单例会话，可挂接 ScaleListener。 */
public class ScaleSession {

    private static class SingletonHolder {
        private static ScaleSession INSTANCE = new ScaleSession();
    }

    public static ScaleSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ScaleSession() {
    }

    public void attachListener(ScaleListener callback) {
    }


}
