// Stand-in for Realm's RealmObjectProxy: written for this project; only what the models call.
// The models test "this instanceof RealmObjectProxy" in their constructors. This in-memory store
// keeps the models' own instances and makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
