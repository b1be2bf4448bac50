package melbenex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/* ******************************************************************
 * <pre>
 *  Message unity dialog.
 * </pre>
 ****************************************************************** */
public class MsgDlg {

    private static ResourceBundle res;

    /** *************************************************************
     * <pre>
     * Registration of Resource bundle.
     * Initialization is necessary to use it only once at start-up.
     * </pre>
     * @param locale Locale (information differs country).
     ************************************************************* */
    public static void setRespurce(Locale locale) {
        // Must be called before any show method; otherwise res is null and they throw.
        res = ResourceBundle.getBundle("resource.MsgDlg", locale);
    }

    /** *************************************************************
     * <pre>
     * Fixed message (information specification).
     * Display "OK".
     * </pre>
     * @param com Parent component.
     * @param str The message to be displayed.
     ************************************************************* */
    public static void showInfoMsg(Component com, String str) {
        //Get caption.
        String caption = res.getString("Resource_MsgDlg_Title");

        //Create selection button.
        String ok   = res.getString("Resource_MsgDlg_OK");
        // A single button, so the dialog returns 0 when it is pressed and -1 when it is closed.
        Object[] opt = { ok };

        //Pop-up.
        MsgDlg.showOptionDialog(com,
                                 res.getString(str),
                                 caption,
                                 JOptionPane.INFORMATION_MESSAGE,
                                 opt);
    }

    /** *************************************************************
     * <pre>
     * Fixed message (Warning specification).
     * Display "OK".
     * </pre>
     * @param com Parent component.
     * @param str The message to be displayed.
     ************************************************************* */
    public static void showWarningMsg(Component com, String str) {
        //Get caption.
        String caption = res.getString("Resource_MsgDlg_Title");

        //Create selection button.
        String ok   = res.getString("Resource_MsgDlg_OK");
        Object[] opt = { ok };

        //Pop-up.
        MsgDlg.showOptionDialog(com,
                                 res.getString(str),
                                 caption,
                                 JOptionPane.WARNING_MESSAGE,
                                 opt);
    }

    /** *************************************************************
     * <pre>
     * Fixed message (for questions).
     * YES and NO button.
     * </pre>
     * @param com Parent component.
     * @param str The message to be displayed.
     * @return YES:JOptionPane.YES_OPTION、NO:JOptionPane.NO_OPTION、X:-1
     ************************************************************* */
    public static int showYesNoMsg(Component com, String str) {
        //Get caption.
        String caption = res.getString("Resource_MsgDlg_QuestionTitle");

        //Create selection button.
        String yes   = res.getString("Resource_MsgDlg_Yes");
        String no    = res.getString("Resource_MsgDlg_No");
        // Yes is index 0 and No index 1, which gives the YES_OPTION and NO_OPTION values named in
        // the javadoc.
        Object[] opt = { yes, no };

        //Pop-up.
        int ret = MsgDlg.showOptionDialog(com,
                                     res.getString(str),
                                     caption,
                                     JOptionPane.QUESTION_MESSAGE,
                                     opt);
        return ret;
    }


    private static int showOptionDialog(Component com,
                                        String str,
                                        String caption,
                                        int msgType,
                                        Object[] opt) {

        // Question dialogs put the default focus on the second button, No, so pressing Enter does
        // not confirm.
        Object initialValue = opt[0];
        if (msgType == JOptionPane.QUESTION_MESSAGE) {
            initialValue = opt[1];
        }

        // Adjust the width.
        JPanel pane = new JPanel();
        BoxLayout box = new BoxLayout(pane, BoxLayout.Y_AXIS);

        JLabel msg = new JLabel();
        str.replace("\n", "<br>");
        // Wrapping in html/pre keeps line breaks and spacing of the resource text inside the
        // JLabel.
        msg.setText("<html><pre>" + str + "</pre></html>");
        pane.add(msg);
        pane.setLayout(box);

        JLabel text = new JLabel(caption);
        Toolkit tool = Toolkit.getDefaultToolkit();
        // The platform caption font is used when available, so the measured title width matches
        // the real title bar.
        Font font = (Font)tool.getDesktopProperty("win.frame.captionFont");
        if (font != null) {
            text.setFont(font);
        }
        int capsize = text.getPreferredSize().width;
        // The panel is widened to the title width so a short message does not truncate the dialog
        // caption.
        if (msg.getPreferredSize().width < capsize) {
            pane.setPreferredSize(new Dimension(capsize, msg.getPreferredSize().height));
        } else {
            pane.setPreferredSize(new Dimension(msg.getPreferredSize().width, msg.getPreferredSize().height));
        }

        //Pop-up.
        int ret = JOptionPane.showOptionDialog(
                                                       com,
                                                       pane,
                                                       caption,
                                                       JOptionPane.DEFAULT_OPTION,
                                                       msgType,
                                                       null,
                                                       opt,
                                                       initialValue
                                                       );
        return ret;
    }
}
