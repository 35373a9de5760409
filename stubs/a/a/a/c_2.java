// Stand-in for the small annotation ORM: a failed database operation.
package a.a.a;

public class c_2 extends Exception {
	public c_2(Throwable cause) {
		super(cause);
	}
}
