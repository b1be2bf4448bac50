/*
 * Each test starts a DeviceFixture in a fresh temporary folder with three extra accounts, then
 * drives HttpCom, the XML reader classes or HttpClientNmlP against it and checks the replies.
 * setUp writes the accounts into the fixture's settings before start, and tearDown stops the
 * fixture after every test. Two tests need no fixture reply: one runs its own HttpServer on a free
 * port, and one points HttpCom at an address where no fixture listens.
 */
package melbenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import melbenex.apl.SystemData;
import melbenex.core.HttpClientNmlP;
import melbenex.core.XmlAnalyst;
import melbenex.core.XmlObject;
import melbenex.core.XmlSearch;
import melbenex.newif.VersionUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Login, system data and version, licence and clock against the device. */
public class DeviceQueryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceFixture device;

    @Before
    public void setUp() throws Exception {
        device = new DeviceFixture(tmp.newFolder("device"));
        // Each user.<name> entry holds the password and the role, split by a comma; the role
        // decides whether a correct password is enough to log in.
        device.settings.setProperty("user.admin", "Adm1n,Administrator");
        device.settings.setProperty("user.guest", "guest1,User");
        // A name with an ampersand, a space and double quotes checks that such characters reach
        // the device's login check unchanged.
        device.settings.setProperty("user.R&D \"2\"", "rnd12345,Maintenance");
        // Started only after the accounts are set, so the device serves them.
        device.start();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    @Test
    public void loginNeedsTheRightPasswordAndARoleThatMayDownload() {
        HttpCom h = DeviceFixture.httpCom();
        // maint is not added in setUp, so its account comes from the fixture's own settings.
        assertTrue(h.checkLogin("maint", "maint123"));
        assertTrue(h.checkLogin("admin", "Adm1n"));
        assertFalse(h.checkLogin("maint", "maint124"));
        assertFalse(h.checkLogin("nobody", "maint123"));
        // guest gives its right password but has the User role, so the login is refused.
        assertFalse(h.checkLogin("guest", "guest1"));
        // An empty password is refused even for a known user.
        assertFalse(h.checkLogin("maint", ""));
        assertTrue(h.checkLogin("R&D \"2\"", "rnd12345"));
    }

    @Test
    public void replyTextAroundAChildIsKeptWholeAndEachSearchStartsAfresh() {
        byte[] reply = "<Packet><Command>get<x/>Response</Command></Packet>".getBytes(StandardCharsets.UTF_8);
        // The first child of the top element is Command, whose text is split in two by the empty x
        // element.
        XmlObject command = (XmlObject) new XmlAnalyst(reply).getXmlTop().getChildren().nextElement();
        // Text before and after the child is joined: get and Response give getResponse.
        assertEquals("getResponse", command.getTagText());

        XmlSearch search = new XmlSearch(new String[] { "Packet" }, "Command", reply);
        assertEquals("getResponse", search.getXmlObj().getTagText());
        // Reusing the same XmlSearch on a second reply must give the new Command text, not the one
        // left from the first parse.
        search.doParse("<Packet><Command>getError</Command></Packet>".getBytes(StandardCharsets.UTF_8));
        assertEquals("getError", search.getXmlObj().getTagText());
    }

    @Test
    public void aReplyWithoutContentLengthIsReadToItsEnd() throws Exception {
        byte[] body = new byte[5000];
        Arrays.fill(body, (byte) 'x');
        // Port 0 lets the system pick a free port; the second 0 keeps the default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(DeviceFixture.HOST, 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of 0 makes the server send the body chunked, with no Content-Length header,
            // so the client has to read until the stream ends.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // All 5000 bytes must come back unchanged.
            assertArrayEquals(body, new HttpClientNmlP("http", DeviceFixture.HOST, server.getAddress().getPort(), "")
                    .sendXML("<Packet/>".getBytes(StandardCharsets.UTF_8)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void systemDataComesInSlotOrderAndPassesTheVersionAndModelRules() {
        // Eleven slots in a fixed order; other tests pick them by index, such as slot 2 checked by
        // isAE and slot 8 by checkVersion.
        String[] s = DeviceFixture.httpCom().getSystemData();
        assertArrayEquals(new String[] { "123456789", "7.80", "AE-200J", "C", "DOT", "COMMA", "YYYYMMDD", "24", "5.00",
                "127.0.0.1", "MPA" }, s);
        // checkVersion turns 5.00 into 500, the integer form of version the download works take
        // elsewhere.
        assertEquals(Integer.valueOf(500), VersionUtil.checkVersion(s[8]));
        assertTrue(SystemData.isAE(s[2]));
    }

    @Test
    public void noDeviceGivesNoSystemData() {
        HttpCom h = new HttpCom();
        // No fixture is started at this address, so the query fails and getSystemData gives null
        // instead of an array.
        h.setComInitURL("http://127.0.0.2");
        assertNull(h.getSystemData());
    }

    @Test
    public void licenceStaysRefused() {
        HttpCom h = DeviceFixture.httpCom();
        // Both licence numbers are refused by the fixture.
        assertFalse(h.checkLicense(3));
        assertFalse(h.checkLicense(27));
    }

    @Test
    public void clockGivesTheDeviceTime() {
        Calendar c = DeviceFixture.httpCom().chkClock();
        assertNotNull(c);
        // The device time must lie within five seconds of this machine's clock.
        assertTrue(Math.abs(c.getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }
}
