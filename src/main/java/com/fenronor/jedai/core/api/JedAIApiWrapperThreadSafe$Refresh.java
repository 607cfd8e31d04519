package com.fenronor.jedai.core.api;

import com.fenronor.jedai.core.crashreporting.CrashReportFactory;

public final class JedAIApiWrapperThreadSafe$Refresh implements Runnable {
    private JedAIApiWrapperThreadSafe api;

    public JedAIApiWrapperThreadSafe$Refresh(JedAIApiWrapperThreadSafe api2) {
        api = api2;
    }

    @Override
    public final void run() {
        try {
            api.delegateProvider.get().refresh();
        } catch (Throwable e) {
            if (api.errorReporter != null) {
                api.errorReporter.report(e, CrashReportFactory.Severity.ERROR);
            }
        }
    }
}
