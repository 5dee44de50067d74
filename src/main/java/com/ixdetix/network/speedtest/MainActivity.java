/*
 * Runs a download speed test. A tap checks connectivity, disables the button and starts a
 * background thread that times a download from eu_consent_Helper.speed_test_address. The thread
 * then posts the formatted result back to the UI thread, which shows it and re-enables the button.
 * The button stays disabled while a test runs, so only one test runs at a time on this screen.
 */
package com.ixdetix.network.speedtest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The speed test: downloads from eu_consent_Helper.speed_test_address on a background thread and
 * shows the download speed in Mbps.
 */
public class MainActivity extends AppCompatActivity {

    // A test stops after this many bytes or this much time, whichever comes first.
    private static final long MAX_BYTES = 10 * 1024 * 1024;
    /**
     * Also used, cast to int, as the connect and read timeouts, so connecting and each read give
     * up after the same 10 seconds.
     */
    private static final long MAX_MILLIS = 10000;

    Button btn_start;
    TextView txt_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_start = findViewById(R.id.btn_start);
        txt_speed = findViewById(R.id.txt_speed);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eu_consent_Class.isOnline(MainActivity.this)) {
                    eu_consent_Class.ShowErrorToast(MainActivity.this, "Please enable your internet connection!");
                    return;
                }
                btn_start.setEnabled(false);
                txt_speed.setText("Testing...");
                // Android does not allow network I/O on the main thread, so the download runs on
                // its own thread. Only the text and button changes go back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = MeasureDownload(eu_consent_Helper.speed_test_address);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_speed.setText(result);
                                btn_start.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Returns the speed as "12.34 Mbps": the bits that arrived over the seconds that they took.
     */
    private static String MeasureDownload(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout((int) MAX_MILLIS);
            connection.setReadTimeout((int) MAX_MILLIS);
            // The clock starts before getInputStream, which opens the connection and sends the
            // request, so setup and the wait for the first byte count against the speed.
            long start = System.currentTimeMillis();
            long bytes = 0;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            // Both limits are checked before each read, so no read starts once 10 MiB (10,485,760
            // bytes) have arrived or 10 s have passed; read returns -1 at the end of a shorter
            // file.
            while (bytes < MAX_BYTES && System.currentTimeMillis() - start < MAX_MILLIS
                    && (read = in.read(buffer)) != -1) {
                bytes += read;
            }
            in.close();
            // The floor of 1 ms avoids dividing by zero. For example, 5,000,000 bytes in 4000 ms
            // gives 40,000,000 bits / 4 s / 1,000,000 = "10.00 Mbps", and Locale.US keeps the
            // decimal separator a dot.
            double seconds = Math.max(System.currentTimeMillis() - start, 1) / 1000.0;
            return String.format(Locale.US, "%.2f Mbps", bytes * 8 / seconds / 1000000);
        } catch (IOException e) {
            return "Speed test failed: " + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
