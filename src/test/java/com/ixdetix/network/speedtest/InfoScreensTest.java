/*
 * Checks the other-info screen and the Wi-Fi, network and device screens it opens, each reached
 * through the taps a user makes from home. Robolectric shadows of WifiManager and TelephonyManager
 * are loaded with known values before a screen is built. Each test then compares the shown texts
 * with those values. The last test checks that destroying a screen clears its static activity
 * field.
 */
package com.ixdetix.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test shares the application's WifiManager with the screens, so the shadow values set
     * here are what the screens read.
     */
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    /**
     * Runs before every test, so a test that sets no DhcpInfo still gives the screens a fresh one.
     */
    @Before
    public void noLeaseYet() {
        // The platform reports an empty DhcpInfo, never null, before a lease.
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    /**
     * Goes home, then to other info, then to the given row, so each screen receives the intent
     * that a real tap creates.
     */
    private static <T extends Activity> T fromOtherInfo(int row, Class<T> screen) {
        OtherInfoActivity other = Screens.open(Screens.home(), R.id.layout_other, OtherInfoActivity.class);
        return Screens.open(other, row, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An address as DhcpInfo holds it: the first byte lowest. */
    private static int address(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    @Test
    public void otherInfoOpensItsThreeScreensAndBackClosesIt() {
        OtherInfoActivity other = Screens.open(Screens.home(), R.id.layout_other, OtherInfoActivity.class);
        assertEquals(View.GONE, Screens.visibility(other, R.id.ad_layout));
        Screens.open(other, R.id.layout_wifi, WifinfoActivity.class);
        Screens.open(other, R.id.layout_network, NetworkInfoActivity.class);
        Screens.open(other, R.id.layout_device, DeviceActivity.class);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void wifiScreenShowsWhatWifiManagerReports() {
        // Every value differs from the others, so a screen that shows one field in another's place
        // fails an assert.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address(192, 0, 2, 23);
        dhcp.gateway = address(192, 0, 2, 1);
        dhcp.netmask = address(255, 255, 255, 0);
        dhcp.dns1 = address(198, 51, 100, 53);
        dhcp.dns2 = address(203, 0, 113, 53);
        // The lease duration is in seconds and is expected back as the plain number.
        dhcp.leaseDuration = 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);

        WifinfoActivity screen = fromOtherInfo(R.id.layout_wifi, WifinfoActivity.class);
        // The SSID was set without quotes but is expected with them, as WifiInfo reports it.
        assertEquals("\"HomeNet\"", text(screen, R.id.txtwifiName));
        assertEquals("192.0.2.23", text(screen, R.id.txt_Ip));
        assertEquals("198.51.100.53", text(screen, R.id.txt_DNS1));
        assertEquals("203.0.113.53", text(screen, R.id.txt_DNS2));
        assertEquals("192.0.2.1", text(screen, R.id.txt_Gateway));
        assertEquals("86400", text(screen, R.id.txt_time));
        assertEquals("255.255.255.0", text(screen, R.id.txt_netMask));
        assertEquals("02:00:00:aa:bb:cc", text(screen, R.id.txt_BSSID));
        assertEquals(View.GONE, Screens.visibility(screen, R.id.ad_layout));
    }

    @Test
    public void networkScreenShowsWhatTelephonyManagerReports() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the values the screen shows are set, and each is checked against its own text view
        // below.
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkOperatorName("Example Mobile");
        shadowOf(telephony).setNetworkOperator("00101");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);

        NetworkInfoActivity screen = fromOtherInfo(R.id.layout_network, NetworkInfoActivity.class);
        // Roaming is shown as the boolean's text, and the network and phone types are shown by
        // name.
        assertEquals("true", text(screen, R.id.txt_roming));
        assertEquals("LTE", text(screen, R.id.txt_type));
        assertEquals("Example Mobile", text(screen, R.id.txt_Opname));
        assertEquals("00101", text(screen, R.id.txt_Opcode));
        assertEquals("GSM", text(screen, R.id.txt_phone_type));
        assertEquals(View.GONE, Screens.visibility(screen, R.id.ad_layout));
    }

    @Test
    public void networkTypesWithoutANameShowUnknown() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Types the screen has no name for, such as UMTS and SIP, fall back to UNKNOWN.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_SIP);

        NetworkInfoActivity screen = fromOtherInfo(R.id.layout_network, NetworkInfoActivity.class);
        assertEquals("UNKNOWN", text(screen, R.id.txt_type));
        assertEquals("UNKNOWN", text(screen, R.id.txt_phone_type));
    }

    @Test
    public void deviceScreenShowsTheBuildFields() {
        DeviceActivity screen = fromOtherInfo(R.id.layout_device, DeviceActivity.class);
        // The expected values come from Build itself, so the test holds whatever Robolectric
        // reports for the device.
        assertEquals(Build.MODEL, text(screen, R.id.txt_model));
        assertEquals(Build.MANUFACTURER, text(screen, R.id.txt_manufacture));
        assertEquals(Build.FINGERPRINT, text(screen, R.id.txt_finger));
        assertEquals(Build.VERSION.RELEASE, text(screen, R.id.txt_release));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), text(screen, R.id.txt_sdk));
        assertEquals(View.GONE, Screens.visibility(screen, R.id.ad_layout));
    }

    @Test
    public void aDestroyedScreenIsNotKeptInItsStaticField() {
        // setup runs the screen through resume and destroy ends it, after which the static field
        // must be null again.
        Robolectric.buildActivity(OtherInfoActivity.class).setup().destroy();
        assertNull(OtherInfoActivity.activity);
        Robolectric.buildActivity(WifinfoActivity.class).setup().destroy();
        assertNull(WifinfoActivity.activity);
        Robolectric.buildActivity(NetworkInfoActivity.class).setup().destroy();
        assertNull(NetworkInfoActivity.activity);
        Robolectric.buildActivity(DeviceActivity.class).setup().destroy();
        assertNull(DeviceActivity.activity);
    }
}
