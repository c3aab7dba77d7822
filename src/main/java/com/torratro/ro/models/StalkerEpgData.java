/*
 * Holds one page of programme guide entries as a list of StalkerEpgModel items, along with the
 * current page number, the selected item and the total item count, all read-only.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class StalkerEpgData implements Serializable {
    int cur_page;
    int selected_item;
    int total_items;
    /**
     * Stays null, not empty, when nothing assigns it, so callers of getData must check for null
     * before iterating.
     */
    List<StalkerEpgModel> data;

    public int getCur_page() {
        return cur_page;
    }

    public List<StalkerEpgModel> getData() {
        return data;
    }

    public int getSelected_item() {
        return selected_item;
    }

    public int getTotal_items() {
        return total_items;
    }

    @Override
    public String toString() {
        return "StalkerEpgData{" +
                "cur_page=" + cur_page +
                ", selected_item=" + selected_item +
                ", total_items=" + total_items +
                ", data=" + data +
                '}';
    }
}
