/** Stand-in for Realm's @Ignore (Realm's artifact needs Android native libraries): marks a field that is not persisted. Objects are kept by reference here, so it changes nothing and cannot be queried. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
