package com.torratro.ro.apps;

/**
 * One on/off entry of the general settings list. The list is stored as JSON in the shared
 * preferences, so the field names are part of the stored format.
 */
public class GeneralSettingMenu {
    private String name;
    private boolean checked;

    public GeneralSettingMenu(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
