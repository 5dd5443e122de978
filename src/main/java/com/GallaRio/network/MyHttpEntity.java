/*
 * Wraps an outgoing HTTP entity so that writing its body reports progress. writeTo routes the
 * wrapped entity's output through a ProgressOutputStream. That stream forwards each array write
 * and then passes the listener the percentage written so far, measured against the content length
 * taken when writing began.
 */
package com.GallaRio.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class MyHttpEntity extends HttpEntityWrapper {

    private ProgressListener progressListener;

    public MyHttpEntity(final HttpEntity wrapped,
                                final ProgressListener progressListener) {
        super(wrapped);
        this.progressListener = progressListener;
    }
    

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An out that is already a ProgressOutputStream is used as it is, so nested wrappers do
        // not report twice.
        final OutputStream progressOut = out instanceof ProgressOutputStream ? out
                : new ProgressOutputStream(out, progressListener, getContentLength());
        wrappedEntity.writeTo(progressOut);
    }

    public static interface ProgressListener {
        /**
         * Receives the percentage after each array write, on the thread doing the write.
         */
        void transferred(float transfered);
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        private long transferred;
        private long total;

        public ProgressOutputStream(final OutputStream out,
                                    final ProgressListener progressListener, long total) {
            super(out);
            this.progressListener = progressListener;
            this.transferred = 0;
            this.total = total;
        }

        /**
         * Only the array forms count bytes; single-byte write(int) calls are inherited from
         * FilterOutputStream and pass through without a progress call.
         */
        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            progressListener.transferred(_getCurrentProgress());
        }

        @Override
        public void write(final byte[] b) throws IOException {
            out.write(b);
            transferred += b.length;
            progressListener.transferred(_getCurrentProgress());
        }

        // Progress in percent of the total content length
        private float _getCurrentProgress() {
        	// Float division, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.0.
        	return ((float) transferred / total) * 100;
        }

    }

}
