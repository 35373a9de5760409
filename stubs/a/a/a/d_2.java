// Stand-in for the small annotation ORM: an open database, mapping rows to classes annotated with
// @b_2 (table) and @a_2 (columns: String as TEXT, int/long as INTEGER).
package a.a.a;

import a.a.a.a.a_2;
import a.a.a.a.b_2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class d_2 {
	private final SQLiteDatabase mDb;

	d_2(SQLiteDatabase db) {
		mDb = db;
	}

	/** Runs one SQL statement, e.g. CREATE INDEX. */
	public void a(String sql) throws c_2 {
		try {
			mDb.execSQL(sql);
		} catch (Exception e) {
			throw new c_2(e);
		}
	}

	/** Creates the table of the class if it does not exist. */
	public void c(Class<?> type) throws c_2 {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		String sep = "";
		for (Field f : columns(type)) {
			a_2 col = f.getAnnotation(a_2.class);
			sb.append(sep).append(col.a()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			if (col.c()) {
				sb.append(" PRIMARY KEY");
			}
			sb.append(' ').append(col.b());
			sep = ", ";
		}
		a(sb.append(')').toString());
	}

	/** Every row of the class's table. */
	public <T> List<T> a(Class<T> type) throws c_2 {
		return query(type, null, null, null);
	}

	/** Inserts the object's row, replacing the row with the same primary key. */
	public void a(Object item) throws c_2 {
		try {
			ContentValues values = new ContentValues();
			for (Field f : columns(item.getClass())) {
				Object v = f.get(item);
				String name = f.getAnnotation(a_2.class).a();
				if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, (String) v);
				}
			}
			mDb.insertWithOnConflict(table(item.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new c_2(e);
		}
	}

	/** a(Object) for each item. */
	public void b(List<?> items) throws c_2 {
		for (Object item : items) {
			a(item);
		}
	}

	/** A where-builder on the class's table. */
	public g b(Class<?> type) {
		return new g(this, type);
	}

	<T> List<T> query(Class<T> type, String where, String[] args, String limit) throws c_2 {
		List<T> list = new ArrayList<>();
		try (Cursor c = mDb.query(table(type), null, where, args, null, null, null, limit)) {
			List<Field> fields = columns(type);
			while (c.moveToNext()) {
				T item = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getAnnotation(a_2.class).a());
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
			throw new c_2(e);
		}
		return list;
	}

	private static String table(Class<?> type) {
		return type.getAnnotation(b_2.class).a();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(a_2.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
