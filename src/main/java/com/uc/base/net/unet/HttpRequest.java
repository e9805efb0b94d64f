/*
 * Base for an engine-made request that wraps the Request settings. Its nested builder collects the
 * settings, asks an engine for the concrete request and fetches the response.
 */
package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.UnetEngineFactory;

public abstract class HttpRequest {
    public Request request;
    EngineRequest engineRequest;
    private volatile boolean mIsCanceled;
    @NonNull
    private RequestExtras extras = new RequestExtras();
    private RequestMode mode = RequestMode.ASYNC;

    public HttpRequest(Request request) {
        this.request = request;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    @NonNull
    public final RequestExtras getExtras() {
        return extras;
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(hashCode());
    }

    public abstract Response getResponse();

    public final void setMode(RequestMode mode) {
        this.mode = mode;
    }

    public static final class HttpRequestBuilder extends Request.RequestConfigBuilder implements Request.RequestConfigBuilder.BuilderOwner {
        private HttpEngine engine;
        private EngineRequest engineRequest;
        private HttpRequest lastRequest;

        public HttpRequestBuilder() {
            setOwner(this);
        }

        /**
         * Uses the engine from the shared UnetEngineFactory instance when none is set, and throws
         * if that is missing too. The built request is kept so getResponse can reuse it.
         */
        @Override
        public final HttpRequest build() {
            Request request = buildRequest();
            if (engine == null) {
                engine = UnetEngineFactory.InstanceHolder.INSTANCE.peekEngine();
            }

            if (engine == null) {
                throw new IllegalStateException("Engine null, init first");
            }

            HttpRequest httpRequest = engine.createRequest(request);
            httpRequest.engineRequest = engineRequest;

            lastRequest = httpRequest;

            return httpRequest;
        }

        /**
         * Builds only when nothing has been built yet; after a build, calls go to the most
         * recently built request.
         */
        @Override
        public final Response getResponse() {
            if (lastRequest == null) {
                build();
            }

            return lastRequest.getResponse();
        }
    }

    public enum RequestMode {
        SYNC,
        ASYNC
    }
}
