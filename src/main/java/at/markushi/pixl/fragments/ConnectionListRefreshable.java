/*
 * Lets a parent fragment reload its connection list after a dialog save.
 */
package at.markushi.pixl.fragments;

public interface ConnectionListRefreshable {
    void refresh();
}
