/*
 * Runs a GET on the calling thread and reports the outcome to a SyncResponseCallback before
 * getSynchronous returns. Constructing a SyncRequestHandle does all the work: it calls onStart,
 * runs the inherited execute, then delivers the result. The asynchronous put, post and get are
 * overridden to throw.
 */
package com.quavatra.android.brivel.net.request;

import android.content.Context;
import android.os.AsyncTask;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.brivel.net.callbacks.ResponseCallback;
import com.quavatra.android.brivel.net.callbacks.SyncResponseCallback;
import com.squareup.okhttp.Request;

public class SyncServerRequest extends ServerRequest {

	public SyncServerRequest(Context context, UrlBuilder endpoint) {
		super(context, endpoint);
	}
	
	/**
	 * Allows synchronously execute the request on the next line of
	 * executing code by using a synchronous Handler. 
	 * The Synchronous Handler will be called on the current thread.
	 * @param handler receives the result of the request
	 */
	public void getSynchronous(SyncResponseCallback handler) {
		// handle is assigned only after the request has finished, because the handle's constructor
		// blocks until then.
		handle = new SyncRequestHandle(buildRequest("GET", null), handler);
	}

	@Override
	public void put(ResponseCallback callback, String jsonPayload) {
		throw new RuntimeException("Wrong Handler! You have to use SynchronJsonDefaultServerRequestHandler.");
	}
	@Override
	public void post(ResponseCallback callback, String jsonPayload) {
		throw new RuntimeException("Wrong Handler! You have to use SynchronJsonDefaultServerRequestHandler.");
	}
	@Override
	public void get(ResponseCallback handler) {
		throw new RuntimeException("Wrong Handler! You have to use SynchronJsonDefaultServerRequestHandler.");
	}
	
	protected class SyncRequestHandle implements Cancellable {
		protected Request request;
		protected SyncResponseCallback handler;

		public SyncRequestHandle(Request request, SyncResponseCallback handler) {
			if (request == null && handler!=null) {
				IllegalArgumentException nex = new IllegalArgumentException("Request is null." + " Maybe the context has expired since creation of this instance");
				LogFacade.error(nex, "Request is null. Not executing ServerRequest!" + " Maybe the context has expired since creation of this instance.");
				handler.onError(nex);
				handler.onFinish();
			} else {
				this.request = request;
				this.handler = handler;
				if (handler != null) {
					handler.onStart();
				}
				// Blocks the current thread for the whole network call.
				Object result = SyncServerRequest.this.execute(request, handler);
				deliver(result);
			}
		}

		@Override
		public void cancelRequest() {
			// Only sets the shared flag and cancels the HTTP call; unlike the asynchronous task it
			// does not call onFinish, which deliver still does.
			cancelled = true;
			(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						WebserviceConfig.getInstance().getClient().cancel(request);
					} catch (Exception e) {
						// this is just a precaution. should not occur.
						LogFacade.error(e, "could not cancel http request");
					}
				}
			})).start();
		}

		protected void deliver(Object result) {
			if (handler == null) {
				return;
			}
			// Unlike the asynchronous path, onFinish follows both a String body and an error.
			if (result instanceof String) {
				handler.handleResponse((String)result);
			} else {
				handler.onError((Exception)result);
			}
			handler.onFinish();
		}

		@Override
		public AsyncTask.Status getStatus() {
			// A null status never equals FINISHED, so ServerRequest.cancel always forwards to
			// cancelRequest for this handle.
			return null;
		}
		
	}
	
}
