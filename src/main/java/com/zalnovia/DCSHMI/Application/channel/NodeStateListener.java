/*
 * Callback interface with two methods: onNodeChanged and onRefresh.
 */
package com.zalnovia.DCSHMI.Application.channel;

public interface NodeStateListener {
    void onNodeChanged();

    void onRefresh();
}
