package com.melrator.util.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * Blindingly sub standard relay components
 * which just push the data through the pipe
 */
public class Relay implements Runnable {
    /**
     * Each read moves at most this many bytes.
     */
    static final int BUFSIZ = 4096;

    InputStream in;
    OutputStream out;

    byte[] buf = new byte[BUFSIZ];

    OutputStream os;

    Relay(InputStream in, OutputStream out, OutputStream os) {
        this.in = in;
        this.out = out;
        this.os = os;
    }

    public void run() {
        try {
            int n;
            // Runs until read returns -1 at end of stream; each chunk goes to the peer first, then
            // to the copy stream if one is set.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
                if (os != null) {
                    os.write(buf, 0, n);
                    os.flush();
                }

            }
        } catch (IOException e) {
            // connection broken: just stop relaying
        } finally {
            // The peer stream is closed, so the peer socket closes and the relay of the other
            // direction ends too; the copy stream is never closed.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
