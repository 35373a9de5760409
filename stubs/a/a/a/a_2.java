// Stand-in for the small annotation ORM: a database file whose schema steps each run once, in list
// order; the number of steps done is kept as the database version (PRAGMA user_version).
package a.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.List;

public class a_2 {
	/** One schema step; a step added to the end of the list runs once on existing databases too. */
	public interface a_3 {
		void a(d_2 schema) throws c_2;
	}

	private final File mFolder;
	private final String mName;
	private final List<Class<? extends a_3>> mSteps;
	private d_2 mDb;

	/** A database in the app's databases folder. */
	public a_2(String name, List<Class<? extends a_3>> steps) {
		this(null, name, steps);
	}

	public a_2(File folder, String name, List<Class<? extends a_3>> steps) {
		mFolder = folder;
		mName = name;
		mSteps = steps;
	}

	/** Opens the database now; a failure is logged and the next i() tries again. */
	public void init() {
		try {
			i();
		} catch (c_2 e) {
			Log.w("a_2", "init " + mName, e);
		}
	}

	/** The open database; the first call opens it and runs the steps not yet run, in one transaction. */
	public synchronized d_2 i() throws c_2 {
		if (mDb != null) {
			return mDb;
		}
		SQLiteDatabase db = null;
		try {
			File file = mFolder != null ? new File(mFolder, mName) : appContext().getDatabasePath(mName);
			file.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			d_2 d = new d_2(db);
			db.beginTransaction();
			try {
				for (int v = db.getVersion(); v < mSteps.size(); v++) {
					mSteps.get(v).getDeclaredConstructor().newInstance().a(d);
				}
				db.setVersion(mSteps.size());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			mDb = d;
			return d;
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			throw e instanceof c_2 ? (c_2) e : new c_2(e);
		}
	}

	private static Context appContext() throws Exception {
		return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
	}
}
