/*
 * Two favorites commands, edit and add, that a host screen can invoke.
 */
package com.quavatra.android.mpo.fragments.favorites;

public interface FavoritesActions {

    void editFavorites();


    void addFavorite();
}
