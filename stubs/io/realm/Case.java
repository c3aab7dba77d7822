// Stand-in for Realm's Case: written for this project; whether RealmQuery.contains minds letter case.
package io.realm;

public enum Case {
    INSENSITIVE
}
