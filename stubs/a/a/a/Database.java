// Stand-in for the small annotation ORM: a database file whose schema steps each run once, in list
// order; the number of steps done is kept as the database version (PRAGMA user_version).
package a.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.List;

public class Database {
	/** One schema step; a step added to the end of the list runs once on existing databases too. */
	public interface Step {
		void apply(Session schema) throws DatabaseException;
	}

	private final File mFolder;
	private final String mName;
	private final List<Class<? extends Step>> mSteps;
	private Session mDb;

	/** A database in the app's databases folder. */
	public Database(String name, List<Class<? extends Step>> steps) {
		this(null, name, steps);
	}

	public Database(File folder, String name, List<Class<? extends Step>> steps) {
		mFolder = folder;
		mName = name;
		mSteps = steps;
	}

	/** Opens the database now; a failure is logged and the next getSession() tries again. */
	public void init() {
		try {
			getSession();
		} catch (DatabaseException e) {
			Log.w("Database", "init " + mName, e);
		}
	}

	/** The open database; the first call opens it and runs the steps not yet run, in one transaction. */
	public synchronized Session getSession() throws DatabaseException {
		if (mDb != null) {
			return mDb;
		}
		SQLiteDatabase db = null;
		try {
			File file = mFolder != null ? new File(mFolder, mName) : appContext().getDatabasePath(mName);
			file.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			Session session = new Session(db);
			db.beginTransaction();
			try {
				for (int v = db.getVersion(); v < mSteps.size(); v++) {
					mSteps.get(v).getDeclaredConstructor().newInstance().apply(session);
				}
				db.setVersion(mSteps.size());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			mDb = session;
			return session;
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			throw e instanceof DatabaseException ? (DatabaseException) e : new DatabaseException(e);
		}
	}

	private static Context appContext() throws Exception {
		return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
	}
}
