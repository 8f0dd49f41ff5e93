/*
 * Drives two screens under Robolectric: StoreSetting, whose OK button leaves the chosen
 * delivery-fee choice, keyword and favourite flag in staticObject's ss_ fields, and
 * BzEditTextActivity, which starts from the bz_text extra, appends clicked phrases and hands the
 * text back as its result. Host.prepare runs before each test and Settled's settle after it.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;

/** The store filter settings and the remark editor, opened by an Intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndRemarkTest extends Settled {
    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
    }

    @Test
    public void filterSettingsAreKeptForTheStoreList() throws Exception {
        // All four filter fields start at 0, so the asserted 2 and 1 can only come from choices
        // made on this screen.
        staticObject.ss_wmlx = staticObject.ss_qsjg = staticObject.ss_qsfs = staticObject.ss_isfav = 0;
        StoreSetting s = Robolectric.buildActivity(StoreSetting.class).setup().get();
        s.findViewById(R.id.ss_View2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.idleUntil(() -> false, 0);
        Steps.type(s, R.id.TextView05, "面");
        s.findViewById(R.id.fav_image_btn).performClick();
        s.findViewById(R.id.ss_ok).performClick();
        assertEquals(2, staticObject.ss_qsjg);
        assertEquals("面", staticObject.ss_keyword);
        assertEquals(1, staticObject.ss_isfav);
    }

    @Test
    public void remarkPhrasesAreAddedAndReturned() throws Exception {
        BzEditTextActivity b = Robolectric.buildActivity(BzEditTextActivity.class,
                new Intent().putExtra("bz_text", "多放醋")).setup().get();
        LinearLayout phrases = (LinearLayout) b.findViewById(R.id.default_btx_btns);
        // Clicking the same phrase twice adds it only once: the result is the starting remark plus
        // one space and 不要辣, giving 多放醋 不要辣, returned under the same bz_text key with RESULT_OK.
        phrases.getChildAt(1).performClick();
        phrases.getChildAt(1).performClick();
        ((LinearLayout) b.findViewById(R.id.h_left)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("多放醋 不要辣", shadowOf(b).getResultIntent().getStringExtra("bz_text"));
    }
}
