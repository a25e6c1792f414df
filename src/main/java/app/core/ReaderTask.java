/*
 * Runs a loop that reads raw packets from the tunnel descriptor and hands each one to the
 * service's executor as a DnsPacketTask. Every task shares this loop's output stream on the same
 * descriptor. The loop belongs to one generation: once AdVpnService.generation changes, it stops
 * at its next check.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import com.talvivel.vpn.AdVpnService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/** Reads packets from the tunnel while its generation is current and handles each on the executor. */
public final class ReaderTask implements Runnable {
    public final AdVpnService service;
    public final ParcelFileDescriptor tunnel;
    public final int generation;

    public ReaderTask(AdVpnService service, ParcelFileDescriptor tunnel, int generation) {
        this.service = service;
        this.tunnel = tunnel;
        this.generation = generation;
    }

    @Override
    public void run() {
        FileInputStream in = new FileInputStream(tunnel.getFileDescriptor());
        FileOutputStream out = new FileOutputStream(tunnel.getFileDescriptor());
        byte[] buffer = new byte[32767];
        try {
            // read() blocks, so a generation change or an interrupt is noticed only after the next
            // packet or an error wakes the loop.
            while (!Thread.currentThread().isInterrupted() && service.generation == generation) {
                int length = in.read(buffer);
                // A negative length means the stream ended, which ends this generation's loop
                // without logging.
                if (length < 0) {
                    return;
                }
                ExecutorService executor = service.executor;
                if (length > 0 && executor != null) {
                    // The copy is needed because the next read reuses buffer while the task may
                    // still be running. An empty read or a null executor drops the packet.
                    executor.execute(new DnsPacketTask(service, Arrays.copyOf(buffer, length), length, out));
                }
            }
        } catch (Exception e) {
            // the tunnel was closed or the executor shut down: this generation is over
            if (service.generation == generation) {
                ErrorLog.logException(e);
            }
        }
    }
}
