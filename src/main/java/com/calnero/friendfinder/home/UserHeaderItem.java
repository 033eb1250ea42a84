/*
 * Drawer header row with no title or icon, code ITEM_PICK, disabled, drawn with view type 0.
 */
package com.calnero.friendfinder.home;

class UserHeaderItem extends OptionItem {

    public UserHeaderItem(NavigationAdapter adapter) {
        super(adapter, null, 0, NavigationDrawerFragment.ITEM_PICK, false);
    }

    @Override
    public int getViewType() {
        return 0;
    }

}
