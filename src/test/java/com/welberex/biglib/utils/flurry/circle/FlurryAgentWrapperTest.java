/*
 * Exercises the FlurryAgentWrapper singleton after each test hands startSession the same recording
 * handler. Messages for ads and the catalog land on that handler, and a hook view is sized from
 * its container and toggled. Event parameter strings become key/value maps. openCatalog queries a
 * local HTTPS server for rewarded installs. What reached the agent is read from the FlurryAgent
 * log tag.
 */
package com.welberex.biglib.utils.flurry.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryAgentWrapperTest {
    // The wrapper keeps the first startSession handler, so every test hands in this one.
    static final List<String> MSGS = new ArrayList<>();
    /**
     * Static, like MSGS, so it outlives the per-test instances and is created only once.
     */
    static Handler h;
    Context c;
    FlurryAgentWrapper w;

    @Before
    public void start() {
        if (h == null) {
            // Handler's send and post methods all funnel into sendMessageAtTime. Overriding it
            // records "what/arg1" and never queues anything, so no message is dispatched.
            h = new Handler(Looper.getMainLooper()) {
                @Override
                public boolean sendMessageAtTime(Message m, long t) {
                    return MSGS.add(m.what + "/" + m.arg1);
                }
            };
        }
        c = RuntimeEnvironment.getApplication();
        // startSession runs before every test, so each test's log begins with the session start
        // line.
        w = FlurryAgentWrapper.getInstance();
        w.startSession(c, h);
    }

    /**
     * Android's default SAX parser processes namespaces, so handlers get local names; the JDK's
     * does so only when asked. Connector takes this one in the test, as it would on a device.
     */
    public static class DeviceSAXParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance returns the JDK's built-in factory without consulting the system
         * property. newInstance would find this class again through the property set in the
         * catalog test and recurse.
         */
        private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

        public DeviceSAXParserFactory() {
            // Namespace awareness makes handlers receive local names, as on a device.
            jdk.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return jdk.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Features go to the wrapped factory, which is the one that builds the parsers.
            jdk.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return jdk.getFeature(name);
        }
    }

    static String log() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FlurryAgent")) b.append(i.msg).append(';');
        return b.toString();
    }

    @Test
    public void sessionAndMessagesReachTheCallersHandler() {
        FlurryAgentWrapper.onShowAds(true);
        FlurryAgentWrapper.onShowAds(false);
        FlurryAgentWrapper.ShowCatalog();
        // MSGS is never cleared, so index 0 is the first message of the whole run, and the last
        // three come from this test's calls in order.
        assertEquals("0/0", MSGS.get(0));
        assertEquals("[400/0, 400/4, 401/0]", MSGS.subList(MSGS.size() - 3, MSGS.size()).toString());
        // These calls only send messages, so the agent logs nothing beyond the session start.
        assertEquals("onStartSession(YOUR_FLURRY_KEY);", log());
    }

    @Test
    public void hookViewIsASeventhOfTheContainerAndToggles() {
        RelativeLayout rl = new RelativeLayout(c);
        // Laid out 480 by 700, so the hook view is 700 / 7 = 100 tall and the full 480 wide.
        rl.layout(0, 0, 480, 700);
        w.startAppCircle(rl);
        View v = rl.getChildAt(0);
        assertEquals(480, v.getLayoutParams().width);
        assertEquals(100, v.getLayoutParams().height);
        // The view starts hidden; ShowAds and HideAds switch its visibility.
        assertEquals(View.INVISIBLE, v.getVisibility());
        w.ShowAds();
        assertEquals(View.VISIBLE, v.getVisibility());
        w.HideAds();
        assertEquals(View.INVISIBLE, v.getVisibility());
    }

    @Test
    public void eventParamsSplitAtTheFirstBar() {
        // Element 0 is the event name, and each other element splits at its first bar: "k|v" gives
        // k=v and "a|b|c" gives a=b|c. An element with no bar, or nothing before its bar, is keyed
        // by its array index. So "v2" gives 2=v2, "|v3" gives 3=v3, and the last element gives key
        // 5 with an empty value.
        FlurryAgentWrapper.onLogEventWithParams(new String[] {"E", "k|v", "v2", "|v3", "a|b|c", ""});
        // A name alone logs without a map.
        FlurryAgentWrapper.onLogEventWithParams(new String[] {"F"});
        // The timed form adds "timed" after the map, and onEndTimedEvent closes it by name.
        FlurryAgentWrapper.onLogTimedEventWithParams(new String[] {"T", "x|1"});
        FlurryAgentWrapper.onEndTimedEvent("T");
        assertEquals("onStartSession(YOUR_FLURRY_KEY);logEvent(E, {a=b|c, 2=v2, 3=v3, 5=, k=v});"
                + "logEvent(F);logEvent(T, {x=1}, timed);endTimedEvent(T);", log());
    }

    @Test
    public void catalogOpensOnlyWithoutANewerRewardedInstall() throws Exception {
        // The rewards server's stand-in, as api.flurry.com (hosts file and keystore from the build).
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The keystore named as the JVM's trust store also serves as the server's key material, so
        // the client accepts the certificate the server presents.
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Bound on loopback at 443, the default HTTPS port, so https requests without an explicit
        // port reach it.
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Two installs: one at 1500 with a referral at 1400, and one at 900 without; 1500 is the
        // newest.
        byte[] xml = ("<incentivizedInstalls><incentivizedInstall><installTimestamp>1500</installTimestamp>"
                + "<referralTimestamp>1400</referralTimestamp></incentivizedInstall><incentivizedInstall>"
                + "<installTimestamp>900</installTimestamp></incentivizedInstall></incentivizedInstalls>").getBytes();
        s.createContext("/rewards/Installs", x -> {
            x.sendResponseHeaders(200, xml.length);
            x.getResponseBody().write(xml);
            x.close();
        });
        s.start();
        // SAXParserFactory.newInstance reads this property, so parsing goes through the
        // namespace-aware factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSAXParserFactory.class.getName());
        try {
            // First call: install 1500 is newer than the stored 0, so it is saved, true is
            // returned and no catalog is opened.
            assertTrue(w.openCatalog());
            assertEquals(1500, PreferenceManager.getDefaultSharedPreferences(c).getLong("instal_time", 0));
            assertEquals("onStartSession(YOUR_FLURRY_KEY);", log());
            // Second call: 1500 is not newer than the stored 1500, so the catalog opens and false
            // is returned.
            assertFalse(w.openCatalog());
            assertEquals("onStartSession(YOUR_FLURRY_KEY);openCatalog(Gamename);", log());
            shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // With no active network, it returns false and logs nothing.
            assertFalse(w.openCatalog());
            assertEquals("onStartSession(YOUR_FLURRY_KEY);openCatalog(Gamename);", log());
        } finally {
            // Cleared and stopped in finally, so a failure leaves no factory setting or bound port
            // behind for later tests.
            System.clearProperty("javax.xml.parsers.SAXParserFactory");
            s.stop(0);
        }
    }
}
