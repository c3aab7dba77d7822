package com.player.giobox.view;

/**
 * A menu tile: the shown name, an image (drawable resource id, or an index where no icon is
 * shown) and the id callers switch on.
 */
public class SideMenu {
    private String name;
    private int image;
    private String id;

    public SideMenu(String name, int image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
