package melbenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import melbenex.apl.SystemData;
import melbenex.newif.VersionUtil;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Login (J5), system data and version (J6), licence (J7) and clock (J8) against the device. */
public class DeviceQueryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceFixture device;

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        device.settings.setProperty("user.admin", "Adm1n,Administrator");
        device.settings.setProperty("user.guest", "guest1,User");
        device.start();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    @Test
    public void loginNeedsTheRightPasswordAndARoleThatMayDownload() {
        HttpCom h = DeviceFixture.httpCom();
        assertTrue(h.checkLogin("maint", "maint123"));
        assertTrue(h.checkLogin("admin", "Adm1n"));
        assertFalse(h.checkLogin("maint", "maint124"));
        assertFalse(h.checkLogin("nobody", "maint123"));
        assertFalse(h.checkLogin("guest", "guest1"));
        assertFalse(h.checkLogin("maint", ""));
    }

    @Test
    public void systemDataComesInSlotOrderAndPassesTheVersionAndModelRules() {
        String[] s = DeviceFixture.httpCom().getSystemData();
        assertArrayEquals(new String[] { "123456789", "7.80", "AE-200J", "C", "DOT", "COMMA", "YYYYMMDD", "24", "5.00",
                "127.0.0.1", "MPA" }, s);
        assertEquals(Integer.valueOf(500), VersionUtil.checkVersion(s[8]));
        assertTrue(SystemData.isAE(s[2]));
    }

    @Test
    public void noDeviceGivesNoSystemData() {
        HttpCom h = new HttpCom();
        h.setComInitURL("http://127.0.0.2");
        assertNull(h.getSystemData());
    }

    @Test
    public void licenceStaysRefused() {
        HttpCom h = DeviceFixture.httpCom();
        assertFalse(h.checkLicense(3));
        assertFalse(h.checkLicense(27));
    }

    @Test
    public void clockGivesTheDeviceTime() {
        Calendar c = DeviceFixture.httpCom().chkClock();
        assertNotNull(c);
        assertTrue(Math.abs(c.getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }
}
