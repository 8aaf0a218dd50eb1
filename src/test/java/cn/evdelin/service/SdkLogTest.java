/*
 * Tests of the SDK's logging against the SIP server and the log HTTP server started by
 * SdkTestSupport. Text written with writeLog or Logger is stored as rows in a Room database, which
 * rows() reads back one row per query. While the account is registered, rows go out as SIP
 * MESSAGEs and leave the database. marks counts one marker character, which follows a long entry
 * through splitting, storage and sending. uploadLog zips a day's log folder and posts it, and the
 * listener gets the tag and the result.
 */
package cn.evdelin.service;

import static cn.evdelin.service.SdkTestSupport.USER;
import static cn.evdelin.service.SdkTestSupport.await;
import static cn.evdelin.service.SdkTestSupport.idleFor;
import static cn.evdelin.service.SdkTestSupport.listener;
import static cn.evdelin.service.SdkTestSupport.logBase;
import static cn.evdelin.service.SdkTestSupport.logRequests;
import static cn.evdelin.service.SdkTestSupport.register;
import static cn.evdelin.service.SdkTestSupport.sip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evdelin.service.log.LogReport;
import cn.evdelin.service.log.util.FileUtilsK;
import cn.evdelin.service.manager.AppLogDB;
import cn.evdelin.service.manager.LogDao;
import cn.evdelin.service.manager.VCallManager;
import cn.evdelin.service.manager.SipC;
import cn.evdelin.service.manager.bean.LogBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The SDK's logs: rows of the log DB sent as SIP MESSAGEs, and log files uploaded over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLogTest {

    @BeforeClass
    public static void servers() throws Exception {
        SdkTestSupport.startServers();
    }

    /**
     * Counting this character in rows and in messages shows where the 2000 written copies are at
     * any moment.
     */
    private static final String MARK = "ゑ";

    @Test
    public void longLogsSplitIntoRowsThatGoOutAsMessagesWhileRegistered() throws Exception {
        VCallManager manager = SdkTestSupport.setUp();
        SharedPreferencesHelper.getInstance().setSendLog(true);
        // A wrong password gets 403, so the rows stay stored while the account is not registered.
        manager.register(USER, "wrong", "127.0.0.1", null, sip.getPort());
        await("not registered", () -> listener.registrations.contains(403));

        manager.writeLog("T", MARK.repeat(2000));
        await("rows stored", () -> marks(rows()) == 2000);
        List<String> rows = rows();
        // 2000 marks cannot fit one row, so they must be spread over at least three rows, each
        // within LOG_MAX_LENGTH.
        assertTrue(rows.stream().filter(r -> r.contains(MARK)).count() >= 3);
        assertTrue(rows.stream().allMatch(r -> r.length() <= SipC.INSTANCE.getLOG_MAX_LENGTH()));

        // After a real registration, each round writes one more entry and idles 200 ms. There are
        // up to 100 rounds (20 s), ending once no row holds a mark; all 2000 must then be in the
        // SIP server's messages.
        register(manager);
        for (int i = 0; i < 100 && marks(rows()) > 0; i++) {
            manager.writeLog("T", "tick");
            idleFor(200);
        }
        assertEquals(0, marks(rows()));
        assertEquals(2000, marks(sip.logMessages()));
    }

    @Test
    public void errorsWithoutMessageAndNullTextsAreLogged() throws Exception {
        SdkTestSupport.setUp();
        SharedPreferencesHelper.getInstance().setSendLog(true);
        Logger.error("T", "failed" + MARK, new RuntimeException());
        Logger.debugOnlyUploadFromUrl(null, null);
        // The tag and text are joined with an underscore, and an exception without a message shows
        // as "exception = null". The null-argument call comes first, so finding this row also
        // shows that call did not stop logging.
        await("row stored", () -> rows().stream().anyMatch(r -> r.contains("T_failed" + MARK + ",exception = null")));
    }

    @Test
    public void uploadLogSendsTheZippedLogsAndTriesTwiceOnFailure() throws Exception {
        VCallManager manager = SdkTestSupport.setUp();
        // The file goes in today's folder, named with the SDK's own date format; the upload must
        // include it as call.log.
        File today = new File(LogReport.Companion.getINSTANCE().getRoot(), FileUtilsK.INSTANCE.getYyyy_mm_dd().format(new Date()));
        today.mkdirs();
        Files.write(new File(today, "call.log").toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        logRequests.clear();
        manager.uploadLog(logBase());
        // The tag reported back is the base URL passed in; with the server answering code "0", the
        // result is 1.
        await("uploaded", () -> listener.uploads.contains(logBase() + "|1"));
        assertEquals(1, uploads());
        String request = logRequests.get(logRequests.size() - 1);
        // Bodies are kept as ISO-8859-1 text, so the zip's "PK" signature and the entry name can
        // be found with contains.
        assertTrue(request.contains(".zip") && request.contains("PK") && request.contains("call.log"));

        // Code "1" makes the upload fail. The SDK then sends a second request before reporting 0,
        // hence two upload requests.
        SdkTestSupport.uploadAnswer = "1";
        logRequests.clear();
        manager.uploadLog(logBase());
        await("failed", () -> listener.uploads.contains(logBase() + "|0"));
        assertEquals(2, uploads());
        SdkTestSupport.uploadAnswer = "0";
    }

    private static long uploads() {
        // Counts only upload requests, because logRequests also records /ip lookups.
        return logRequests.stream().filter(r -> r.startsWith("/app/api/log/upload|")).count();
    }

    private static int marks(List<String> texts) {
        int count = 0;
        for (String text : texts) {
            // Removing every mark shortens the text by the number of marks; for "aゑbゑ" that gives
            // 4 - 2 = 2.
            count += text.length() - text.replace(MARK, "").length();
        }
        return count;
    }

    /** The log DB's rows, read off the main thread as Room requires. */
    private static List<String> rows() {
        try {
            // The loop reads one row per query, passing the id of the last row read, and stops
            // when a query returns an empty list.
            return Executors.newSingleThreadExecutor().submit(() -> {
                LogDao dao = AppLogDB.getInstance().logDao();
                List<String> all = new ArrayList<>();
                long id = 0;
                for (List<LogBean> next = dao.queryLogFirst(id); !next.isEmpty(); next = dao.queryLogFirst(id)) {
                    all.add(next.get(0).log);
                    id = next.get(0).id;
                }
                return all;
            }).get();
        } catch (Exception e) {
            // Failures from the worker thread become an AssertionError, so the test fails with the
            // cause attached.
            throw new AssertionError(e);
        }
    }
}
