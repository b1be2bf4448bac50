/*
 * Opens the real main window through Gui under a fresh temporary home folder and works its buttons
 * and dialogs as a user would, reading private fields by reflection to check the results. Text
 * fields and combo boxes are set and read on the event thread, and an empty invokeAndWait waits
 * until actions queued by a click have run. Message dialogs are modal, so each one is answered by
 * a Gui.answer thread started before the click that opens it. The last test also starts a
 * DeviceFixture to walk the login from the folder check to the licence.
 */
package melbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import melbenex.part.JComboRestBox;
import melbenex.part.JInputRestField;
import melbenex.part.JPasswordRestField;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window: start, folder, history, close and the login flow. */
public class MainFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The window under test; tearDown disposes it on the event thread if a test opened one.
     */
    private MainFrame frame;

    @After
    public void tearDown() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static String text(Object field) throws Exception {
        String[] t = new String[1];
        // Read on the event thread, after every edit already queued there.
        SwingUtilities.invokeAndWait(() -> t[0] = ((JInputRestField) field).getText());
        return t[0];
    }

    @Test
    public void startShowsTheWindowAndASecondStartExitsQuietly() throws Exception {
        File home = tmp.newFolder("home");
        // TYPE_J, whose window shows the charge trend button.
        frame = Gui.open(MainFrame.RunType.TYPE_J, home.getPath());
        assertTrue(frame.isShowing());
        assertTrue(frame.getTitle().endsWith("5.00"));
        // Exactly four labels with text are on the content pane; empty labels are not counted.
        assertEquals(4, Gui.all(frame.getContentPane(), JLabel.class).stream().filter(l -> !l.getText().isEmpty()).count());
        assertTrue(((JButton) Gui.field(frame, "btnDownLoadChTrend")).isVisible());
        // Without saved settings the folder field starts at AE under the home folder.
        assertEquals(new File(home, "AE").getPath(), text(Gui.field(frame, "txtFolderName")));
        // The log file is accepted under either name.
        assertTrue(new File(home, "AE/AEcsvdl.log.0").exists() || new File(home, "AE/AEcsvdl.log").exists());

        // TYPE_F hides the charge trend button; this window is disposed at once because tearDown
        // only closes frame.
        MainFrame typeF = Gui.open(MainFrame.RunType.TYPE_F, home.getPath());
        assertFalse(((JButton) Gui.field(typeF, "btnDownLoadChTrend")).isVisible());
        SwingUtilities.invokeAndWait(typeF::dispose);

        // This process holds the lock file; a second process started on the same folder exits at once.
        MainFrame.start(MainFrame.RunType.TYPE_J);
        // The child runs MainRunJ with the same home folder and class path, so it meets the lock
        // this process holds.
        Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-Duser.country=US", "-cp", System.getProperty("java.class.path"), "melbenex.MainRunJ").start();
        // It must end within 20 seconds with exit code 0 and nothing written to its error stream.
        assertTrue(second.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, second.exitValue());
        assertEquals(0, second.getErrorStream().readAllBytes().length);
    }

    @Test
    public void referenceChoosesAFolderAndCancelKeepsIt() throws Exception {
        File home = tmp.newFolder("home");
        File chosen = tmp.newFolder("chosen");
        frame = Gui.open(MainFrame.RunType.TYPE_J, home.getPath());
        Object folder = Gui.field(frame, "txtFolderName");

        // The click runs later on the event thread because the chooser is modal; showing then
        // waits for it.
        Gui.click(frame.getContentPane(), "Reference...");
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
        // The chooser opens at the folder currently in the field and offers folders only.
        assertEquals(new File(home, "AE"), chooser.getCurrentDirectory());
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        // Approving writes the chosen path into the folder field.
        assertEquals(chosen.getPath(), text(folder));

        Gui.click(frame.getContentPane(), "Reference...");
        JFileChooser again = Gui.showing(JFileChooser.class);
        // Cancel leaves the earlier choice in place.
        SwingUtilities.invokeAndWait(again::cancelSelection);
        assertEquals(chosen.getPath(), text(folder));
    }

    @Test
    public void deleteHistoryAsksAndEmptiesTheHistoryOnYesOnly() throws Exception {
        File home = tmp.newFolder("home");
        // Set before HistoryFile is made, so the entry lands in this home folder, the one the
        // window reads next.
        System.setProperty("user.home", home.getPath());
        new HistoryFile().saveSettings("10.0.0.9");
        frame = Gui.open(MainFrame.RunType.TYPE_J, home.getPath());
        // The saved address is loaded into the connect box and selected at start.
        JComboRestBox combo = Gui.field(frame, "cmbConnect");
        assertEquals("10.0.0.9", combo.getSelectedItem());

        String[] message = new String[1];
        // Started before the click, since the confirm dialog blocks the event thread until
        // answered.
        Thread answer = Gui.answer("No", message);
        Gui.click(frame.getContentPane(), "Delete history");
        answer.join();
        // Lets the rest of the delete action run before the count is read.
        SwingUtilities.invokeAndWait(() -> { });
        // No keeps the one history entry.
        assertEquals(1, combo.getItemCount());

        answer = Gui.answer("Yes", message);
        Gui.click(frame.getContentPane(), "Delete history");
        answer.join();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, combo.getItemCount());
        // The stored history must be empty too, read back through a new HistoryFile.
        HistoryFile hist = new HistoryFile();
        hist.loadSettings();
        assertEquals(0, hist.getHistoryCnt());
    }

    @Test
    public void closeSavesTheFolderForTheNextStart() throws Exception {
        File home = tmp.newFolder("home");
        File chosen = tmp.newFolder("chosen");
        frame = Gui.open(MainFrame.RunType.TYPE_J, home.getPath());
        JInputRestField folder = Gui.field(frame, "txtFolderName");
        SwingUtilities.invokeAndWait(() -> folder.setText(chosen.getPath()));
        // The Close button and the window's close both save the settings, then exit the process.
        java.lang.reflect.Method save = MainFrame.class.getDeclaredMethod("saveSettings");
        // saveSettings is private, so it is called by reflection on the event thread instead of
        // pressing Close.
        save.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                save.invoke(frame);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(frame::dispose);

        // A new window on the same home must show the saved folder.
        frame = Gui.open(MainFrame.RunType.TYPE_J, home.getPath());
        assertEquals(chosen.getPath(), text(Gui.field(frame, "txtFolderName")));
    }

    /** Selects the item shown as text in a combo box of the dialog. */
    private static void select(Object dialog, String combo, String text) throws Exception {
        javax.swing.JComboBox<?> box = Gui.field(dialog, combo);
        SwingUtilities.invokeAndWait(() -> {
            // Every item is compared by its toString; when none matches, the selection stays as it
            // was, and with duplicates the last match wins.
            for (int i = 0; i < box.getItemCount(); i++) {
                if (text.equals(box.getItemAt(i).toString())) {
                    box.setSelectedIndex(i);
                }
            }
        });
    }

    @Test
    public void energyDialogRefusesAStartAfterTheEndAndGivesTheChosenRange() throws Exception {
        frame = Gui.open(MainFrame.RunType.TYPE_J, tmp.newFolder("home").getPath());
        EnergyDlg[] dlg = new EnergyDlg[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new EnergyDlg(frame, "YYYYMMDD", 2026, 12, 12));
        // Queued with invokeLater because the modal dialog would block this thread until closed.
        SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
        // Waits until the dialog shows before its combo boxes are changed.
        Gui.showing(EnergyDlg.class);
        select(dlg[0], "jComboRefType", "1 day");
        // End day 11 while the start day is left as the dialog set it, which the test expects to
        // lie after the end.
        select(dlg[0], "jComboEndDay", "11");

        String[] message = new String[1];
        Thread answer = Gui.answer("OK", message);
        Gui.click(dlg[0].getContentPane(), "Download");
        answer.join();
        // The refusal comes as a message, and the dialog is not marked as doing its work.
        assertTrue(message[0].contains("period is not valid"));
        assertFalse(dlg[0].isDoingBtn());

        // With start day 10 the range becomes valid.
        select(dlg[0], "jComboStartDay", "10");
        Gui.click(dlg[0].getContentPane(), "Download");
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(dlg[0].isDoingBtn());
        assertEquals(EnergyDlg.REFINE_TYPE_1DAY, dlg[0].getRefineType());
        // Both dates come back as yyyymmdd text, joined here only to compare them at once.
        assertEquals("20261210-20261211", dlg[0].getStartDate() + "-" + dlg[0].getEndDate());
        SwingUtilities.invokeAndWait(dlg[0]::dispose);
    }

    /** Types the user and password into the login dialog and presses Login. */
    private static void login(String user, String password) throws Exception {
        // Fields are taken by position: the first plain input field gets the user and the first
        // password field the password.
        LoginDlg dlg = Gui.showing(LoginDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            Gui.all(dlg.getContentPane(), JInputRestField.class).get(0).setText(user);
            Gui.all(dlg.getContentPane(), JPasswordRestField.class).get(0).setText(password);
        });
        Gui.click(dlg.getContentPane(), "Login");
    }

    @Test
    public void loginChecksTheFolderAndUserThenStopsAtTheLicence() throws Exception {
        // The fixture serves the login; it is stopped in finally even when an assertion fails.
        DeviceFixture device = new DeviceFixture(tmp.newFolder("device")).start();
        try {
            frame = Gui.open(MainFrame.RunType.TYPE_J, tmp.newFolder("home").getPath());
            JInputRestField folder = Gui.field(frame, "txtFolderName");
            String saveTo = folder.getText();
            JComboRestBox combo = Gui.field(frame, "cmbConnect");
            SwingUtilities.invokeAndWait(() -> {
                combo.setSelectedItem(DeviceFixture.HOST);
                // A folder that does not exist must stop the download before any login.
                folder.setText(saveTo + "/missing");
            });
            String[] message = new String[1];
            Thread answer = Gui.answer("OK", message);
            // Refused by the folder check; the waiting answer thread closes the message.
            Gui.click(frame.getContentPane(), "Charge parameter download");
            answer.join();
            assertTrue(message[0].contains("does not exist"));

            SwingUtilities.invokeAndWait(() -> folder.setText(saveTo));
            // The login dialog shows next, and this answer thread waits for the wrong-login
            // message that follows it.
            answer = Gui.answer("OK", message);
            Gui.click(frame.getContentPane(), "Charge parameter download");
            login("maint", "wrong");
            answer.join();
            assertTrue(message[0].contains("user name or password is wrong"));

            // Read before the last click so its state can be polled afterwards.
            JButton account = Gui.field(frame, "btnDownLoadAccount");
            Gui.click(frame.getContentPane(), "Charge parameter download");
            login("maint", "maint123");
            // Polls up to 20 seconds, 50 ms apart, for the account button to turn disabled.
            long end = System.currentTimeMillis() + 20000;
            while (account.isEnabled() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // The rest of the button's action runs before this.
            SwingUtilities.invokeAndWait(() -> { });
            // Login succeeded, yet the account and energy buttons stay disabled: the flow stops at
            // the licence check, which the fixture refuses.
            assertFalse(account.isEnabled());
            assertFalse(((JButton) Gui.field(frame, "btnDownLoadEnergy")).isEnabled());
            assertTrue((Boolean) Gui.field(frame, "authSuccess"));
        } finally {
            device.stop();
        }
    }
}
