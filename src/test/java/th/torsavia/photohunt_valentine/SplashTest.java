/*
 * Robolectric tests of Splash, each starting a local GameServer through Start.Host, either by way
 * of Launch or directly, and stopping it afterwards. They check what Splash writes to Center at
 * start and that it deletes old database files. They also cover the toast and default pack states
 * with no account or no network, states read from the server's login answer, the move to Cat_List
 * after a delay, and the exit dialog on back.
 */
package th.torsavia.photohunt_valentine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * The ids and states of a new player's eight packs, the first four open.
	 */
	private static final int[] IDS = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final int[] DEFAULT_STATES = { 1, 1, 1, 1, 0, 0, 0, 0 };

	private GameServer server;

	/**
	 * Every test must assign server, or this throws NullPointerException.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	private Splash Launch(String account) throws IOException {
		server = Start.Host(account);
		return Robolectric.buildActivity(Splash.class).setup().get();
	}

	@Test
	public void startUpSetsCenterShowsSplashAndDeletesOldDatabases() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// Asserting createNewFile proves that each file is new before Splash starts, so their
		// absence afterwards is Splash's doing.
		File[] old = { context.getDatabasePath("MyDB"), context.getDatabasePath("MyDB_2"),
				context.getDatabasePath("MyDB_3") };
		for (File file : old) {
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}

		Splash splash = Launch(null);

		assertEquals("1.0", Center.VersionName);
		assertEquals("th.torsavia.photohunt_valentine", Center.PackageName);
		assertTrue(Center.OpenFirstApp);
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The first child of the content view must carry the expected splash colour as a
		// ColorDrawable.
		assertEquals(0xFFC2185B, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		for (File file : old) {
			assertFalse(file.exists());
		}
	}

	@Test
	public void noAccountGivesToastAndDefaultStatesThenCatListAfterDelay() throws IOException {
		Splash splash = Launch(null);

		assertEquals("Check email setting for unlock new pack of the game", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(IDS, Center.current_id);
		assertArrayEquals(DEFAULT_STATES, Center.current_status);

		// At 3200 ms nothing has started and the activity is alive; 100 ms later, 3300 ms in all,
		// Cat_List has started and Splash is finishing, so the delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Cat_List.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noNetworkGivesToast() throws IOException {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null mobile network info makes Splash see no connection, even though an account is
		// present.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		Launch("player@example.com");

		assertEquals("Connect to network for unlock new pack of the game", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(DEFAULT_STATES, Center.current_status);
	}

	@Test
	public void onlineTakesStatesFromServerAndDefaultsWhenItIsUnreachable() throws IOException {
		server = Start.Host("player@example.com");
		Map<String, String> unlock = new HashMap<String, String>();
		unlock.put("email", "player@example.com");
		// The server reads cateid as a zero-based index, so unlocking 5 before Splash starts makes
		// login answer status 1 at index 5, pack 6, on top of the first four.
		unlock.put("cateid", "5");
		server.Unlock(unlock);

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		// Null means no toast at all was shown during this start.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertArrayEquals(IDS, Center.current_id);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 0, 1, 0, 0 }, Center.current_status);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
		assertEquals(Cat_List.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		server.stop();
		// Clearing the log first ensures the failure found below comes from this second start; the
		// logged URL is the one Splash passed, not the game.server one that PostData used.
		ShadowLog.clear();
		Robolectric.buildActivity(Splash.class).setup();

		assertArrayEquals(DEFAULT_STATES, Center.current_status);
		assertTrue(ShadowLog.getLogsForTag("photohunt").stream()
				.anyMatch(log -> log.msg.startsWith("PostData https://game-server.example/api/login failed")));
	}

	@Test
	public void backAsksBeforeExit() throws IOException {
		Splash splash = Launch(null);
		// The same down event is reused below for the direct onKeyDown call.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// A full down and up of back opens the dialog without finishing; its negative button
		// closes it and the activity stays.
		splash.dispatchKeyEvent(back);
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to exit?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(splash.isFinishing());

		// Calling onKeyDown directly opens a new dialog, whose positive button finishes the
		// activity.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
