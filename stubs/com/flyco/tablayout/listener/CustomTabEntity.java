// Stand-in for the FlycoTabLayout interface of the same name, which no registry serves: one tab
// of CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    /** Title. */
    String a();

    /** Icon resource shown while the tab is current. */
    int b();

    /** Icon resource shown otherwise. */
    int c();
}
