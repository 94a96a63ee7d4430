package com.quavatra.android.brivel.net.callbacks;

import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

/**
 * Synchroner ResponseCallback
 */
public abstract class SyncResponseCallback extends ResponseCallback
{

    protected static final String LOG_TAG = SyncResponseCallback.class.getSimpleName();

    private Class<? extends JsonResponseRoot> rootType;

    public SyncResponseCallback(Class<? extends JsonResponseRoot> rootType)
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
        try
        {

            // Parses on the calling thread, so callers must keep it off the UI thread for large
            // responses.
            JsonResponseRoot result = WebserviceConfig.getInstance().getGson().fromJson(json, rootType);

            if (result != null)
            {
                // A missing message is replaced by an empty one, so onData never gets a null
                // message.
                onData(result.getData(), result.getMessage() != null ? result.getMessage() : new JsonResponseMessage());
            }
            else
            {
                // A null root becomes an exception so it reaches onError through the same catch.
                throw new Exception("result is null");
            }

        }
        catch (Exception e)
        {
            // Exceptions thrown inside onData also end up here; onFinish is not called by this
            // class.
            onError(e);
        }
    }

}
