/*
 * Stand-in for the RuntimePermissions annotation of PermissionsDispatcher, which no registry here serves. Only the
 * annotation: no processor runs and nothing reads it.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
