// Stand-in for Realm's PrimaryKey: written for this project. Marks the field whose value
// Realm.insertOrUpdate uses to replace a stored object; it is read at run time.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
