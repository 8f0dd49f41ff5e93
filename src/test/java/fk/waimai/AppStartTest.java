package fk.waimai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAndSetsUpTheSharedClient() {
        assertSame(RuntimeEnvironment.getApplication(), WaiMaiApplication.getInstance());
        assertNotNull(staticObject.cookieStore);
        assertNotNull(staticObject.iwxapi);
    }
}
