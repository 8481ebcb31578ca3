/*
 * Robolectric tests of the pack list against a local GameServer started through Start.Host, with
 * ids 1 to 8 and the first four open. They check that the rows follow Center, and what pressing
 * unlock does to Center and the rows: with a player email, with none, and with every pack open.
 */
package th.torsavia.photohunt_valentine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Cat_ListTest {

	private static final String[] DEFAULT_ROWS = { "Pack 1: open", "Pack 2: open", "Pack 3: open",
			"Pack 4: open", "Pack 5: locked", "Pack 6: locked", "Pack 7: locked", "Pack 8: locked" };

	private GameServer server;

	@Before
	public void startServer() throws IOException {
		// Host resets Center, setting EmailUser to empty and Random_CatLock to -1, so the arrays
		// must be set after it, not before.
		server = Start.Host(null);
		Center.current_id = new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		Center.current_status = new int[] { 1, 1, 1, 1, 0, 0, 0, 0 };
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Builds and resumes the activity and clicks unlock, then idles the main looper so that posted
	 * work such as onPostExecute has run before the asserts.
	 */
	private Cat_List PressUnlock() {
		Cat_List cat_list = Robolectric.buildActivity(Cat_List.class).setup().get();
		cat_list.findViewById(R.id.unlock).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return cat_list;
	}

	@Test
	public void rowsFollowCenter() {
		Center.current_status = new int[] { 0, 1, 0, 1, 0, 1, 0, 1 };

		Cat_List cat_list = Robolectric.buildActivity(Cat_List.class).setup().get();

		assertArrayEquals(new String[] { "Pack 1: locked", "Pack 2: open", "Pack 3: locked", "Pack 4: open",
				"Pack 5: locked", "Pack 6: open", "Pack 7: locked", "Pack 8: open" }, Start.Rows(cat_list));
	}

	@Test
	public void unlockOpensOneLockedPack() {
		Center.EmailUser = "player@example.com";

		Cat_List cat_list = PressUnlock();

		int pack = Center.Random_CatLock;
		// Only indexes 4 to 7 start locked, so the pick must fall there; its row shows index plus
		// one because the ids here run from 1 to 8.
		assertTrue(pack >= 4 && pack < 8);
		int[] states = { 1, 1, 1, 1, 0, 0, 0, 0 };
		states[pack] = 1;
		assertArrayEquals(states, Center.current_status);
		String[] rows = DEFAULT_ROWS.clone();
		rows[pack] = "Pack " + (pack + 1) + ": open";
		assertArrayEquals(rows, Start.Rows(cat_list));
	}

	@Test
	public void unlockRefusedByServerChangesNothing() {
		// EmailUser stays empty from Host; the test expects a pick to be made, yet no status or
		// row to change.
		Cat_List cat_list = PressUnlock();

		assertTrue(Center.Random_CatLock >= 4);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 0, 0, 0, 0 }, Center.current_status);
		assertArrayEquals(DEFAULT_ROWS, Start.Rows(cat_list));
	}

	@Test
	public void unlockWithEveryPackOpenOnlyTellsSo() {
		Center.current_status = new int[] { 1, 1, 1, 1, 1, 1, 1, 1 };

		PressUnlock();

		assertEquals("No locked pack left", ShadowToast.getTextOfLatestToast());
		// -1 is the value Host sets, so this shows that no pick was made when nothing is locked.
		assertEquals(-1, Center.Random_CatLock);
	}
}
