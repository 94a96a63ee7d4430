package com.quavatra.android.brivel.net.request2;

/**
 * Gibt die Quelle an, aus der die Daten gelesen wurden.
 * <p/>
 * Darf nicht verändert werden
 */

public enum DataSource
{
    /**
     * wurden aus dem Netzwerk geladen.
     */
    network,
    /**
     * wurden aus dem Cache gelesen
     */
    cache
}
