/*
 * A JSON array holding one element, the factory's report context, serialized with the factory's
 * serializer during construction.
 */
package com.fenronor.jedai.core.crashreporting;

import org.json.JSONArray;

final class CrashReportFactory$4 extends JSONArray {
    private CrashReportFactory crashReportFactory;

    CrashReportFactory$4(CrashReportFactory crashReportFactory) {
        this.crashReportFactory = crashReportFactory;
        this.put(crashReportFactory.serializer.serialize(crashReportFactory.reportContext));
    }
}
