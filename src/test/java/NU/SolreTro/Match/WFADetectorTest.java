/*
 * Drives a WFADetector directly for tid 1, pid 2, pcid T and collects each published Result in a
 * list. It checks set matching through inputInit, sequence matching through inputPHF, the dump and
 * debug files, and the remote desktop rules. The detector writes reports to paths looked up in
 * ActiveMQConsumer's static maps, so each test first registers pcid T's paths and deletes the old
 * report. Report line counts therefore cover only that test.
 */
package NU.SolreTro.Match;

import NU.SolreTro.EventRecord_NormalTest;
import NU.SolreTro.Input.ActiveMQConsumer;
import NU.SolreTro.Output.Publisher;
import NU.SolreTro.Output.Result;
import NU.SolreTro.SysConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WFADetectorTest {
    static final String REPORT = "detectionReport/report_pcidT.txt";
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    List<Result> results = new ArrayList<>();

    @BeforeClass
    public static void loadSettings() throws IOException {
        SysConfig.load("DebugConfig.xml");
    }

    @Before
    public void registerOutputFiles() {
        // Registers the same paths that Consumer.dispatch would register for pcid T, because these
        // tests bypass the consumer.
        ActiveMQConsumer.detectionDetails.put("T", "detectionDetails/details_pcidT.txt");
        ActiveMQConsumer.detectionReport.put("T", REPORT);
        new File(REPORT).delete();
    }

    WFADetector detector(boolean needDump, boolean debugInfo) {
        // The record helper uses tid "1", pid "2" and pcid "T" so that its records match this key.
        WFADetector detector = new WFADetector(new TraceKey("1", "2", "T"), needDump, debugInfo, false);
        detector.setPublisher(new Publisher() {
            @Override
            public void output(Result result) {
                results.add(result);
            }
        });
        return detector;
    }

    static EventRecord_NormalTest record(String eventType, String parameter, int order) {
        // Sets originalOrder and order to the same position and absoluteTime to "t" plus it, so
        // order 7 gives "t7". The window tests vary only these positions.
        return new EventRecord_NormalTest(order, "t" + order, eventType, "T", "2", "1", "-1", parameter, order, "-1");
    }

    static EventRecord_NormalTest call(String name, int order) {
        return record("SystemCall", "SystemCall:" + name, order);
    }

    long reportLines(String phf) throws IOException {
        // Report lines begin with the phf name and " on", as in "remoteshell on tid:-1", so this
        // counts one phf's alarms.
        return Files.readAllLines(Path.of(REPORT)).stream().filter(line -> line.startsWith(phf + " on")).count();
    }

    @Test
    public void setSignatureMatchesImageLoads() throws IOException {
        WFADetector detector = detector(false, false);
        String[] images = {"ntdll.dll", "kernel32.dll", "user32.dll"};
        for (int i = 0; i < images.length; i++) {
            detector.inputInit(record("ImageLoad", "FileName:" + images[i], i));
        }
        // Three distinct image loads give one Result: initialization alarmed with credit 2.0, and
        // one report line.
        assertEquals(1, results.size());
        assertEquals("initialization", results.get(0).newAlarmedPhf);
        assertEquals(2.0, results.get(0).phf2Credit.get("initialization"), 1e-9);
        assertEquals(1, reportLines("initialization"));
    }

    @Test
    public void setTraceForgetsEventsOlderThanItsWindow() {
        WFADetector detector = detector(false, false);
        detector.inputInit(record("ImageLoad", "FileName:ntdll.dll", 0));
        detector.inputInit(record("ImageLoad", "FileName:kernel32.dll", 1));
        // Filler loads at positions 2 through setSignatureMaxWindowsize+1 push the first two loads
        // out of the set window before user32.dll arrives, so the three never co-occur.
        for (int i = 0; i < WFADetector.setSignatureMaxWindowsize; i++) {
            detector.inputInit(record("ImageLoad", "FileName:other.dll", i + 2));
        }
        detector.inputInit(record("ImageLoad", "FileName:user32.dll", 10002));
        assertTrue(results.isEmpty());
    }

    @Test
    public void writesEventDumpAndDebugFile() throws IOException {
        // The old files are deleted so that the checks below read only this run's output.
        new File("newDumpFile/tid1_pid2_pcidT.txt").delete();
        new File("debugFile/debug_tid_1_pid2_pcidT.txt").delete();
        WFADetector detector = detector(true, true);
        detector.inputPHF(call("NtCreateNamedPipeFile", 0));
        detector.inputPHF(call("NtCreateUserProcess", 1));
        assertTrue(Files.readString(Path.of("newDumpFile/tid1_pid2_pcidT.txt"))
                .startsWith("[1]SystemCall @ SystemCall:NtCreateNamedPipeFile"));
        // A named pipe creation followed by a process creation produces a remoteshell report in
        // the debug file.
        assertTrue(Files.readString(Path.of("debugFile/debug_tid_1_pid2_pcidT.txt")).contains("Report:remoteshell"));
    }

    @Test
    public void sequenceMustFitItsWindowAndCreditMultiplies() throws IOException {
        WFADetector tooWide = detector(false, false);
        tooWide.inputPHF(call("NtUserGetAsyncKeyState", 0));
        // Positions 0 and 6 are too far apart for the keylogger window, so nothing is published.
        tooWide.inputPHF(call("NtWriteFile", 6));
        assertTrue(results.isEmpty());

        WFADetector detector = detector(false, false);
        detector.inputPHF(call("NtUserSetWindowsHookEx", 0));
        detector.inputPHF(call("NtUserGetKeyboardState", 1));
        detector.inputPHF(call("NtUserGetAsyncKeyState", 2));
        detector.inputPHF(call("NtWriteFile", 7));
        // Two Results are published. The first alarms keylogger with credit 2.5; the second
        // carries credit 2.0 with newAlarmedPhf null. The report gains a line only for the first.
        assertEquals(2, results.size());
        assertEquals(2.5, results.get(0).phf2Credit.get("keylogger"), 1e-9);
        assertEquals("keylogger", results.get(0).newAlarmedPhf);
        assertEquals(2.0, results.get(1).phf2Credit.get("keylogger"), 1e-9);
        assertNull(results.get(1).newAlarmedPhf);
        assertEquals(1, reportLines("keylogger"));
    }

    /**
     * A remote desktop match after a DispatchMessage waits for GetMessageWindowSize useful events.
     */
    void remoteDesktopMatch(WFADetector detector, int base) {
        detector.inputPHF(call("NtUserDispatchMessage", base));
        detector.inputPHF(call("NtGdiBitBlt", base + 1));
        detector.inputPHF(call("NtUserSendInput", base + 2));
    }

    @Test
    public void remoteDesktopPairedWithGetMessageIsBenign() {
        WFADetector detector = detector(false, false);
        remoteDesktopMatch(detector, 0);
        // The match is held in cacheResults instead of being published right away.
        assertEquals(1, detector.cacheResults.size());
        // A GetMessage right after the match, then enough other calls, marks the match benign, so
        // nothing is confirmed or published.
        detector.inputPHF(call("NtUserGetMessage", 3));
        for (int i = 0; i < 20; i++) {
            detector.inputPHF(call("NtClose", 100 + i));
        }
        assertTrue(detector.remoteDesktopBenign);
        assertTrue(detector.confirmResult.isEmpty());
        assertTrue(results.isEmpty());
    }

    @Test
    public void remoteDesktopTimeoutsAreConfirmedUpToMaxMatch() throws IOException {
        WFADetector detector = detector(false, false);
        // UtilsTest shows DebugConfig.xml sets this to 5.
        int maxMatch = SysConfig.getInt("RemoteDesktopMaxMatch", 5);
        for (int match = 1; match <= maxMatch; match++) {
            remoteDesktopMatch(detector, match * 1000);
            // The first event far after the match drops it from the WFA, so only the timeout of
            // its message window confirms it.
            for (int i = 0; i <= SysConfig.getInt("GetMessageWindowSize", 10); i++) {
                // Checked before each NtClose, so the count rises only with the last one: the
                // GetMessageWindowSize+1th event after the match confirms it.
                assertEquals(match - 1, detector.confirmResult.size());
                detector.inputPHF(call("NtClose", match * 1000 + 100 + i));
            }
            assertEquals(match, detector.confirmResult.size());
            // A Result is published only when confirmations reach maxMatch, and then exactly one.
            assertEquals(match == maxMatch ? 1 : 0, results.size());
        }
        Result result = results.get(0);
        assertEquals("1 2 T remotedesktop_withoutALPC", result.tid + " " + result.pid + " " + result.pcid + " " + result.newAlarmedPhf);
        assertEquals(1, reportLines("remotedesktop_withoutALPC"));
    }
}
