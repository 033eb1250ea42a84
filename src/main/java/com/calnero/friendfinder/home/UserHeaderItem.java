package com.calnero.friendfinder.home;

/**
 * Header row at position 0: no title or icon, code 0, not enabled, view type 0.
 */
class UserHeaderItem extends OptionItem {
    final NavigationAdapter adapter2;

    public UserHeaderItem(NavigationAdapter adapter) {
        super(adapter, null, 0, 0, false);
        this.adapter2 = adapter;
    }

    @Override
    public int getViewType() {
        return 0;
    }

}
