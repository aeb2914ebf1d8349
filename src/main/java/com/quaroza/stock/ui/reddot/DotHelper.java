/*
 * A process-wide, replaceable IDotHelper. Until setInstance is called, it returns the instance
 * SimpleInterface creates for the interface.
 */
package com.quaroza.stock.ui.reddot;

import base.stock.tools.SimpleInterface;

public class DotHelper {

    private volatile static IDotHelper instance = SimpleInterface.createInstance(IDotHelper.class);

    public static void setInstance(IDotHelper instance) {
        DotHelper.instance = instance;
    }

    public static IDotHelper getInstance() {
        return instance;
    }
}
