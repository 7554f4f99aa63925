/*
 * Wraps a RequestBody so that every chunk OkHttp writes is counted and reported to an
 * UploadProgressListener, while the content type and length still come from the wrapped body.
 */
package app.api.client.progress;

import app.api.client.progress.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Request bodies that report their upload progress.
 */
public final class ProgressBodies {

    private ProgressBodies() {
    }

    public static RequestBody wrap(final RequestBody body, final UploadProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once per write; a body of unknown length reports -1 as the total on every
                // call.
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // The count grows only after the write returns, so the bytes it reports
                        // have already reached the real sink.
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(written, total);
                    }
                });
                body.writeTo(counting);
                // The flush pushes the bytes left in counting's buffer through write, so the final
                // report (written equal to total) comes before writeTo returns.
                counting.flush();
            }
        };
    }
}
