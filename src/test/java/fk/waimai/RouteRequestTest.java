/*
 * Checks staticObject.routeRequest with an AboutActivity as host, then the home page's update
 * marker. Each routing case asserts the boolean it returns and what it started, read back from the
 * shadow activity. newWindow decides whether a site page no rule matches opens in WebViewActivity
 * or is left to the caller. Store links return true but start nothing at once; the store is
 * fetched by id and its food list opens later. The version test swaps the server's "version" value
 * and restores it in finally.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Host;
import stub.StubServer;

/** staticObject.routeRequest's rules, and the update check's version rule. */
@RunWith(RobolectricTestRunner.class)
public class RouteRequestTest extends Settled {
    private Activity ac;

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        ac = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private Intent route(String url, boolean newWindow, boolean handled) {
        // The URL is the assertion message, so a failing case names itself; null comes back when
        // nothing was started.
        assertEquals(url, handled, staticObject.routeRequest(url, ac, newWindow));
        return shadowOf(ac).getNextStartedActivity();
    }

    private static String target(Intent it) {
        // Explicit intents are named by their class, implicit ones such as tel: or the package
        // download by their action.
        return it.getComponent() == null ? it.getAction() : it.getComponent().getClassName();
    }

    @Test
    public void schemesLinksAndPagesGoWhereTheRulesSay() throws Exception {
        assertEquals(Intent.ACTION_VIEW, target(route("tel:0512-57000001", false, true)));
        assertEquals(MSDZAcivity.class.getName(),
                target(route("http://www.takeout.example/?m=content&a=lists&catid=281&isapp=yes", false, true)));
        assertEquals(Intent.ACTION_VIEW, target(route("http://app.shop.example/waimaibak.apk", false, true)));
        assertEquals(LoginActivity.class.getName(),
                target(route("http://www.takeout.example/index.php?m=member&c=index&a=login&forward=x", false, true)));
        assertEquals(CouponPhoneActivity.class.getName(),
                target(route("http://www.takeout.example/?m=wm&c=coupon&a=singPhone", false, true)));
        // A site page that no rule matches is not handled without newWindow, and opens in
        // WebViewActivity with it.
        assertNull(route("http://www.shop.example/news.html", false, false));
        assertEquals(WebViewActivity.class.getName(), target(route("http://www.shop.example/news.html", true, true)));
        // A store list link in the app's own scheme is not handled even with newWindow.
        assertNull(route("sswm://www.takeout.example/showstorelist/?1", true, false));
    }

    @Test
    public void storeLinksOpenTheStoreFetchedById() throws Exception {
        for (String url : new String[] { "sswm://www.takeout.example/showstore/?5",
                "http://www.shop.example/?m=wm&c=index&a=show&contentid=5" }) {
            // Both the app-scheme link and the site's show link are handled but start nothing at
            // once.
            assertNull(route(url, false, true));
            final Intent[] got = new Intent[1];
            // The started intent is stored from inside the wait so it can be checked after the
            // store reply opens storeFoodListActivity.
            assertTrue(Host.idleUntil(() -> (got[0] = shadowOf(ac).getNextStartedActivity()) != null, 10000));
            assertEquals(storeFoodListActivity.class.getName(), target(got[0]));
            // The store passed in itemdata is the one fetched for id 5.
            assertEquals("老街面馆", new JSONObject(got[0].getStringExtra("itemdata")).getString("title"));
        }
    }

    @Test
    public void theSameVersionOnTheServerHidesTheUpdate() throws Exception {
        StubServer server = StubServer.start();
        String newest = server.data.getString("version");
        // Parts compare as numbers; a reply that is no version hides the button.
        String[][] cases = { { "1.5.1", "GONE" }, { "1.6", "VISIBLE" }, { "<html>busy</html>", "GONE" } };
        try {
            for (String[] c : cases) {
                server.data.put("version", c[0]);
                StartMainActivity home = Robolectric.buildActivity(StartMainActivity.class).setup().get();
                // The condition never holds, so each case waits the full 2 s for the version check
                // to answer.
                Host.idleUntil(() -> false, 2000);
                assertEquals(c[0], c[1].equals("GONE") ? View.GONE : View.VISIBLE, home.findViewById(R.id.newVersion).getVisibility());
            }
        } finally {
            server.data.put("version", newest);
        }
        // The restored version must differ from the app's 1.5.1, which the other tests' update
        // dialog relies on.
        assertFalse(newest.equals("1.5.1"));
    }
}
