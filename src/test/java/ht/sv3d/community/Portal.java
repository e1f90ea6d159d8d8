/*
 * Gives tests one switch for whether HTTP requests reach a local portal server, by pointing the
 * JVM-wide proxy properties either at it or at a port where nothing answers. It also provides a
 * bounded loop that pumps the main looper while background work finishes.
 */
package ht.sv3d.community;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Test support: the portal server stand-in on 127.0.0.1 reached through the proxy setting, and bounded waiting. */
public final class Portal {

    public static void startServer() {
        try {
            // PortalServer.start(0) returns the port it got, and that port becomes the proxy port,
            // so requests for any host go to that server.
            System.setProperty("http.proxyPort", "" + PortalServer.start(0));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    /** Back to the build's closed port 9: no server answers. */
    public static void noServer() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    /** Runs the main looper until done holds (at most ~20 s). */
    public static boolean waitFor(BooleanSupplier done) {
        // 400 rounds of idling plus a 50 ms sleep give the roughly 20 s bound. Idling before each
        // check lets work posted from other threads run first.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
