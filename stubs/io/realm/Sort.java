// Stand-in for Realm's Sort: written for this project; the order RealmQuery.sort uses.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
