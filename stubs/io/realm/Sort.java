package io.realm;

/**
 * Stand-in for Realm's Sort: written for this project; the order RealmQuery.sort uses.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
