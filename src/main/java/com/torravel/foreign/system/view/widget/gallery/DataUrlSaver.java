/*
 * Decodes the base64 payload of a data URL and writes the bytes to a file path, reporting percent
 * progress to an RxJava Subscriber. It emits 0 first, then one value per 2048-byte chunk, then
 * onCompleted. A URL without the base64 marker or an IOException ends it with onError instead.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.util.Base64;

import rx.Subscriber;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * data url形式的数据保存
 */

public class DataUrlSaver implements DataUrlSink {

    /**
     * 将数据保存到指定路径，并通过subscriber报告进度
     */
    public void saveDataUrl(Subscriber<? super Integer> subscriber, String dataUrl, String path) {
        int i = dataUrl.indexOf(";base64,");
        if (i == -1) {
            subscriber.onError(new RuntimeException("无效的图片data url"));
            return;
        }
        // The marker is 8 characters long, so the payload starts 8 past its index.
        String base64Str = dataUrl.substring(i + 8);
        byte[] decoded = Base64.decode(base64Str, Base64.DEFAULT);
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            inputStream = new ByteArrayInputStream(decoded);
            long fileSize = decoded.length;
            fileOutputStream = new FileOutputStream(path);
            byte[] buffer = new byte[2048];
            int readBytes = 0;
            long totalBytes = 0;
            subscriber.onNext(0);
            while ((readBytes = inputStream.read(buffer)) != -1) {
                totalBytes += readBytes;
                // Long arithmetic keeps totalBytes * 100 from overflowing; e.g. 5000 bytes report
                // 40, 81 and then 100. With an empty payload the loop never runs, so fileSize 0 is
                // never divided by.
                subscriber.onNext((int) (totalBytes * 100 / fileSize));
                fileOutputStream.write(buffer, 0, readBytes);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();

        } catch (IOException e) {
            subscriber.onError(e);
            return;
        } finally {
            // Closing again here releases the file when a write fails midway; a second close of
            // these streams is harmless.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
        // This does not run after the IOException branch.
        subscriber.onCompleted();
    }
}
