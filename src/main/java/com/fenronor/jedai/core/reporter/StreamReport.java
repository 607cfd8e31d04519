/*
 * A report that uploads a file from disk: createRequest wraps the URL and file path in a
 * FileUploadRequest, then copies the report's headers onto it.
 */
package com.fenronor.jedai.core.reporter;

import com.fenronor.jedai.core.internal.FileUploadRequest;
import com.fenronor.jedai.core.internal.HttpRequest;

public class StreamReport extends Report {
    /**
     * Passed to FileUploadRequest unchanged; it is not checked here.
     */
    private final String mFilePath;

    public StreamReport(final String s, final String mFilePath) {
        super(s);
        this.mFilePath = mFilePath;
    }

    @Override
    public HttpRequest createRequest() {
        final FileUploadRequest fileUploadRequest = new FileUploadRequest(this.mUrl, this.mFilePath);
        this.updateHeaders(fileUploadRequest);
        return fileUploadRequest;
    }

    public String getFilePath() {
        return this.mFilePath;
    }
}
