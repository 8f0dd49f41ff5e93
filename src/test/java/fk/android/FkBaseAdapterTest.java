/*
 * Checks FkBaseAdapter's paging footer under Robolectric. An adapter with no rows is set on a
 * list, the scroll listener it installs is fed an idle event, and the view at position 0 must then
 * be the footer, whose second child reads the loading text.
 */
package fk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The footer of a paged list. */
@RunWith(RobolectricTestRunner.class)
public class FkBaseAdapterTest {
    @Test
    public void theFooterTellsMoreIsLoadingWhileNotAllAreLoaded() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        lv.setAdapter(new FkBaseAdapter(lv, a, null) {
            public int getCount() {
                return 0;
            }

            public Object getItem(int i) {
                return null;
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View v, ViewGroup parent) {
                return null;
            }
        });
        // The listener is reached through the shadow, so the adapter must register itself as the
        // list's scroll listener.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With zero rows, position 0 can only be the footer.
        ViewGroup foot = (ViewGroup) lv.getAdapter().getView(0, null, lv);
        assertEquals("加载更多中...", ((TextView) foot.getChildAt(1)).getText().toString());
    }
}
