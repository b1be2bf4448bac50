package melbenex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The program's windows for the tests, made and answered as a user would see them (under Xvfb). */
public class Gui {

    /** Opens the main window as MainFrame.start does, with its folder under home. */
    public static MainFrame open(MainFrame.RunType type, String home) throws Exception {
        // Set before the window is made, so the frame takes its folders and settings from this
        // home.
        System.setProperty("user.home", home);
        // As start does before the window: the application folder that the log is written in.
        CommonFunc.isDirPath(home + File.separator + MainFrame.FOLDER_NAME, true);
        // The constructor is not public; reflection opens it.
        Constructor<MainFrame> c = MainFrame.class.getDeclaredConstructor(MainFrame.RunType.class);
        c.setAccessible(true);
        MainFrame[] frame = new MainFrame[1];
        // Built on the event thread. The one-slot array carries the frame out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = c.newInstance(type);
            } catch (ReflectiveOperationException e) {
                // The lambda cannot throw the checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        return frame[0];
    }

    /** A private field of the main window. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        // Only fields declared in the object's own class are found; fields from superclasses are
        // not.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Answers the next message dialog with the button that has this text, from another thread
     * while the dialog blocks the event thread; gives the message shown.
     */
    public static Thread answer(String button, String[] message) {
        Thread t = new Thread(() -> {
            // This gives up after 20 seconds. message[0] then holds the last pane's text, or
            // whatever it held before.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (pane != null) {
                        message[0] = text(pane);
                        for (Object option : pane.getOptions()) {
                            if (button.equals(option)) {
                                // Setting the value on the event thread closes the modal dialog.
                                // This thread cannot wait on it, because the dialog blocks the
                                // event thread.
                                SwingUtilities.invokeLater(() -> pane.setValue(option));
                                // The first match ends the thread. Without a match it keeps
                                // polling, and message[0] is overwritten on each round.
                                return;
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    private static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            // Labels are joined depth-first with no separator between them.
            if (child instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) child).getText());
            } else if (child instanceof Container) {
                sb.append(text((Container) child));
            }
        }
        return sb.toString();
    }

    /** Waits for a showing window that holds a component of this type; gives that component. */
    public static <T> T showing(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // The window itself may be of the type, such as a dialog class. Windows that are
                // not showing are skipped.
                T found = !w.isShowing() ? null : type.isInstance(w) ? type.cast(w) : find(w, type);
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + type.getSimpleName());
    }

    /** Clicks the button with this text, later on the event thread (a modal dialog may follow). */
    public static void click(Container root, String text) {
        for (javax.swing.JButton b : all(root, javax.swing.JButton.class)) {
            if (text.equals(b.getText())) {
                // invokeLater keeps the caller free when the click opens a modal dialog.
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        // Only the first button with the text is clicked.
        throw new AssertionError("no button " + text);
    }

    /** Every component of a type below a container, in order. */
    public static <T> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> list = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                // The search is depth-first, with a parent before its children.
                list.addAll(all((Container) child, type));
            }
        }
        return list;
    }

    /**
     * Gives the first match depth-first, or null if there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
