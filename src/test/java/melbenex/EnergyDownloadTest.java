/*
 * Builds the energy log files a device would hold, starts the fixture, then makes each span's
 * DownloadWork through em and runs it, checking the main CSV and the per-address outdoor CSVs
 * written to out. The field s holds the system data read after start, and em reads slots of it, so
 * every test must fill s before calling em. Spans of 5 min, 30 min and day take their record list
 * from the device through list; month and year get one fixed record from fixed. The last test
 * checks TempConverter alone.
 */
package melbenex;

import static melbenex.DeviceFixture.energy;
import static melbenex.DeviceFixture.mcp;
import static melbenex.DeviceFixture.oc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import melbenex.apl.EnergyCsvRecord;
import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.newif.download.DownloadWork;
import melbenex.newif.download.DownloadWorkEM30Min;
import melbenex.newif.download.DownloadWorkEM5Min;
import melbenex.newif.download.DownloadWorkEMDay;
import melbenex.newif.download.DownloadWorkEMMonth;
import melbenex.newif.download.DownloadWorkEMYear;
import melbenex.newif.em.EMDownloader;
import melbenex.part.TempConverter;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Energy management CSVs, each span as MainFrame.downloadCSVEm builds its work. */
public class EnergyDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made fresh for each test but started only inside the test, once its files are written.
     */
    private DeviceFixture device;
    /**
     * Folder the download works write their CSVs into; rows and find search it.
     */
    private File out;
    /**
     * System data from getSystemData, set by each test after start; em hands slots 0, 2, 3, 4, 5
     * and 6 on to the works.
     */
    private String[] s;

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        out = tmp.newFolder("out");
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    private static LocalDateTime at(int y, int mo, int d, int h, int mi) {
        return LocalDateTime.of(y, mo, d, h, mi);
    }

    /** Energy records (the second outside 10-11 December), and Mcp and Oc files for each of their dates. */
    private void writeSpan(String erFile, int payload, String cate, String dateFormat, LocalDateTime... times) throws Exception {
        // One energy record per time, numbered from 1, all gathered into a single file written
        // after the loop.
        byte[][] ers = new byte[times.length][];
        for (int i = 0; i < times.length; i++) {
            ers[i] = energy(i + 1, times[i], payload);
            // The format decides how much of the date names the file: %04d%02d%02d gives 20261210,
            // %04d%02d gives 202611 and %04d gives 2025, since String.format ignores arguments it
            // has no place for.
            String date = String.format(dateFormat, times[i].getYear(), times[i].getMonthValue(), times[i].getDayOfMonth());
            // Each record gets its own Mcp file suffixed with its number, so 5Min record 1 on 10
            // December goes to Mcp5Min/Mcp5Min_20261210.1.
            device.write("sd_log/EnergyManagement/Mcp" + cate + "/Mcp" + cate + "_" + date + "." + (i + 1),
                    mcp(i + 1, 1, times[i], 1000 + i));
            // Two outdoor units, addresses 51 and 52, each with values that grow with the record
            // index and a shared 215.
            device.write("sd_log/EnergyManagement/Oc" + cate + "/Oc" + cate + "_" + date + "." + (i + 1),
                    oc(i + 1, 51, times[i], 100 + i, 110 + i, 215), oc(i + 1, 52, times[i], 200 + i, 210 + i, 215));
        }
        device.write("sd_log/" + erFile, ers);
    }


    /** The first column of the rows below the header lines (four, five for an outdoor unit). */
    private List<String> rows(String name) throws Exception {
        // Outdoor CSVs, whose names start with OC_, carry five header lines, among them the
        // Address line, where other CSVs carry four.
        int header = name.startsWith("OC_") ? 5 : 4;
        File csv = DeviceFixture.find(out, name);
        assertNotNull(name, csv);
        // Only the text before the first comma is kept, the date or time label of each row.
        return DeviceFixture.lines(csv).stream().skip(header).map(l -> l.split(",")[0]).collect(Collectors.toList());
    }

    /** As MainFrame.getEnergyManagerData: the device's list for 5 min, 30 min and day. */
    private EnergyCsvRecord[] list(String span) {
        // Always 10 to 11 December, the same range em passes to the 5 min, 30 min and day works;
        // the one-element flag array is not read afterwards.
        return DeviceFixture.httpCom().getEnergyManage(span, "20261210", "20261211", new boolean[1]);
    }

    /** As MainFrame.getEnergyManagerData: one fixed file for month and year. */
    private static EnergyCsvRecord fixed(String file, String end) {
        // Names the file and an index range from 1 to end; the tests pass 25 for month and 5 for
        // year although only two records are written.
        AttrRecord ar = new AttrRecord();
        ar.addElement(new Attr("FileName", file));
        ar.addElement(new Attr("StartIndex", "1"));
        ar.addElement(new Attr("EndIndex", end));
        return new EnergyCsvRecord(ar);
    }

    private DownloadWork em(int refineType, int version, EnergyCsvRecord[] ecRecs) {
        HttpCom h = DeviceFixture.httpCom();
        HashMap<String, String>[] measure = h.getMeasureDataA();
        HashMap<String, String> self = h.getMeasureSelfData();
        String ip = DeviceFixture.HOST;
        String dir = out.getPath();
        // refineType 0 to 3 pick 5 min, 30 min, day and month; any other value makes the year
        // work.
        switch (refineType) {
        case 0:
            // Only the 5 min and 30 min works take the measure maps read from the device.
            return DownloadWorkEM5Min.makeCSVDownloadWork(ip, dir, s[2], s[0], version, s[3], s[6], s[4], s[5],
                    2026, 12, 10, 2026, 12, 11, ecRecs, measure, self);
        case 1:
            return DownloadWorkEM30Min.makeCSVDownloadWork(ip, dir, s[2], s[0], version, s[3], s[6], s[4], s[5],
                    2026, 12, 10, 2026, 12, 11, ecRecs, measure, self);
        case 2:
            return DownloadWorkEMDay.makeCSVDownloadWork(ip, dir, s[2], s[0], version, s[3], s[6], s[4], s[5],
                    2026, 12, 10, 2026, 12, 11, ecRecs);
        case 3:
            // Month and year use just the first record of ecRecs.
            return DownloadWorkEMMonth.makeCSVDownloadWork(ip, dir, s[2], s[0], version, s[3], s[6], s[4], s[5], ecRecs[0]);
        default:
            // The year work is the only one made without the model slot s[2].
            return DownloadWorkEMYear.makeCSVDownloadWork(ip, dir, s[0], version, s[3], s[6], s[4], s[5], ecRecs[0]);
        }
    }

    @Test
    public void everySpanWritesItsCsvAndOneOutdoorCsvPerAddress() throws Exception {
        // For 5 min the third record is 00:05 on 10 December, so both kept rows fall on that day.
        writeSpan("ENE5MIN01.dat", 2500, "5Min", "%04d%02d%02d", at(2026, 12, 10, 0, 0), at(2026, 12, 9, 23, 55), at(2026, 12, 10, 0, 5));
        writeSpan("ENE30MIN01.dat", 4900, "30Min", "%04d%02d%02d", at(2026, 12, 10, 0, 0), at(2026, 12, 9, 23, 30), at(2026, 12, 11, 0, 30));
        writeSpan("ENE1DAY01.dat", 4900, "Day", "%04d%02d%02d", at(2026, 12, 10, 0, 0), at(2026, 12, 9, 0, 0), at(2026, 12, 11, 0, 0));
        // Month and year each write only two records, and both appear in their CSVs.
        writeSpan("ENE1MON.dat", 4900, "Month", "%04d%02d", at(2026, 11, 1, 0, 0), at(2026, 12, 1, 0, 0));
        writeSpan("ENE1YEAR.dat", 3900, "Year", "%04d", at(2025, 1, 1, 0, 0), at(2026, 1, 1, 0, 0));
        // The fixture starts only after every file is written.
        device.start();
        s = DeviceFixture.httpCom().getSystemData();

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(0, 500, list("5MIN"))));
        // The file name carries the dates of the first and last rows kept, not the requested
        // range: both 5 min rows are on 10 December, so the name ends 2026-12-10_2026-12-10, while
        // the 30 min name ends on the 11th.
        assertEquals(Arrays.asList("2026/12/10_00:00", "2026/12/10_00:05"), rows("EnergyManagement_5MIN_2026-12-10_2026-12-10.csv"));
        // The outdoor CSV for address 51 holds the same rows as the main CSV.
        assertEquals(Arrays.asList("2026/12/10_00:00", "2026/12/10_00:05"), rows("OC_EnergyManagement_5MIN_2026-12-10_2026-12-10_A051.csv"));
        // The third to sixth lines of the address 52 file: its address, the column names, the
        // units and the first row, where record 1's 200, 210 and 215 appear as 2.00, 2.10 and
        // 21.5.
        assertEquals(Arrays.asList("Address052", "DateTime,ElectricEnergy,ElectricEnergy(No Energy-Saving Control),OutdoorTemp",
                ",kWh,kWh,°C", "2026/12/10_00:00,2.00,2.10,21.5"),
                DeviceFixture.lines(DeviceFixture.find(out, "OC_EnergyManagement_5MIN_2026-12-10_2026-12-10_A052.csv")).subList(2, 6));

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(1, 500, list("30MIN"))));
        // The 30 min record at 00:30 on 11 December is kept, so the end day counts as inside the
        // range.
        assertEquals(Arrays.asList("2026/12/10_00:00", "2026/12/11_00:30"), rows("EnergyManagement_30MIN_2026-12-10_2026-12-11.csv"));
        assertNotNull(DeviceFixture.find(out, "OC_EnergyManagement_30MIN_2026-12-10_2026-12-11_A052.csv"));

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(2, 500, list("1DAY"))));
        assertEquals(Arrays.asList("2026/12/10", "2026/12/11"), rows("EnergyManagement_1DAY_2026-12-10_2026-12-11.csv"));
        assertNotNull(DeviceFixture.find(out, "OC_EnergyManagement_1DAY_2026-12-10_2026-12-11_A051.csv"));

        // Month and year use fixed file names instead of a list from the device.
        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(3, 500, new EnergyCsvRecord[] { fixed("ENE1MON.dat", "25") })));
        // Month rows show year and month only, and the file name drops the day.
        assertEquals(Arrays.asList("2026/11", "2026/12"), rows("EnergyManagement_1MONTH_2026-11_2026-12.csv"));
        assertNotNull(DeviceFixture.find(out, "OC_EnergyManagement_1MONTH_2026-11_2026-12_A051.csv"));

        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(4, 500, new EnergyCsvRecord[] { fixed("ENE1YEAR.dat", "5") })));
        // Year rows and the file name show the year alone.
        assertEquals(Arrays.asList("2025", "2026"), rows("EnergyManagement_1YEAR_2025_2026.csv"));
        assertNotNull(DeviceFixture.find(out, "OC_EnergyManagement_1YEAR_2025_2026_A052.csv"));
    }

    @Test
    public void belowVersionFourNoOutdoorFilesAreNeeded() throws Exception {
        // Only the energy file is written, with no Mcp or Oc files beside it.
        device.write("sd_log/ENE1DAY01.dat", energy(1, at(2026, 12, 10, 0, 0), 4900));
        device.start();
        s = DeviceFixture.httpCom().getSystemData();

        // Version 300 instead of 500: the work still finishes as DONE, and no outdoor CSV is made.
        assertEquals(DownloadWork.RESULT.DONE, DeviceFixture.run(em(2, 300, list("1DAY"))));
        assertEquals(Arrays.asList("2026/12/10"), rows("EnergyManagement_1DAY_2026-12-10_2026-12-10.csv"));
        assertNull(DeviceFixture.find(out, "OC_EnergyManagement_1DAY_2026-12-10_2026-12-10_A051.csv"));
    }

    @Test
    public void aDeviceWithoutTheEnergyFileGivesError() throws Exception {
        device.start();
        s = DeviceFixture.httpCom().getSystemData();
        // With no ENE1MON.dat on the device the month work ends in ERROR.
        assertEquals(DownloadWork.RESULT.ERROR, DeviceFixture.run(em(3, 500, new EnergyCsvRecord[] { fixed("ENE1MON.dat", "25") })));

        // A failed fetch keeps the file already saved under that name.
        File saved = new File(out, "ENE1MON.dat");
        Files.write(saved.toPath(), new byte[] { 1, 2, 3 });
        // downloadERFile reports the failed fetch as false.
        assertFalse(new EMDownloader(DeviceFixture.HOST).downloadERFile(fixed("ENE1MON.dat", "25"), out.getPath()));
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void fahrenheitSetTemperaturesRoundToTheNearestDegree() {
        // Inputs are tenths of a degree Celsius and outputs tenths of Fahrenheit: 180 is 18.0 °C,
        // or 64.4 °F, rounded to 64 and given as 640; 205 gives 68.9, rounded up to 69.
        assertEquals(640, TempConverter.getF(180));
        assertEquals(690, TempConverter.getF(205));
        assertEquals(860, TempConverter.getF(300));
    }
}
