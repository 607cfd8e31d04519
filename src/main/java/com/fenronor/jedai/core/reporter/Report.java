/*
 * Base for outgoing reports: it holds a target URL and extra headers and leaves building the HTTP
 * request to subclasses, which call updateHeaders to copy those headers onto it.
 */
package com.fenronor.jedai.core.reporter;

import com.fenronor.jedai.core.internal.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class Report {
    protected Map<String, String> mHeaders;
    public final String mUrl;

    public abstract HttpRequest createRequest();

    public Report(final String s) {
        this(s, new HashMap<String, String>());
    }

    public Report(final String mUrl, final Map<String, String> mHeaders) {
        this.mUrl = mUrl;
        this.mHeaders = mHeaders;
    }

    protected void updateHeaders(final HttpRequest httpRequest) {
        // A null map, which the two-argument constructor allows, adds no headers.
        if (this.mHeaders != null) {
            for (final String s : this.mHeaders.keySet()) {
                httpRequest.headers.put(s, this.mHeaders.get(s));
            }
        }
    }
}
