// Stand-in for the FlycoTabLayout interface of the same name, which no registry serves: told of
// taps on CommonTabLayout's tabs.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab that was not current has been made current. */
    void onTabSelect(int position);

    /** The current tab has been tapped again. */
    void onTabReselect(int position);
}
