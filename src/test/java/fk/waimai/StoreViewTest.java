/*
 * Opens StoreView for store 5, with FoodCartTest.store's JSON as itemdata, and checks its fields,
 * the reviews loaded from the server, posting a review with a photo and a score, the favourite
 * toggle, the share chooser and the call dialog. setUp builds a fresh screen for each test after
 * Host.prepare, and the review test builds a second one once a user is logged in. text reads any
 * TextView of the current screen by id.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fk.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** A store's details, its reviews, posting one, the favourite, sharing and calling. */
@RunWith(RobolectricTestRunner.class)
public class StoreViewTest extends Settled {
    private StoreView view;

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        staticObject.gpsNumberStr = "120.989003|31.393476";
        view = Robolectric.buildActivity(StoreView.class, new Intent().putExtra("itemdata", FoodCartTest.store("5"))).setup().get();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsAndTheLatestReviews() throws Exception {
        assertEquals("老街面馆", text(R.id.s_title));
        // The hours line ends with the delivery span; this store delivers around the clock,
        // 00:00-23:59.
        assertTrue(text(R.id.s_timespan).endsWith("送餐时间：00:00-23:59"));
        // The reviews come from a separate request after the screen opens, so the test waits for
        // them instead of reading them at once.
        assertTrue(Host.idleUntil(() -> text(R.id.s_newComment).contains("面很筋道"), 10000));
        // A reviewer's avatar folder: the uid's ten-thousands, then its thousands within them.
        assertEquals("http://www.takeout.example/phpsso_server/uploadfile/avatar/2/3/12345/180x180.jpg", staticObject.getFaceUrl(12345));
    }

    @Test
    public void postAReviewWithAPictureAndAScore() throws Exception {
        Steps.newUser();
        // The list's first page is still on its way when the review is posted.
        Host.settle();
        // From here on, replies for the review list are held back for the screen built next.
        stub.StubServer.start().slow = "reviews/index/ajax";
        // The screen from setUp was built before the login; this one is built after it.
        view = Robolectric.buildActivity(StoreView.class, new Intent().putExtra("itemdata", FoodCartTest.store("5"))).setup().get();
        view.findViewById(R.id.msdz_item_button).performClick();
        Host.idleUntil(() -> false, 0);
        // The review button switches the footer's ViewSwitcher to child 1, which holds the editor
        // and the post button used below.
        assertEquals(1, ((ViewSwitcher) view.findViewById(R.id.store_detail_foot_viewswitcher)).getDisplayedChild());
        view.findViewById(R.id.store_comment_photo_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(view).getNextStartedActivityForResult();
        // The photo button asks for a picture for result with an output Uri extra; the test writes
        // a 300x300 JPEG to that path, as a camera would, and then delivers RESULT_OK.
        File out = new File(((Uri) pick.intent.getParcelableExtra("output")).getPath());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff44aa22);
        FileOutputStream fo = new FileOutputStream(out);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, fo);
        fo.close();
        shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        // nanoTime makes the text unique, so the posted review can be told apart in the list.
        String words = "汤头好喝" + System.nanoTime();
        Steps.type(view, R.id.store_detail_foot_editer, words);
        view.findViewById(R.id.store_detail_foot_pubcomment).performClick();
        // Item 4 of the dialog that follows is the score, which the posted review shows as ★★★★☆.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertTrue(Host.idleUntil(() -> "评论发布成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        final XListView list = (XListView) view.findViewById(R.id.comment_list);
        assertTrue(Host.idleUntil(() -> Steps.rows(list).getCount() == 2, 10000));
        // The new review is the first data row, at position 1 after the list header.
        TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.chat_content);
        assertTrue(first.getText().toString().contains(words));
        assertTrue(first.getText().toString().contains("★★★★☆"));
        // A post that fails takes the overlay away and says so.
        stub.StubServer.start().failing = "reviews/index/post";
        view.findViewById(R.id.msdz_item_button).performClick();
        Steps.type(view, R.id.store_detail_foot_editer, "没发出去");
        view.findViewById(R.id.store_detail_foot_pubcomment).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Steps.saidNetworkError(view);
    }

    @Test
    public void favouriteOnAndOffShareAndCall() throws Exception {
        Steps.newUser();
        // button2 toggles the favourite: the first click adds it and the second removes it, each
        // confirmed by its own toast.
        view.findViewById(R.id.button2).performClick();
        assertTrue(Host.idleUntil(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        view.findViewById(R.id.button2).performClick();
        assertTrue(Host.idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        view.findViewById(R.id.button3).performClick();
        // button3 starts a chooser; the share Intent inside it carries text ending in the
        // showstore link for contentid 5.
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("showstore&contentid=5"));
        // The store phone opens the app's dialog with a 拨打 button; pressing it starts a call to
        // 0512-57000001.
        view.findViewById(R.id.store_view_phone).performClick();
        Steps.fkButton("拨打 0512-57000001");
        assertEquals("tel:0512-57000001", shadowOf(view).getNextStartedActivity().getDataString());
    }
}
