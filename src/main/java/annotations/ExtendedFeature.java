/*
 * Deprecated runtime annotation for type declarations, requiring both a feature string and a field
 * string.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
@Deprecated
public @interface ExtendedFeature {
	public String feature();
	public String field();
}
