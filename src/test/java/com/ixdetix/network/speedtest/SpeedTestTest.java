/*
 * Robolectric tests of the speed-test screen against a local HTTP server. Before each test the
 * server starts on a free loopback port, serves a 4 MiB body at /file, counts the bytes it sends
 * and points eu_consent_Helper.speed_test_address at itself. runTest clicks start, waits until
 * start is enabled again and reads the speed text, which the tests check against the server's
 * count, a stopped server and no active network.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, used both as the declared Content-Length and as the
     * expected sent total.
     */
    private static final int FILE_BYTES = 4 * 1024 * 1024;

    /** The speed-test server's stand-in, on this machine only. */
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence atomic.
     */
    private final AtomicLong sent = new AtomicLong();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, FILE_BYTES);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[FILE_BYTES]);
            }
            // Counted only after the body stream has been closed, so a partial send adds nothing.
            sent.addAndGet(FILE_BYTES);
        });
        server.start();
        eu_consent_Helper.speed_test_address = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String runTest(MainActivity screen) throws InterruptedException {
        final TextView speed = screen.findViewById(R.id.txt_speed);
        screen.findViewById(R.id.btn_start).performClick();
        // A re-enabled start button marks the end of a run, whether it succeeded or failed.
        Screens.waitFor(() -> screen.findViewById(R.id.btn_start).isEnabled());
        return speed.getText().toString();
    }

    @Test
    public void measuresTheDownloadAndShowsAnErrorWhenTheServerIsDown() throws Exception {
        MainActivity screen = Screens.open(Screens.home(), R.id.layout_net, MainActivity.class);
        String result = runTest(screen);
        // "12.34 Mbps" matches; "12.3 Mbps" or "12.34Mbps" would not.
        assertTrue(result, result.matches("\\d+\\.\\d\\d Mbps"));
        assertTrue(result, Double.parseDouble(result.split(" ")[0]) > 0);
        assertEquals(FILE_BYTES, sent.get());

        server.stop(0);
        result = runTest(screen);
        assertTrue(result, result.startsWith("Speed test failed"));
    }

    @Test
    public void offlineItSaysSo() {
        MainActivity screen = Screens.open(Screens.home(), R.id.layout_net, MainActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btn_start).isEnabled());
    }
}
