// Stand-in for the small annotation ORM: an open database, mapping rows to classes annotated with
// @Table and @Column (columns: String as TEXT, int/long as INTEGER).
package a.a.a;

import a.a.a.a.Column;
import a.a.a.a.Table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Session {
	private final SQLiteDatabase mDb;

	Session(SQLiteDatabase db) {
		mDb = db;
	}

	/** Runs one SQL statement, e.g. CREATE INDEX. */
	public void execSQL(String sql) throws DatabaseException {
		try {
			mDb.execSQL(sql);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/** Creates the table of the class if it does not exist. */
	public void createTable(Class<?> type) throws DatabaseException {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		String sep = "";
		for (Field f : columns(type)) {
			Column col = f.getAnnotation(Column.class);
			sb.append(sep).append(col.name()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			if (col.primaryKey()) {
				sb.append(" PRIMARY KEY");
			}
			sb.append(' ').append(col.definition());
			sep = ", ";
		}
		execSQL(sb.append(')').toString());
	}

	/** Every row of the class's table. */
	public <T> List<T> queryAll(Class<T> type) throws DatabaseException {
		return query(type, null, null, null);
	}

	/** Inserts the object's row, replacing the row with the same primary key. */
	public void insertOrReplace(Object item) throws DatabaseException {
		try {
			ContentValues values = new ContentValues();
			for (Field f : columns(item.getClass())) {
				Object v = f.get(item);
				String name = f.getAnnotation(Column.class).name();
				if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, (String) v);
				}
			}
			mDb.insertWithOnConflict(table(item.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/** insertOrReplace for each item. */
	public void insertOrReplaceAll(List<?> items) throws DatabaseException {
		for (Object item : items) {
			insertOrReplace(item);
		}
	}

	/** A where-builder on the class's table. */
	public Where where(Class<?> type) {
		return new Where(this, type);
	}

	<T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DatabaseException {
		List<T> list = new ArrayList<>();
		try (Cursor c = mDb.query(table(type), null, where, args, null, null, null, limit)) {
			List<Field> fields = columns(type);
			while (c.moveToNext()) {
				T item = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
					if (f.getType() == String.class) {
						f.set(item, c.getString(i));
					} else if (f.getType() == long.class) {
						f.setLong(item, c.getLong(i));
					} else {
						f.setInt(item, c.getInt(i));
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
		return list;
	}

	private static String table(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
