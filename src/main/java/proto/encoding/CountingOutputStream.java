/*
 * Output stream that throws every byte away and only adds up how many were written, so the encoder
 * can learn a nested message's length before writing it.
 */
package proto.encoding;

import java.io.OutputStream;

/**
 * A special writer to calculate the size of the encoded data without buffer all data.
 */
public final class CountingOutputStream extends OutputStream {
    public long count = 0;

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] b) {
        count += b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // Rejects ranges outside b before counting. The off + len < 0 test catches int overflow,
        // e.g. off 1 with len Integer.MAX_VALUE.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
