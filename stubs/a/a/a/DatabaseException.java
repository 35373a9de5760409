// Stand-in for the small annotation ORM: a failed database operation.
package a.a.a;

public class DatabaseException extends Exception {
	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
