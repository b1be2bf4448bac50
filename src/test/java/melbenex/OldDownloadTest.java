/*
 * Drives DownloadWorker with WaitDlg the way the main window's old path does, against a
 * DeviceFixture, and checks the CSVs saved into out. setUp opens a TYPE_J window, points its
 * downloader at the fixture and creates the device's log and sd_log folders; each test then writes
 * its files and starts the fixture. start blocks on the modal WaitDlg until it closes, then
 * returns the worker, whose resFlg tells whether the download succeeded.
 */
package melbenex;

import static melbenex.DeviceFixture.acc;
import static melbenex.DeviceFixture.accM;
import static melbenex.DeviceFixture.energy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVUtil;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The old download path: DownloadWorker and WaitDlg as downloadCSVOld joins them, over FTP. */
public class OldDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceFixture device;
    private MainFrame frame;
    private File out;
    private String[] systemData;
    /**
     * Taken once when the test object is made, with - between parts; expected CSV names and the
     * energy folder contain it.
     */
    private final String today = CSVUtil.changeDate(Calendar.getInstance(), "-", "YYYYMMDD");

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        device.settings.setProperty("CsvToolVersion", "1.00");
        out = tmp.newFolder("out");
        frame = Gui.open(MainFrame.RunType.TYPE_J, tmp.newFolder("home").getPath());
        // As downloadButtonAction points the clients at the typed address.
        frame.downloader.setConDataURL("http://" + DeviceFixture.HOST);
        // Both folders exist even in tests that write no file into them.
        new File(device.root, "log").mkdirs();
        new File(device.root, "sd_log").mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** As downloadCSVOld: the worker runs while the modal WaitDlg shows; gives the worker. */
    private DownloadWorker start(String command, EnergyCsvRecord[] ecRecs, int refineType) throws Exception {
        // System data is read fresh on each call and handed to the worker.
        systemData = DeviceFixture.httpCom().getSystemData();
        DownloadWorker[] worker = new DownloadWorker[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog's count is the number of energy records, or 250 when there are none.
            WaitDlg wDlg = new WaitDlg(frame, ecRecs == null ? 250 : ecRecs.length, true);
            worker[0] = new DownloadWorker(frame, wDlg, out.getPath(), systemData, command, ecRecs, refineType);
            // The worker starts before the dialog shows, because setVisible on the modal WaitDlg
            // does not return until the dialog closes.
            worker[0].execute();
            wDlg.setVisible(true);
            // A dialog closed with isCancel set passes the cancel on to the worker.
            if (wDlg.isCancel) {
                worker[0].setCancel();
            }
        });
        return worker[0];
    }

    private boolean download(String command, EnergyCsvRecord[] ecRecs, int refineType) throws Exception {
        // resFlg is read as soon as the dialog has closed.
        return start(command, ecRecs, refineType).resFlg;
    }

    @Test
    public void cancelStopsTheDownloadWithoutAMessage() throws Exception {
        device.write("log/Acc_AL_1_1", acc(1, 100, 10, 11, 1, LocalDate.of(2026, 12, 1)));
        device.start();
        // Waits for the progress dialog, lets the worker run for half a second, then presses
        // Cancel.
        Thread cancel = new Thread(() -> {
            try {
                WaitDlg wDlg = Gui.showing(WaitDlg.class);
                Thread.sleep(500);
                Gui.click(wDlg.getContentPane(), "Cancel");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        cancel.start();
        long begin = System.currentTimeMillis();
        DownloadWorker worker = start(MainFrame.ACTION_COMMAND_ACCOUNT, null, -1);
        // get waits for the worker to end and gives false after a cancel.
        assertFalse(worker.get());
        // Ending within 8 seconds shows the cancel cut the work short.
        assertTrue(System.currentTimeMillis() - begin < 8000);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(worker.resFlg);
        // No message dialog may be showing once the cancel has run.
        for (Window w : Window.getWindows()) {
            assertFalse(w.isShowing() && !Gui.all(w, JOptionPane.class).isEmpty());
        }
    }

    @Test
    public void accountPowerAndEnergyGiveTheirCsvs() throws Exception {
        // Two account records in one file; the name's 2 and 3 reappear as A02-3 in the CSV name.
        device.write("log/Acc_AL_2_3", acc(1, 100, 10, 11, 1, LocalDate.of(2026, 12, 1)), acc(2, 200, 20, 21, 1, LocalDate.of(2026, 12, 2)));
        device.write("log/AccM_AML_0_1", accM(1, LocalDate.of(2026, 12, 1), 100, 200, 300, 400));
        // The 0 and 5 in the AccM names lead to the MCP-1 and MCPA05-1 CSVs.
        device.write("log/AccM_AML_5_1", accM(1, LocalDate.of(2026, 12, 1), 100, 200, 300, 400));
        // Day records: 1 and 3 on the same date, so 3 replaces 1; 2 lies outside the period; 5 is
        // stamped 00:60, no valid time, so it is left out.
        device.write("sd_log/ENE1DAY01.dat", energy(1, LocalDateTime.of(2026, 12, 10, 0, 0), 4900),
                energy(2, LocalDateTime.of(2026, 11, 30, 0, 0), 4900), energy(3, LocalDateTime.of(2026, 12, 10, 0, 0), 4900),
                energy(4, LocalDateTime.of(2026, 12, 11, 0, 0), 4900),
                ByteBuffer.allocate(12 + 4900).putInt(5).putLong(202612100060L).array());
        device.start();

        assertTrue(download(MainFrame.ACTION_COMMAND_ACCOUNT, null, -1));
        File account = DeviceFixture.find(out, "ChargeParameter_" + today + "A02-3.csv");
        // The saved path is exactly 90 characters longer than out, which pins the folders and name
        // below it.
        assertEquals(90, account.getPath().length() - out.getPath().length());
        List<String> lines = DeviceFixture.lines(account);
        // The second line gives the period from the first record's date to the last one's.
        assertEquals("2026/12/01-2026/12/02", lines.get(1));
        // The last line is the second record's date followed by 2, 20, 21 and 1.
        assertEquals("2026/12/02,2,20,21,1", lines.get(lines.size() - 1));

        assertTrue(download(MainFrame.ACTION_COMMAND_POWER, null, -1));
        assertNotNull(DeviceFixture.find(out, "ChargeParameter_" + today + "MCP-1.csv"));
        assertEquals(93, DeviceFixture.find(out, "ChargeParameter_" + today + "MCPA05-1.csv").getPath().length() - out.getPath().length());

        // The old energy path reads its period from these static fields, set here to the same
        // range asked of the device.
        MainFrame.startDate = "20261201";
        MainFrame.endDate = "20261212";
        EnergyCsvRecord[] ecRecs = DeviceFixture.httpCom().getEnergyManage("1DAY", "20261201", "20261212", new boolean[1]);
        assertTrue(download(MainFrame.ACTION_COMMAND_ENERGY, ecRecs, 2));
        // Named from the first and last kept rows, 10 and 11 December, not from the 1 to 12
        // December request.
        File energyCsv = DeviceFixture.find(out, "EnergyManagement_1DAY_2026-12-10_2026-12-11.csv");
        assertTrue(energyCsv.getPath().contains("OperationalData/EnergyManagement/" + today));
        lines = DeviceFixture.lines(energyCsv);
        assertEquals("503", lines.get(0));
        assertEquals("2026/12/10-2026/12/11", lines.get(1));
        assertTrue(lines.get(3).startsWith(",,"));
        // Six lines: four header lines, the fourth opening with two empty cells, then one row each
        // for 10 and 11 December.
        assertEquals(6, lines.size());
        assertTrue(lines.get(4).startsWith("2026/12/10,"));
        assertTrue(lines.get(5).startsWith("2026/12/11,"));
    }

    @Test
    public void aDeviceWithoutTheFileGivesNoCsvAndNoSuccess() throws Exception {
        device.start();
        String[] message = new String[1];
        // Started before the download, since the no-data message blocks until OK is pressed.
        Thread answer = Gui.answer("OK", message);
        assertFalse(download(MainFrame.ACTION_COMMAND_ACCOUNT, null, -1));
        answer.join();
        assertTrue(message[0].contains("There is no data to download."));
        // No CSV is written anywhere under out, subfolders included.
        assertEquals(0, Files.walk(out.toPath()).filter(p -> p.toString().endsWith(".csv")).count());
    }
}
