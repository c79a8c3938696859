package com.jaldara.start;

import android.content.ComponentName;
import android.content.Intent;

import com.jaldara.hoststub.BillingStandIn;
import com.jaldara.hoststub.CalendarProviderStandIn;
import com.jaldara.hoststub.ZodiacHostServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the host stand-ins of stubs/ for a run: the local server (which the app reaches through
 * the zodiac.server setting and the JVM's proxy settings), the billing service and the calendar
 * provider.
 */
public final class Hosts {

    public static ZodiacHostServer server;
    public static BillingStandIn billing;
    public static CalendarProviderStandIn calendar;

    private Hosts() {
    }

    /** Starts the server once per JVM, then hands the app a fresh billing and calendar host. */
    public static void setUp() throws Exception {
        if (server == null) {
            server = new ZodiacHostServer();
            int port = server.start(0);
            System.setProperty("zodiac.server", server.getRoot());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        billing = new BillingStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending",
                        "com.android.vending.billing.InAppBillingService"), billing);
        calendar = Robolectric.setupContentProvider(CalendarProviderStandIn.class,
                CalendarProviderStandIn.AUTHORITY);
    }
}
