/*
 * A callback interface whose single method reports that an item changed.
 */
package com.torratro.ro.helper;

public interface RealmChangeItemListener {
     void onItemChanged();
}
