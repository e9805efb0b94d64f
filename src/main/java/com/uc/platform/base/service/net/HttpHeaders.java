package com.uc.platform.base.service.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Response headers in the order the server sent them. */
public final class HttpHeaders {

    public interface HeaderIter {
        void header(String name, String value);
    }

    private final List<HttpHeader> headers = new ArrayList<>();

    void add(String name, String value) {
        headers.add(new HttpHeader(name, value));
    }

    public void iterator(HeaderIter iter) {
        for (HttpHeader h : headers) {
            iter.header(h.getName(), h.getValue());
        }
    }

    public List<HttpHeader> allHeaders() {
        return Collections.unmodifiableList(headers);
    }

    /** The first value under the name (case-insensitive), null when absent. */
    public String get(String name) {
        for (HttpHeader h : headers) {
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }
}
