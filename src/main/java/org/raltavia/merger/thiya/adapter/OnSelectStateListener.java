package org.raltavia.merger.thiya.adapter;

/**
 * the listener to monitor select state changed
 *
 */
public interface OnSelectStateListener<T> {
    /**
     * calls on Select state changed
     *
     * @param state whether is selected
     * @param data  current data user selected or cancel select
     */
    void OnSelectStateChanged(boolean state, T data);
}
