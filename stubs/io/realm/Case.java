package io.realm;

/**
 * Stand-in for Realm's Case: written for this project; whether RealmQuery.contains minds letter case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
