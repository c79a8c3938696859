package com.jaldara.start;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ServiceManager;

import com.jaldara.hoststub.BillingStandIn;
import com.jaldara.hoststub.CalendarProviderStandIn;
import com.jaldara.hoststub.ZodiacHostServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the host stand-ins of stubs/ for a run: the local server (which the app reaches through
 * the zodiac.server setting and the JVM's proxy settings), the billing service, the calendar
 * provider and a connected network.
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
        server.apiStatus = 200;
        server.down = false;
        billing = new BillingStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending",
                        "com.android.vending.billing.InAppBillingService"), billing);
        calendar = Robolectric.setupContentProvider(CalendarProviderStandIn.class,
                CalendarProviderStandIn.AUTHORITY);
        online();
    }

    /**
     * Answers the platform's geocoding service, which Robolectric leaves silent (a Geocoder
     * look-up by name then times out): the given name finds one place, any other name none; a
     * null name makes every look-up fail, as a device without a geocoder service.
     * Every other call goes to Robolectric's own location service.
     */
    public static void geocoder(final String name, final double latitude, final double longitude) {
        final ILocationManager own = ILocationManager.Stub.asInterface(
                ServiceManager.getService(Context.LOCATION_SERVICE));
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (!method.getName().equals("forwardGeocode")) {
                    return method.invoke(own, args);
                }
                if (name == null) {
                    ((IGeocodeCallback) args[1]).onError("no geocoder service");
                    return null;
                }
                List<Address> found = new ArrayList<Address>();
                if (name.equals(((ForwardGeocodeRequest) args[0]).getLocationName())) {
                    Address address = new Address(Locale.getDefault());
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                    found.add(address);
                }
                ((IGeocodeCallback) args[1]).onResults(found);
                return null;
            }
        };
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
                        new Class<?>[] { ILocationManager.class }, handler));
    }

    /**
     * The network as the app checks it: ACCESS_NETWORK_STATE granted (as an install grants the
     * manifest's normal permissions) and a connected Wi-Fi network; Robolectric has neither.
     */
    public static void online() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
