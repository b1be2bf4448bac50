package melbenex;

import static melbenex.DeviceFixture.acc;
import static melbenex.DeviceFixture.accM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import melbenex.newif.csv.CSVUtil;
import melbenex.newif.download.CSVDownloadWorker;
import melbenex.newif.download.DownloadWork;
import melbenex.newif.download.DownloadWorkAcc;
import melbenex.newif.download.DownloadWorkAccM;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CancellationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Accumulated and instantaneous CSVs as MainFrame joins them, and cancel. */
public class AccountDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceFixture device;
    private File out;
    private final String today = CSVUtil.changeDate(Calendar.getInstance(), "-", "YYYYMMDD");

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        out = tmp.newFolder("out");
        // Creates the device's empty log folder up front, so the test that writes no device file
        // still has it.
        new File(device.root, "log").mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }


    private DownloadWork accWork(String host) {
        return DownloadWorkAcc.makeCSVDownloadWork(host, out.getPath(), "123456789", "YYYYMMDD", "COMMA");
    }

    @Test
    public void accumulatedCsvFollowsTheRingBufferAndKeepsTheLastRecordOfADate() throws Exception {
        // Frames in file order 3, 4, 5, 1, 2: the sequence breaks at 1, where the oldest frame is.
        device.write("log/Acc_AL_3_2",
                acc(3, 300, 30, 31, 1, LocalDate.of(2026, 12, 3)),
                acc(4, 400, 40, 41, 1, LocalDate.of(2026, 12, 4)),
                acc(5, 500, 50, 51, 1, LocalDate.of(2026, 12, 4)),
                acc(1, 100, 10, 11, 1, LocalDate.of(2026, 12, 1)),
                acc(2, 200, 20, 21, 1, LocalDate.of(2026, 12, 2)));
        device.start();

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(accWork(DeviceFixture.HOST)));

        File csv = DeviceFixture.find(out, "ChargeParameter_" + today + "A03-2.csv");
        assertNotNull(csv);
        // The expected path uses '/', so this check holds only where File.separator is '/'.
        assertTrue(csv.getPath().contains("123456789/OperationalData/ChargeParameters/" + today));
        // Rows come out in date order from 12/01 although the file starts at sequence 3, and the
        // two 12/04 records collapse to the later one, sequence 5. Saved values appear divided by
        // 100, for example 500 as 5, while thermo, fan and sub-heater times pass unchanged.
        assertEquals(Arrays.asList("201", "2026/12/01-2026/12/04", "Address 03",
                "Date,SaveValue,ThermoTime,FanTime,SubHeaterTime",
                "2026/12/01,1,10,11,1", "2026/12/02,2,20,21,1", "2026/12/03,3,30,31,1", "2026/12/04,5,50,51,1"),
                DeviceFixture.lines(csv));
    }

    @Test
    public void instantaneousCsvNamesTheAddressUnlessItIsZero() throws Exception {
        device.write("log/AccM_AML_0_1", accM(1, LocalDate.of(2026, 12, 1), 100, 200, 300, 400));
        device.write("log/AccM_AML_7_4", accM(1, LocalDate.of(2026, 12, 1), 150, 250, 350, 450),
                accM(2, LocalDate.of(2026, 12, 2), 160, 260, 360, 460));
        device.start();

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(DownloadWorkAccM.makeCSVDownloadWork(DeviceFixture.HOST,
                out.getPath(), "123456789", "YYYYMMDD", "COMMA", "SEMICOLON")));

        // Address 0 leaves the address out of the name: AccM_AML_0_1 becomes MCP-1.csv, while
        // AccM_AML_7_4 becomes MCPA07-4.csv.
        assertNotNull(DeviceFixture.find(out, "ChargeParameter_" + today + "MCP-1.csv"));
        File csv = DeviceFixture.find(out, "ChargeParameter_" + today + "MCPA07-4.csv");
        // Fields are split by ';' with ',' as decimal point, so count 150 shows as 1,50, and No.
        // 074 joins address 07 and core 4.
        assertEquals(Arrays.asList("202", "2026/12/01-2026/12/02", "MCP 07-4",
                "No.;Date;Count value(Ch1);Count value(Ch2);Count value(Ch3);Count value(Ch4)",
                "074;2026/12/01;1,50;2,50;3,50;4,50", "074;2026/12/02;1,60;2,60;3,60;4,60"),
                DeviceFixture.lines(csv));
    }

    @Test
    public void noDeviceFileGivesNoDataAndNoDeviceGivesError() throws Exception {
        device.start();
        assertEquals(DownloadWork.RESULT.NO_DATA, DeviceFixture.run(accWork(DeviceFixture.HOST)));
        assertEquals(DownloadWork.RESULT.ERROR, DeviceFixture.run(accWork("127.0.0.2")));
        // Neither run leaves anything in the output folder.
        assertEquals(0, out.list().length);
    }

    @Test(expected = CancellationException.class)
    public void cancelledDownloadGivesNoResult() throws Exception {
        device.write("log/Acc_AL_1_1", acc(1, 100, 10, 11, 1, LocalDate.of(2026, 12, 1)));
        device.start();
        CSVDownloadWorker worker = new CSVDownloadWorker(accWork(DeviceFixture.HOST));
        // Cancelling right after execute assumes the worker has not finished yet; once it is
        // cancelled, get throws CancellationException, which the expected attribute requires.
        worker.execute();
        worker.cancel(true);
        assertTrue(worker.isCancelled());
        worker.get();
    }
}
