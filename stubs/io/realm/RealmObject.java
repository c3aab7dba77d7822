// Stand-in for Realm's RealmObject: a small working replacement, written for this project; only
// the members the app calls. The base class of the stored models.
package io.realm;

public abstract class RealmObject {

    /** Removes this object from the store; queries made afterwards no longer return it. */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
