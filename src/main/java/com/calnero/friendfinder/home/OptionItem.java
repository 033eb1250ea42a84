/*
 * One drawer row with a title, an icon resource, an item code and an enabled flag, drawn with the
 * adapter's plain option layout, view type 1.
 */
package com.calnero.friendfinder.home;

class OptionItem {
    final NavigationAdapter adapter;
    public int code;
    public String title;
    public int iconRes;
    public boolean enabled;

    public OptionItem(NavigationAdapter adapter, String title, int iconRes, int code, boolean enabled) {
        this.adapter = adapter;
        this.title = title;
        this.iconRes = iconRes;
        this.code = code;
        this.enabled = enabled;
    }

    public int getViewType() {
        return 1;
    }

}
