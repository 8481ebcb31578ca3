package th.torsavia.photohunt_valentine.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import th.torsavia.photohunt_valentine.Center;

public class MyDBAdapter  extends SQLiteOpenHelper {

	public static final String OPER_LIKE = " LIKE ";
	public static final String OPER_AND = " AND ";
	public static final String OPER_OR = " OR ";
	public static final String OPER_ASC = " ASC ";
	public static final String OPER_DESC= " DESC ";
	
	public static final String KEY_CAT_ID = "cat_id";
	public static final String KEY_CAT_NO = "cat_no";
	public static final String KEY_POS_ID  = "pos_id";
	public static final String KEY_X1 = "x1";
	public static final String KEY_Y1 = "y1";
	public static final String KEY_X2 = "x2";
	public static final String KEY_Y2 = "y2";	
	
	//The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/"+ Center.PackageName +"/databases/";
    
	private static String DB_NAME = "MyDB_4";

	private static String DB_NAME_OLD = "MyDB";
    private static String DB_NAME_OLD2 = "MyDB_2";
    private static String DB_NAME_OLD3 = "MyDB_3";
    
	private SQLiteDatabase myDataBase; 

	private final Context myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public MyDBAdapter(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		Log.d("photohunt", "MyDBAdapter(Context context) ");
	}        


	private Cursor mCursor;
	public Cursor Query(String sql) {
		this.mCursor=null;
		mCursor = myDataBase.rawQuery(sql, null);
		return mCursor;
	}

	public void Update(String sql) {
		myDataBase.execSQL(sql);
		Log.d("photohunt", "MyDB: UPDATE:" + sql);
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		Log.d("photohunt", "create (open) : " + dbExist);
		if (dbExist) {
			Log.d("photohunt", "------DB already not -------");
		} else {
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase() {
		Log.d("photohunt", "---------check DB when create DB--------");
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
			Log.d("photohunt", "--------open DB succees (OPEN_READONLY)------");

		} catch (SQLiteException e) {
			Log.d("photohunt", "--------open DB (NOT) succees (OPEN_READONLY)------");
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Delete the database files of older versions.
	 */
	public void checkDataBase_OldVersion() {
		Log.d("photohunt", "---------check DB_OLD when create DB--------");

		try {
			String destPath = DB_PATH + DB_NAME_OLD;
			FileOutputStream f;

			f = new FileOutputStream(destPath);

			f.write(new String("").getBytes());
			f.flush();
			f.close();

			File file = new File(destPath);
			Log.d("photohunt", "----pre file delete success-----");

			System.out.print(file.delete());

			Log.d("photohunt", "----file delete success-----");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			String destPath = DB_PATH + DB_NAME_OLD2;
			FileOutputStream f;

			f = new FileOutputStream(destPath);

			f.write(new String("").getBytes());
			f.flush();
			f.close();

			File file = new File(destPath);
			Log.d("photohunt", "----pre file2 delete success-----");

			System.out.print(file.delete());

			Log.d("photohunt", "----file2 delete success-----");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			String destPath = DB_PATH + DB_NAME_OLD3;
			FileOutputStream f;

			f = new FileOutputStream(destPath);

			f.write(new String("").getBytes());
			f.flush();
			f.close();

			File file = new File(destPath);
			Log.d("photohunt", "----pre file3 delete success-----");

			System.out.print(file.delete());

			Log.d("photohunt", "----file3 delete success-----");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{
    	InputStream myInput = null;
    	OutputStream myOutput = null;
    	try {
    		// Open your local db as the input stream
    		myInput = myContext.getAssets().open(DB_NAME);
     
    		// Path to the just created empty db
    		String outFileName =  DB_PATH + DB_NAME;

    		Log.d("photohunt", "+++++++outFileName :" + outFileName + "---------");
    		// Open the empty db as the output stream
    		myOutput = new FileOutputStream(outFileName);
     
    		// transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		while ((length = myInput.read(buffer)) > 0) {
    			myOutput.write(buffer, 0, length);
    		}
    		myOutput.flush();
    	} catch (Exception ex) {
    		Log.v("photohunt", "-------------ERROR -> copyDataBase: " + ex.toString() + "-----------------");
    		throw ex;
    	} finally {
    		// Close the streams
    		if (myOutput != null)
    			myOutput.close();
    		if (myInput != null)
    			myInput.close();
    	}
    }

    /**Combine string and string*/
    public String combine(Object valueA,Object valueB){
    	return String.valueOf(valueA) + " = '" + String.valueOf(valueB) +"'";
    }
        
    /**
     * Open the database.
     * @throws SQLException
     */
    public void openDataBase() throws SQLException {
    	myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    	Log.d("photohunt", "(OPEN_READWRITE)myDataBase: " + myDataBase);
	 }
    
	@Override
	public synchronized void close()  {
		if(myDataBase != null)
			myDataBase.close();
		if(mCursor != null)
			mCursor.close();
		super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d( MyDBAdapter.class.getName( ),"Upgread database vertion from version " +
				oldVersion + " to " + newVersion  +" ,which will destroy all old data ");

		Log.d("photohunt", "DB: oldversion:" + oldVersion + " || newversion:" + newVersion);

		db.execSQL( "DROP DATABASE IF EXISTS " + DB_NAME);		
		
		Log.d("debug", "drop MyDB");
	}
	
}
