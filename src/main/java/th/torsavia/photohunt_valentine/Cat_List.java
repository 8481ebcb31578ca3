/*
 * Lists one row per pack from Center's shared id and status arrays. The unlock button picks a
 * random locked pack, stores its index in Center.Random_CatLock, then executes an Operation_Unlock
 * task and redraws the list from Center when that task posts its result.
 */
package th.torsavia.photohunt_valentine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import th.torsavia.photohunt_valentine.operation.Operation_Unlock;

/** The main page: the packs, and unlocking a new one. **/
public class Cat_List extends Activity {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_list);

		list = findViewById(R.id.list);
		ShowList();

		findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UnlockNewPack();
			}
		});
	}

	/** one row a pack from Center's arrays **/
	public void ShowList() {
		List<String> rows = new ArrayList<String>();
		// Rows follow current_id's length and read current_status at the same index, and any
		// status other than 1 shows as locked: ids {1,2} with status {1,0} give "Pack 1: open" and
		// "Pack 2: locked".
		for (int i = 0; i < Center.current_id.length; i++) {
			rows.add("Pack " + Center.current_id[i] + ": "
					+ (Center.current_status[i] == 1 ? "open" : "locked"));
		}
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	/** unlock a random locked pack on the server **/
	private void UnlockNewPack() {
		List<Integer> locked = new ArrayList<Integer>();
		// Collects zero-based indexes into the arrays, not pack ids: status {1,1,0,0} gives locked
		// {2,3}.
		for (int i = 0; i < Center.current_status.length; i++) {
			if (Center.current_status[i] == 0) {
				locked.add(i);
			}
		}
		// Only a toast here: Random_CatLock keeps its previous value and no task runs.
		if (locked.isEmpty()) {
			Toast.makeText(getApplicationContext(), "No locked pack left",
					Toast.LENGTH_LONG).show();
			return;
		}

		// nextInt(size) returns 0 to size-1, so the pick is always one of the locked indexes.
		Center.Random_CatLock = locked.get(new Random().nextInt(locked.size()));
		new Operation_Unlock() {
			@Override
			protected void onPostExecute(String result) {
				// Redraws from Center whatever the result string says.
				ShowList();
			}
		}.execute("unlock");
	}
}
