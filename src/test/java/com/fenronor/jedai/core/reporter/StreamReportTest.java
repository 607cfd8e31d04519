package com.fenronor.jedai.core.reporter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenronor.jedai.core.internal.HttpRequest;
import com.talvofen.speedcam.stubserver.FenronorRoutes;
import com.talvofen.speedcam.stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamReportTest {

    @Test
    public void reportFileIsUploadedToTheReportServer() throws Exception {
        try (StubServer server = StubServer.start()) {
            System.setProperty(HttpRequest.SERVER_URL_PROPERTY, server.baseUrl());
            File file = File.createTempFile("visits", ".json");
            Files.write(file.toPath(), "{\"visit\":1}\n{\"visit\":2}\n".getBytes(StandardCharsets.UTF_8));
            File empty = File.createTempFile("empty", ".json");

            HttpRequest.Response sent = new StreamReport("https://reports.invalid/jedai/visits", file.getPath())
                    .createRequest().execute();
            HttpRequest.Response refused = new StreamReport("https://reports.invalid/jedai/visits", empty.getPath())
                    .createRequest().execute();

            assertEquals(200, sent.code);
            assertEquals(400, refused.code);
            List<FenronorRoutes.Received> reports = FenronorRoutes.reports();
            assertEquals(1, reports.size());
            assertEquals("/jedai/visits", reports.get(0).path);
            assertEquals("{\"visit\":1}\n{\"visit\":2}\n", reports.get(0).body);
        } finally {
            System.clearProperty(HttpRequest.SERVER_URL_PROPERTY);
        }
    }
}
