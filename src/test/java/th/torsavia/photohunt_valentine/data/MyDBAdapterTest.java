/*
 * Tests MyDBAdapter's database life cycle: createDataBase makes checkDataBase true, and a row
 * inserted through Update survives closing. A second createDataBase on a new adapter keeps that
 * row, which Query finds through combine on the id column.
 */
package th.torsavia.photohunt_valentine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDBAdapterTest {

	@Test
	public void bundledDatabaseIsCopiedOnceThenUpdatedAndQueried() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		MyDBAdapter adapter = new MyDBAdapter(context);
		assertFalse(adapter.checkDataBase());
		adapter.createDataBase();
		assertTrue(adapter.checkDataBase());
		adapter.openDataBase();
		// The query expects 30 in x2 for id 3, so this relies on the third value being the row's
		// id and the sixth being x2.
		adapter.Update("INSERT INTO position VALUES (1, 2, 3, 10, 20, 30, 40)");
		adapter.close();

		adapter = new MyDBAdapter(context);
		adapter.createDataBase();
		adapter.openDataBase();
		Cursor cursor = adapter.Query("SELECT x2 FROM position WHERE "
				+ adapter.combine(MyDBAdapter.KEY_POS_ID, 3));
		assertTrue(cursor.moveToFirst());
		assertEquals(30, cursor.getInt(0));
		adapter.close();
	}
}
