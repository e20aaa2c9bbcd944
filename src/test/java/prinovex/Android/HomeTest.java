/*
 * Checks the Home list activity under Robolectric: its three entries, the activity each click
 * starts, with the "bRecentFiles" extra that tells the recent list from the samples, and the
 * double-back exit.
 */
package prinovex.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void showsThreeEntriesThatOpenTheBrowserTheSamplesAndTheRecentFiles() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = home.getListView();
        assertEquals(3, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.itemname);
        assertEquals("本地模型", name.getText().toString());
        // The adapter's items are maps, and entry 2's "itemdescription" is the recent-files text.
        assertEquals("最近打开的模型", ((Map<?, ?>) list.getAdapter().getItem(2)).get("itemdescription"));

        // With a null view, only the position and id decide what performItemClick does; position 0
        // opens Main.
        list.performItemClick(null, 0, 0);
        assertEquals(Main.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Positions 1 and 2 both open RecentAndSampleFileActivity, and getNextStartedActivity
        // takes one intent per click, so each pass checks its own click.
        for (int position = 1; position <= 2; position++) {
            list.performItemClick(null, position, position);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(RecentAndSampleFileActivity.class.getName(), intent.getComponent().getClassName());
            // The default is always the opposite of the expected value, so a missing extra fails:
            // position 1 expects false with default true, and position 2 expects true with default
            // false.
            assertEquals(position == 2, intent.getBooleanExtra("bRecentFiles", position != 2));
        }
    }

    @Test
    public void aSecondBackWithinTwoSecondsExits() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses come at once, well inside two seconds; the first only shows the toast and
        // both are consumed.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(home.isFinishing());
    }
}
