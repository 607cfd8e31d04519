package com.fenronor.jedai.core.api;

import com.fenronor.jedai.core.crashreporting.CrashReportFactory;
import com.fenronor.jedai.core.internal.CoreDelegate;

public final class JedAIApiWrapperThreadSafe$Startup implements Runnable {
    private JedAIApiWrapperThreadSafe api;

    public JedAIApiWrapperThreadSafe$Startup(JedAIApiWrapperThreadSafe api2) {
        api = api2;
    }

    @Override
    public final void run() {
        try {
            CoreDelegate o = api.delegateProvider.get();
            if (!o.state.isEnabled()) {
                CoreDelegate.logger.warning(CoreDelegate.decode(57, 329, '\0').intern());
                return;
            }
            o.sink.record(CoreDelegate.decode(14, 386, '\u178e').intern());
            o.sink.note(CoreDelegate.decode(23, 400, '\0').intern());
            o.scheduler.flush();
        } catch (Throwable e) {
            if (api.errorReporter != null) {
                api.errorReporter.report(e, CrashReportFactory.Severity.ERROR);
            }
        }
    }
}
