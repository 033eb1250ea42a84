/*
 * Drawer row that also carries an integer shown as a badge, drawn with view type 2.
 */
package com.calnero.friendfinder.home;

class ValueOptionItem extends OptionItem {
    public int value;

    public ValueOptionItem(NavigationAdapter adapter, int value, String title, int iconRes, int code, boolean enabled) {
        super(adapter, title, iconRes, code, enabled);
        this.value = value;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
