/*
 * The start command (see README): starts the server stand-in and the app under Robolectric, with
 * the host's part from Host, opens the launcher Activity of the manifest, lets the home screen
 * load and prints what it shows. It is not a test: surefire runs it only when asked by name.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fk.waimai.R;
import fk.waimai.staticObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = Host.prepare(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        final Activity home = Robolectric.buildActivity(cls, launch).setup().get();
        final ViewGroup ads = (ViewGroup) home.findViewById(R.id.scrollAds);
        final ViewGroup list = (ViewGroup) home.findViewById(R.id.scrollContent);
        Host.idleUntil(() -> ads.getChildCount() > 0 && list.getChildCount() > 0
                && !staticObject.gpsAddrStr.isEmpty(), 15000);
        System.out.println("=== " + app.getPackageManager().getApplicationLabel(app.getApplicationInfo()) + ": "
                + cls.getSimpleName() + " ===");
        print(home.getWindow().getDecorView(), "");
        System.out.println("ads in the carousel: " + ads.getChildCount() + ", ads in the list: " + list.getChildCount());
        System.out.println("location: " + staticObject.gpsAddrStr + " (" + staticObject.gpsNumberStr + ")");
        System.out.println("logged in: " + staticObject.isLogin);
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + (v instanceof Button ? "[button] " : "") + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }
}
