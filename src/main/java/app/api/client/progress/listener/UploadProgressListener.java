package app.api.client.progress.listener;

/**
 * Told how much of an upload's body has been sent.
 */
public interface UploadProgressListener {

    void onProgress(long bytesWritten, long contentLength);
}
