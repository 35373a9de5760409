// Stand-in for the small annotation ORM: a where-builder on one table; values are bound parameters.
package a.a.a;

import java.util.ArrayList;
import java.util.List;

public class Where {
	private final Session mDb;
	private final Class<?> mType;
	private final StringBuilder mWhere = new StringBuilder();
	private final List<String> mArgs = new ArrayList<>();

	Where(Session db, Class<?> type) {
		mDb = db;
		mType = type;
	}

	/** Adds "column op ?" joined with AND. */
	public Where and(String column, String op, String value) {
		return add(" AND ", column, op, value);
	}

	/** Adds "column op ?" joined with OR. */
	public Where or(String column, String op, String value) {
		return add(" OR ", column, op, value);
	}

	private Where add(String join, String column, String op, String value) {
		if (mWhere.length() > 0) {
			mWhere.append(join);
		}
		mWhere.append(column).append(' ').append(op).append(" ?");
		mArgs.add(value);
		return this;
	}

	/** The first matching row as an object of the table's class, or null. */
	public Object findFirst() throws DatabaseException {
		List<?> list = mDb.query(mType, mWhere.length() > 0 ? mWhere.toString() : null,
				mArgs.toArray(new String[0]), "1");
		return list.isEmpty() ? null : list.get(0);
	}
}
