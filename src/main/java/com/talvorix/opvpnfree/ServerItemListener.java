/*
 * Implements the method-less ServerSelectionListener; its constructor ignores the ServerActivity
 * passed in.
 */
package com.talvorix.opvpnfree;

import com.talvorix.opvpnfree.adapter.ServerAdapter;

public class ServerItemListener implements ServerAdapter.ServerSelectionListener
{
    public ServerItemListener( ServerActivity serverActivity) {
    }

}
