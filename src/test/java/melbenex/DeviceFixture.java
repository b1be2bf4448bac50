package melbenex;

import device.DeviceStandIn;
import melbenex.newif.download.CSVDownloadWorker;
import melbenex.newif.download.DownloadWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Properties;

/**
 * A device folder written by a test (settings and device files, built from the parsers' layouts,
 * big-endian), served by the device stand-in on this machine.
 */
public class DeviceFixture {

    public static final String HOST = "127.0.0.1";

    public final File root;
    public final Properties settings = new Properties();
    private DeviceStandIn device;

    public DeviceFixture(File root) {
        this.root = root;
        settings.setProperty("Number", "123456789");
        settings.setProperty("Version", "7.80");
        settings.setProperty("Model", "AE-200J");
        settings.setProperty("TempUnit", "C");
        settings.setProperty("DecimalPoint", "DOT");
        settings.setProperty("CSVSeparator", "COMMA");
        settings.setProperty("DateFormat", "YYYYMMDD");
        settings.setProperty("TimeFormat", "24");
        settings.setProperty("CsvToolVersion", "5.00");
        settings.setProperty("IPAdrsLan", HOST);
        settings.setProperty("PressUnit", "MPA");
        settings.setProperty("user.maint", "maint123,Maintenance");
    }

    public DeviceFixture start() throws IOException {
        // Settings are written only here, so changes made after start() are not seen by the
        // device.
        try (OutputStream out = new FileOutputStream(new File(root, DeviceStandIn.SETTINGS))) {
            settings.store(out, null);
        }
        device = new DeviceStandIn(root);
        device.start();
        return this;
    }

    /**
     * Does nothing when start() was never called.
     */
    public void stop() throws IOException {
        if (device != null) {
            device.stop();
        }
    }

    /** Writes a device file from its records. */
    public void write(String path, byte[]... records) throws IOException {
        File f = new File(root, path);
        // Makes parent folders, so nested paths need no setup.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            for (byte[] r : records) {
                out.write(r);
            }
        }
    }

    /** The HttpCom that MainFrame points at the device. */
    public static HttpCom httpCom() {
        HttpCom h = new HttpCom();
        h.setComInitURL("http://" + HOST);
        return h;
    }

    /** Runs a download work as MainFrame.downloadCSV does, in its CSVDownloadWorker. */
    public static DownloadWork.RESULT run(DownloadWork work) throws Exception {
        CSVDownloadWorker worker = new CSVDownloadWorker(work);
        worker.execute();
        // Blocks until the work ends; an exception in the work arrives wrapped in an
        // ExecutionException.
        return worker.get();
    }

    /** The file of this name below a folder, or null. */
    public static File find(File dir, String name) throws IOException {
        // First match in walk order, or null when no file of that name exists.
        return Files.walk(dir.toPath()).map(p -> p.toFile()).filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    /** The lines of a CSV file. */
    public static List<String> lines(File f) throws IOException {
        // Fails when the file is not valid UTF-8.
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /** database/Account: 2-byte sequence number, 0x00, save u32, thermo, fan, sub heater u24, date. */
    public static byte[] acc(int seq, int save, int thermo, int fan, int subHeater, LocalDate d) {
        // 20 bytes: 2 sequence + 1 zero + 4 save + 3 × 3 times + 2 year + month + day.
        ByteBuffer b = ByteBuffer.allocate(20);
        b.putShort((short) seq).put((byte) 0).putInt(save);
        for (int v : new int[] { thermo, fan, subHeater }) {
            // Each value is written as 3 big-endian bytes; bits above 24 are dropped.
            b.put((byte) (v >> 16)).put((byte) (v >> 8)).put((byte) v);
        }
        return b.putShort((short) d.getYear()).put((byte) d.getMonthValue()).put((byte) d.getDayOfMonth()).array();
    }

    /** database/AccountM: 2-byte sequence number, 0x00, date, four u32 counts. */
    public static byte[] accM(int seq, LocalDate d, int c1, int c2, int c3, int c4) {
        // 23 bytes: 2 sequence + 1 zero + 4 date + 4 × 4 counts.
        ByteBuffer b = ByteBuffer.allocate(23);
        b.putShort((short) seq).put((byte) 0);
        b.putShort((short) d.getYear()).put((byte) d.getMonthValue()).put((byte) d.getDayOfMonth());
        return b.putInt(c1).putInt(c2).putInt(c3).putInt(c4).array();
    }

    /** Energy record (database/EnergyManager, newif/er): u32 number, u64 yyyyMMddHHmm, payload. */
    public static byte[] energy(int no, LocalDateTime t, int payloadLen) {
        // The stamp is the date written as decimal digits, e.g. 2026-12-01 09:05 gives
        // 202612010905.
        long stamp = Long.parseLong(String.format("%04d%02d%02d%02d%02d",
                t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute()));
        // 12 = 4 number + 8 stamp; the payload stays all zero.
        return ByteBuffer.allocate(12 + payloadLen).putInt(no).putLong(stamp).array();
    }

    /** The 12-byte head shared by the em and cht records, then the data. */
    public static byte[] record(int count, int address, LocalDateTime t, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        // 12-byte head: format byte 0, u32 count, address, u16 year, then month, day, hour and
        // minute bytes. EMOcData rejects any record whose format byte is not 0.
        b.put((byte) 0).putInt(count).put((byte) address).putShort((short) t.getYear());
        b.put((byte) t.getMonthValue()).put((byte) t.getDayOfMonth()).put((byte) t.getHour()).put((byte) t.getMinute());
        return b.put(data).array();
    }

    /** newif/em/EMMcpData: four channels of unit 'W' and a u32 count. */
    public static byte[] mcp(int count, int address, LocalDateTime t, int value) {
        // 20 bytes: 4 channels of 1 unit byte + 4 value bytes, with values value to value + 3.
        ByteBuffer b = ByteBuffer.allocate(20);
        for (int ch = 0; ch < 4; ch++) {
            b.put((byte) 'W').putInt(value + ch);
        }
        return record(count, address, t, b.array());
    }

    /** Outdoor-unit record: u32 actual, u32 estimated energy, s16 outdoor temperature. */
    public static byte[] oc(int count, int address, LocalDateTime t, int actual, int estimated, int temp) {
        // 10 data bytes after the 12-byte head give the 22 bytes of EMOcData.STORAGE_STYLE_LEN;
        // temperatures outside the short range wrap.
        return record(count, address, t, ByteBuffer.allocate(10).putInt(actual).putInt(estimated).putShort((short) temp).array());
    }
}
