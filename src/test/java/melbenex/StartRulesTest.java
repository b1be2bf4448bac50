package melbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import melbenex.apl.SystemData;
import melbenex.newif.VersionUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that the start, the history and the version check rest on. */
public class StartRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void historyKeepsNewestFirstWithoutDuplicatesAndDeleteEmptiesIt() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());
        HistoryFile hist = new HistoryFile();
        hist.saveSettings("10.0.0.1");
        hist.saveSettings(" 10.0.0.2 ");
        hist.saveSettings("10.0.0.1");

        HistoryFile loaded = new HistoryFile();
        loaded.loadSettings();
        assertEquals(2, loaded.getHistoryCnt());
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), loaded.getHistStr().subList(0, 2));

        loaded.deleteHistory();
        HistoryFile empty = new HistoryFile();
        empty.loadSettings();
        assertEquals(0, empty.getHistoryCnt());
    }

    @Test
    public void versionsFromOneToFiveAreAcceptedAndOthersRefused() {
        assertEquals(Integer.valueOf(100), VersionUtil.checkVersion("1.00"));
        assertEquals(Integer.valueOf(400), VersionUtil.checkVersion("4.00"));
        assertEquals(Integer.valueOf(500), VersionUtil.checkVersion("5.00"));
        assertEquals("5.00", VersionUtil.getDispVersion());
        for (String v : new String[] { "0.99", "1.50", "5.01", "6.00", "1.100", ".5", "5", "x.00", null }) {
            assertNull(v, VersionUtil.checkVersion(v));
        }
        assertTrue(SystemData.isAE("EW-50A"));
        assertFalse(SystemData.isAE("G-50A"));
        assertTrue(SystemData.isJapanese("AE-50J"));
        assertFalse(SystemData.isJapanese("AE-50E"));
    }

    @Test
    public void classIndexedKeysDoNotCollide() {
        Locale en = new Locale("en", "US");
        String frameTitle = ResourceBundle.getBundle("resource.MainFrame", en).getString("Resource_Title");
        String dialogTitle = ResourceBundle.getBundle("resource.ChTrendSelectDialog", en).getString("Resource_Title");
        assertFalse(frameTitle.isEmpty());
        assertFalse(dialogTitle.isEmpty());
        assertNotEquals(frameTitle, dialogTitle);
        assertEquals("", ResourceBundle.getBundle("resource.MsgDlg", en).getString("Resource_Title"));
        assertFalse(ResourceBundle.getBundle("resource.MsgDlg", en).getString("Resource_MsgDlg_LoginErr").isEmpty());
    }
}
