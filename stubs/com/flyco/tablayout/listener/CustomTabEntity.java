// Stand-in for the FlycoTabLayout interface of the same name, which no registry serves: one tab
// of CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** Icon resource shown while the tab is current. */
    int getTabSelectedIcon();

    /** Icon resource shown otherwise. */
    int getTabUnselectedIcon();
}
