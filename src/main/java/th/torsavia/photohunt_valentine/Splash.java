/*
 * Splash screen that removes old database files, stores the app's version and package name in
 * shared Center fields, then decides which game categories are unlocked. When a network and an
 * email-shaped device account are both available, a background task posts the email, version and
 * app pack to a server and copies the returned id/status pairs into Center.current_id and
 * Center.current_status. Otherwise, or when the reply holds an error element, a default opens the
 * first four categories. Either way a 3.3-second countdown then opens Cat_List and finishes this
 * activity.
 */
package th.torsavia.photohunt_valentine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import th.torsavia.photohunt_valentine.data.MyDBAdapter;

public class Splash extends Activity {

	public int _ProgressCount;

	public MyDBAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// init must run before the server call, because the request sends Center.VersionName.
		init();

		DeleteDatabaseOldVersion();

		if (CheckConnecNet()) {
			startConnection();

		} else {
			// Offline path: the timer starts and the defaults are written at once on the UI
			// thread.
			DoProgress();
			SetStatusDefault();
		}
	}

	/** set Default status if check_status == n/a **/
	public void SetStatusDefault() {
		// first four categories open, the rest locked
		for (int i = 0; i < 4; i++) {
			Center.current_status[i] = 1;
			Log.d("photohunt", "status:[" + i + "]:"
					+ Center.current_status[i]);
		}
		// Every slot from index 4 onward is locked, e.g. with 10 slots the statuses become
		// 1,1,1,1,0,0,0,0,0,0.
		for (int i = 4; i < Center.current_status.length; i++) {
			Center.current_status[i] = 0;
			Log.d("photohunt", "status:[" + i + "]:"
					+ Center.current_status[i]);
		}

		for (int i = 0; i < Center.current_id.length; i++) {
			// Ids are one-based, so slot 0 holds id 1 and slot 5 holds id 6.
			Center.current_id[i] = i + 1;
			Log.d("photohunt", "id:[" + i + "]:" + Center.current_id[i]);

		}
	}

	/** fetch category state from server **/
	public void startConnection() {
		Operation oper = new Operation();
		// doInBackground does not read this argument.
		oper.execute("start");
	}

	/** this zone is check data connection and account . **/
	private boolean CheckConnecNet() {
		boolean b_checkNet = true;

		// The network is checked first, so with no network only the network toast is shown, even
		// if there is also no account.
		if (!CheckConnectNetwork()) {
			Toast.makeText(getApplicationContext(),
					"Connect to network for unlock new pack of the game",
					Toast.LENGTH_LONG).show();
			b_checkNet = false;

		} else if (!GetEmailAccount()) {
			Toast.makeText(getApplicationContext(),
					"Check email setting for unlock new pack of the game",
					Toast.LENGTH_LONG).show();
			b_checkNet = false;
		}
		return b_checkNet;
	}

	private boolean CheckConnectNetwork() {
		boolean b_checkNetwork = true;

		ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// a device without a given network type reports null for it
		if (wifi == null || !wifi.isConnected()) {
			// The result is false only when neither wifi nor mobile is connected.
			if (mobile == null || !mobile.isConnected()) {
				b_checkNetwork = false;
			}
		}

		return b_checkNetwork;
	}

	private boolean GetEmailAccount() {
		boolean b_checkAccount = false;

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getApplicationContext())
				.getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				Center.EmailUser = account.name;
				if (Center.EmailUser.equalsIgnoreCase("null")) {
					Center.EmailUser = "";
					b_checkAccount = false;
				} else {
					b_checkAccount = true;
				}
			}
		}
		return b_checkAccount;
	}

	/** delay, then go to main page **/
	private void DoProgress() {
		// Ticks every 300 ms do nothing; only onFinish after 3300 ms matters.
		new CountDownTimer(3300, 300) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				/** go to main page **/
				Intent gomain = new Intent(getApplicationContext(),
						Cat_List.class);
				startActivity(gomain);
				// Finishing removes the splash from the back stack, so Back from Cat_List does not
				// return here.
				finish();
			}
		}.start();
	}

	/**
	 * Get state cat from server!
	 */
	class Operation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// On failure the defaults are written on the background thread; on success any slot
			// the server did not mention keeps its earlier values.
			if (!GetStateCatLock_Server()) {
				SetStatusDefault();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The countdown starts only after the server reply, so the splash lasts the
				// request time plus 3.3 seconds.
				DoProgress();

			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		public boolean GetStateCatLock_Server() {
			boolean isSuccess = false;

			String URL = "https://game-server.example/api/login";
			String UA = Build.MODEL;

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("email",
					Center.EmailUser));
			nameValuePairs
					.add(new BasicNameValuePair("version", Center.VersionName));
			nameValuePairs.add(new BasicNameValuePair("apppack",
					Center.AppPack));

			Log.d("photohunt", "email:" + Center.EmailUser);
			Log.d("photohunt", "version:" + Center.VersionName);
			Log.d("photohunt", "apppack:" + Center.AppPack);

			String xml = Center.PostData(URL, UA, nameValuePairs);

			Log.d("photohunt", "xml:" + xml);

			String KEY_ERROR = "error";

			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml); // getting DOM element

			// Any error element at all marks the reply as failed.
			NodeList nl = doc.getElementsByTagName(KEY_ERROR);

			// if there is no error
			if (nl.getLength() <= 0) {
				String KEY_ID = "id";
				String KEY_STATUS = "status";

				nl = doc.getElementsByTagName(KEY_ID);
				NodeList nl_status = doc.getElementsByTagName(KEY_STATUS);

				if (nl.getLength() > 0) {
					// Id and status elements are paired by position, and the loop stops at the
					// shorter list.
					for (int i = 0; i < nl.getLength()
							&& i < nl_status.getLength(); i++) {
						// Server ids are one-based and become array indexes: text "3" gives index
						// 2, and current_id[2] becomes 3. Non-numeric text throws
						// NumberFormatException, which this method does not catch.
						int id = Integer.valueOf(nl.item(i).getFirstChild()
								.getNodeValue()) - 1;

						int value_id = Integer.valueOf(nl.item(i)
								.getFirstChild().getNodeValue());
						int value_status = Integer.valueOf(nl_status.item(i)
								.getFirstChild().getNodeValue());

						// Ids outside the arrays are skipped, e.g. id 0 gives index -1.
						if (id < 0 || id >= Center.current_id.length
								|| id >= Center.current_status.length) {
							continue;
						}

						Center.current_id[id] = value_id;
						Center.current_status[id] = value_status;

						Log.d("photohunt",
								"status[" + id + "] : "
										+ Center.current_status[id]);
						Log.d("photohunt",
								"id[" + id + "] : " + Center.current_id[id]);
					}
				}

				// A reply with no error counts as success even if it has no id elements.
				isSuccess = true;

			} else {
				isSuccess = false;
			}

			return isSuccess;
		}

	}

	private void init() {

		Center.OpenFirstApp = true;

		try {
			Center.VersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			Center.PackageName = getPackageName();

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, both VersionName and PackageName keep their previous
			// values.
			e.printStackTrace();
		}
	}

	/* Press BACK */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showKeyDownDialog();
			// Returning true consumes Back, so the activity closes only through the dialog's Yes
			// button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Alert: "Do you wanna exit?" */
	private void showKeyDownDialog() {
		AlertDialog.Builder checkAlert = new AlertDialog.Builder(this);
		checkAlert.setTitle("PhotoHunt");
		checkAlert.setMessage("Are you sure want to exit?");
		checkAlert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		checkAlert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		checkAlert.show();
	}

	public void DeleteDatabaseOldVersion() {
		// The adapter is never opened here; it only lets checkDataBase_OldVersion overwrite and
		// delete the MyDB, MyDB_2 and MyDB_3 files, and is closed straight after.
		adapter = new MyDBAdapter(getApplicationContext());
		adapter.checkDataBase_OldVersion();
		adapter.close();
	}

}
