/*
 * Abstract engine that creates requests from Request settings, takes configuration through
 * execute, and runs posted actions. The nested types hold that configuration: the library loader
 * and its options, timeout and retry values, a proxy provider and an engine provider, plus tags
 * naming the engine source.
 */
package com.uc.base.net.unet;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpEngine {

    public List<Object> extras;

    public abstract void execute(EngineConfig config);

    public abstract HttpRequest createRequest(Request request);

    public abstract EngineSource getSource();

    public abstract void post(Runnable action);

    public interface LibraryLoader {
        void load(EngineInfo engineInfo, LoaderConfig config) throws Throwable;
    }

    /**
     * Defaults leave the build-id and so size checks off and resetSoSize at -1. toString prints
     * each search path and each flag on its own CRLF-ended line.
     */
    public static final class LoaderConfig {
        public List<String> searchPaths = new ArrayList<>();
        public boolean checkBuildId = false;
        public boolean checkSoSize = false;
        public long resetSoSize = -1;

        @Override
        public final String toString() {
            StringBuilder lines = new StringBuilder();
            lines.append("LibraryLoaderConfig: \r\n");
            for (String path : searchPaths) {
                lines.append("search path:").append(path).append("\r\n");
            }
            lines.append("checkBuildId:").append(checkBuildId).append("\r\n")
                    .append("checkSoSize:").append(checkSoSize).append("\r\n")
                    .append("reSetSoSize:").append(resetSoSize).append("\r\n");
            return lines.toString();
        }
    }


    public static final class EngineConfig {
        /**
         * 全局的超时时间
         */
        public int timeout;
        public int retries;
        public List<Object> args = new ArrayList<>();
        public ProxyProvider networkConfig;
        public LibraryLoader loader;
        public LoaderConfig loaderConfig = new LoaderConfig();
        public EngineProvider provider;
    }


    /**
     * Only the UNET and SYSTEM instances exist because the constructor is private, so sources can
     * be compared by reference.
     */
    public static final class EngineSource {
        public final static EngineSource UNET = new EngineSource("UNET");
        public final static EngineSource SYSTEM = new EngineSource("SYSTEM");
        public final String name;

        private EngineSource(String name) {
            this.name = name;
        }
    }
}
