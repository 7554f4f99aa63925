/*
 * Pair of callbacks marking the start and the end of a send.
 */
package b.e.d.measure;

public interface SendCallback {
    void onSendStart();
    void onSendEnd();
}
