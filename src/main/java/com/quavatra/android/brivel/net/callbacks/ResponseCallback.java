package com.quavatra.android.brivel.net.callbacks;

import com.quavatra.android.brivel.net.request2.DataSource;

/**
 * <p/>
 * Die onStart und onFinish - Methoden sind optional zu verwenden.
 */
public abstract class ResponseCallback
{

    /**
     * Wird aufgerufen, wenn der Callback eine Request anfordert.
     */
    public void onStart()
    {
    }

    /**
     * Callback-Methode zum Verarbeiten der Antwort vom Backend
     *
     * @param response
     *            Antwortdaten
     */
    public abstract void handleResponse(final String response);

    /**
     * Callback-Methode zum Informieren über eine aufgetretene Exception bei der Request-Bearbeitung.
     *
     * @param exception
     *            geworfene Exception
     */
    public abstract void onError(final Throwable exception);

    /**
     * Callback-Methode zum Informieren darüber, dass die Request-Bearbeitung abgeschlossen wurde.
     */
    public void onFinish()
    {
    }

    /**
     * Informiert darüber, dass die Daten aus der übergebenen Quelle gelesen wurden.
     *
     * @param dataSource
     *            Quelle
     */
    public void onSourceSelected(DataSource dataSource)
    {
    }

}
