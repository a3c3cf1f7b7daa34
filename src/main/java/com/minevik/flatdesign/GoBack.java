/*
 * Single-method callback; Favorites implements it to return from its detail pane.
 */
package com.minevik.flatdesign;

public interface GoBack {
    void goBack();

}
