/*
 * Writes three days of chart-trend files for a group and a unit category, then runs the 5-minute
 * or 30-minute download for 10 to 11 December. It checks the group and unit CSVs by name, first
 * line and the date column of their data rows.
 */
package melbenex;

import static melbenex.DeviceFixture.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import melbenex.newif.download.DownloadWork;
import melbenex.newif.download.DownloadWorkCht30Min;
import melbenex.newif.download.DownloadWorkCht5Min;

import java.io.File;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Chart-trend CSVs, 5 min and 30 min, as MainFrame.downloadCSVCht joins them. */
public class ChartTrendDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceFixture device;
    private File out;

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        out = tmp.newFolder("out");
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    /** Two records a day for groups (or addresses) 1 and 2 on 10 and 11 December, plus one on the 9th. */
    private void writeCategory(String cate, int dataLen, int minutes) throws Exception {
        // Each day gets four records: i from 0 to 3 gives counts 1 to 4, addresses 1, 1, 2, 2 and
        // minutes 0 and minutes, for example 00:00 and 00:05 when minutes is 5. The payload is
        // dataLen zero bytes, in files named <cate>_202612DD.1.
        for (int day = 9; day <= 11; day++) {
            byte[][] recs = new byte[4][];
            for (int i = 0; i < 4; i++) {
                recs[i] = record(i + 1, 1 + i / 2, LocalDateTime.of(2026, 12, day, 0, (i % 2) * minutes), new byte[dataLen]);
            }
            device.write(String.format("sd_log/ChTrend/%s/%s_202612%02d.1", cate, cate, day), recs);
        }
    }

    private static List<String> dates(File csv) throws Exception {
        // Skips the five header lines and keeps the text before the first comma, which is the date
        // under the comma separator used here.
        return DeviceFixture.lines(csv).stream().skip(5).map(l -> l.split(",")[0]).collect(Collectors.toList());
    }


    @Test
    public void fiveMinuteGroupAndUnitCsvs() throws Exception {
        writeCategory("CHT5MinSys", 17, 5);
        writeCategory("CHT5MinUnit", 14, 5);
        device.start();

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(DownloadWorkCht5Min.makeCSVDownloadWork(DeviceFixture.HOST,
                out.getPath(), "123456789", "C", "YYYYMMDD", "DOT", "COMMA", 2026, 12, 10, 2026, 12, 11)));

        File group = DeviceFixture.find(out, "DT-R_Group_5MIN_2026-12-10_2026-12-11_G02.csv");
        File unit = DeviceFixture.find(out, "DT-R_Unit_5MIN_2026-12-10_2026-12-11_A01.csv");
        assertNotNull(unit);
        assertEquals("571", DeviceFixture.lines(group).get(0));
        // The 9 December records fall outside the range and are left out, leaving two rows per day
        // for group 2.
        assertEquals(Arrays.asList("2026/12/10_00:00", "2026/12/10_00:05", "2026/12/11_00:00", "2026/12/11_00:05"), dates(group));
        assertEquals(dates(group), dates(unit));
        // No group 3 file, since the written addresses only reach 2.
        assertNull(DeviceFixture.find(out, "DT-R_Group_5MIN_2026-12-10_2026-12-11_G03.csv"));
    }

    @Test
    public void thirtyMinuteGroupAndUnitCsvs() throws Exception {
        writeCategory("CHT30MinSys", 33, 30);
        writeCategory("CHT30MinUnit", 80, 30);
        device.start();

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(DownloadWorkCht30Min.makeCSVDownloadWork(DeviceFixture.HOST,
                out.getPath(), "123456789", "C", "MPA", "YYYYMMDD", "DOT", "COMMA", 2026, 12, 10, 2026, 12, 11)));

        File group = DeviceFixture.find(out, "DT-R_Group_30MIN_2026-12-10_2026-12-11_G01.csv");
        File unit = DeviceFixture.find(out, "DT-R_Unit_30MIN_2026-12-10_2026-12-11_A02.csv");
        // Same shape as the 5-minute case, with 30-minute steps.
        assertEquals(Arrays.asList("2026/12/10_00:00", "2026/12/10_00:30", "2026/12/11_00:00", "2026/12/11_00:30"), dates(group));
        assertEquals(dates(group), dates(unit));
    }
}
