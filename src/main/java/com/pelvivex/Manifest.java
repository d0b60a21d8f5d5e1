/*
 * Declares one permission name as a static string constant inside a nested permission holder
 * class.
 */
package com.pelvivex;

public final class Manifest {

    public Manifest() {

    }

    // Permission : permission.bankapp
    public static final class permission {
        // permission : com.icbc.smartpos.bankapp
        public final static java.lang.String bankapp = "com.icbc.smartpos.bankapp";
    }
}
