// Stand-in for the small annotation ORM: marks a field as a table column.
package a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/** Column name. */
	String name();

	/** More of the column definition, e.g. "DEFAULT -1". */
	String definition() default "";

	/** Primary key. */
	boolean primaryKey() default false;
}
