package com.quavatra.android.brivel.net.callbacks;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

/**
 * Implementierungdes {@link ResponseCallback} mit {@link CompatAsyncTask}.
 */
public abstract class AsyncResponseCallback extends ResponseCallback
{

    private static final String LOG_TAG = AsyncResponseCallback.class.getSimpleName();

    private Class<? extends JsonResponseRoot> rootType;

    public AsyncResponseCallback(Class<? extends JsonResponseRoot> rootType)
    {
        this.rootType = rootType;
    }

    /**
     * Callback-Methode, die erfolgreich durchgeführte Operationen mitteilt.
     * <p/>
     * Mögliche Gründe im Erfolgsfall hierfür können u.A. sein:
     * <ul>
     * <li>es wurden Ergebnisse gefunden</li>
     * <li>es wurden keine Ergebnisse gefunden</li>
     * <li>Operation wurde durchgeführt</li>
     * </ul>
     *
     * @param data
     * @param message
     */
    public abstract void onData(final JsonResponseData data, final JsonResponseMessage message);

    @Override
    public void handleResponse(final String json)
    {
        // Parses the JSON on a background thread and delivers the result on the UI thread.
        new CompatAsyncTask<Void, Void, JsonResponseRoot>()
        {
            private Exception lastException;

            @SuppressWarnings("unchecked")
            @Override
            protected JsonResponseRoot doInBackground(Void... params)
            {
                //GSON läuft hier im Hintergrund, damit die Benutzeroberfläche nicht blockiert.
                JsonResponseRoot result = null;

                LogFacade.debug("got json string %s", json);

                try
                {
                    result = WebserviceConfig.getInstance().getGson().fromJson(json, rootType);
                    // onRoot runs on the background thread, right after parsing; an exception
                    // thrown there is caught like a parse error.
                    onRoot(result);
                }
                catch (Exception e)
                {
                    // The exception is kept so onPostExecute, on the UI thread, can report it.
                    lastException = e;

                }

                // If onRoot threw, result is still the parsed root, so onError and onData may both
                // be called.
                return result;
            }

            @Override
            protected void onPostExecute(JsonResponseRoot result)
            {
                // dieser code wird auf dem ui thread ausgeführt

                if (lastException != null) onError(lastException);

                // A null root also occurs after a parse failure, which has already been reported above.
                if (result != null)
                {
                    // A missing message is replaced by an empty one, so onData never gets a null
                    // message.
                    onData(result.getData(), result.getMessage() != null ? result.getMessage() : new JsonResponseMessage());
                }
                else if (lastException == null)
                {
                    onError(new Exception("result is null"));
                }

                // onFinish runs after success and after errors alike.
                onFinish();
            }
        }.startTask();
    }

    protected void onRoot(JsonResponseRoot result)
    {
    }
}
