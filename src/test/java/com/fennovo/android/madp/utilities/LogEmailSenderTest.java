package com.fennovo.android.madp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennovo.android.madp.logging.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** AppLogger's rolling log files, collected into one zip by LogEmailSender (the support screen's path). */
@RunWith(RobolectricTestRunner.class)
public class LogEmailSenderTest {

    @Test
    public void loggedLinesAndRolledFilesEndUpInTheZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String dir = app.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator;
        String main = dir + "1Mobility_agent_logs.txt";
        String xLog = dir + "1Mobility_agentX_logs.txt";
        String upgrade = dir + "1Mobility_upgrade_logs.txt";
        String stats = dir + "1Mobility_stats_logs.logs.txt";

        // Logging restarts on the agent's own paths, whatever an earlier start left running.
        AppLogger.stopFileLogging();
        AppLogger.startFileLogging(main, xLog, upgrade, stats);
        AppLogger.info("LogTest", "agent line");
        AppLogger.logX("LogTest", "x line");
        AppLogger.logUpgrade("LogTest", "upgrade line");
        waitForContent(main, "agent line");
        waitForContent(xLog, "x line");
        waitForContent(upgrade, "upgrade line");
        // The log files are the agent's own: other apps don't read them.
        assertFalse(Files.getPosixFilePermissions(new File(main).toPath()).contains(PosixFilePermission.OTHERS_READ));
        // An older rolled file next to the current one.
        Files.write(new File(main + ".1").toPath(), "rolled line".getBytes(StandardCharsets.UTF_8));

        LogEmailSender.EmailContent content = new LogEmailSender.EmailContent();
        content.logFileNames = Arrays.asList(main, xLog, upgrade, stats);
        final int[] calls = new int[2];
        File zip = LogEmailSender.sendEmailLogs(app, app.getExternalFilesDir(null) + "/1MobilityLogs.zip", content,
                new LogEmailSender.SendCallback() {
                    @Override public void doPrepare() {
                        calls[0]++;
                        AppLogger.stopFileLogging();
                    }

                    @Override public void doPost() {
                        calls[1]++;
                    }
                });

        assertNotNull(zip);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        Map<String, String> entries = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                try (InputStream in = zipFile.getInputStream(entry)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    entries.put(entry.getName(), out.toString("UTF-8"));
                }
            }
        }
        assertTrue(entries.keySet().toString(), entries.get("1Mobility_agent_logs.txt").contains("agent line"));
        assertTrue(entries.get("1Mobility_agentX_logs.txt").contains("x line"));
        assertTrue(entries.get("1Mobility_upgrade_logs.txt").contains("upgrade line"));
        assertEquals("rolled line", entries.get("1Mobility_agent_logs.txt.1"));
    }

    @Test
    public void noDestinationGivesNoZip() {
        LogEmailSender.EmailContent content = new LogEmailSender.EmailContent();
        content.logFileNames = Arrays.asList("/nonexistent/log.txt");
        assertEquals(null, LogEmailSender.sendEmailLogs(RuntimeEnvironment.getApplication(), null, content, null));
    }

    private static void waitForContent(String path, String text) throws Exception {
        File file = new File(path);
        for (int i = 0; i < 200; i++) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("log file " + path + " never got: " + text);
    }
}
