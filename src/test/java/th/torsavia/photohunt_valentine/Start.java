package th.torsavia.photohunt_valentine;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * The start (README's start command): does the host's part, starts Splash as the launcher does
 * and prints what comes out. Not a test: surefire's pattern leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The host's part: Center as at a new start, background work run in place, the device
	 * account (none when null), and the stand-in game server that game.server points at.
	 */
	public static GameServer Host(String account) throws IOException {
		Center.current_id = new int[8];
		Center.current_status = new int[8];
		Center.EmailUser = "";
		Center.VersionName = "";
		Center.PackageName = "";
		Center.OpenFirstApp = false;
		Center.Random_CatLock = -1;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (account != null) {
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
					.addAccount(new Account(account, "com.google"));
		}
		GameServer server = new GameServer();
		System.setProperty("game.server", server.Url());
		return server;
	}

	/** the rows that a pack list shows **/
	public static String[] Rows(Cat_List cat_list) {
		ListView list = cat_list.findViewById(R.id.list);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = String.valueOf(list.getAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void start() throws IOException {
		GameServer server = Host(System.getProperty("account"));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));

		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("pack ids: " + Arrays.toString(Center.current_id));
		System.out.println("pack states: " + Arrays.toString(Center.current_status));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("started: " + next.getComponent().getClassName());

		Cat_List cat_list = Robolectric.buildActivity(Cat_List.class, next).setup().get();
		for (String row : Rows(cat_list)) {
			System.out.println(row);
		}
		server.stop();
	}
}
