package melbenex;

import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Modal dialog that shows a progress bar while waiting.
 * In this dialog you can also cancel downloading the CSV.
 */
public class WaitDlg extends JDialog implements ActionListener {

    /** SerialVersionUID */
    private static final long serialVersionUID = 1L;
    /** ResourceBundle */
    private ResourceBundle res;
    /** Parent frame */
    private MainFrame baseFrame;
    /** JLabel object */
    private JLabel jLblMessage;
    /** JProgressBar object */
    private JProgressBar jProgBar;
    /** JButton object */
    private JButton jBtnCancel;
    /** Max value of the progress bar */
    private int progMaxVal = 100;
    /** Show the cancel button or hide */
    private boolean cancelFlg = false;
    /** User pushed the cancel button or not */
    public boolean isCancel = false;

    /**
     * Constructor
     * @param baseFrame :Parent frame
     * @param progMaxVal :Max value of the progress bar
     * @param cancelFlg :Show the cancel button or hide
     */
    public WaitDlg(MainFrame baseFrame, int progMaxVal, boolean cancelFlg) {
        // The parent frame is the owner and is read again by setCenterPos, so it must be non-null.
        super(baseFrame);
        this.baseFrame = baseFrame;
        this.progMaxVal = progMaxVal;
        this.cancelFlg  = cancelFlg;

        // Get language & country support by this system
        String language = System.getProperty("user.language");
        String country = System.getProperty("user.country");
        // Messages come from resource.WaitDlg for the system language and country. ResourceBundle
        // falls back to the base bundle when no locale matches.
        this.res = ResourceBundle.getBundle("resource.WaitDlg", new Locale(language, country));

        initialize();
    }

    private void initialize() {

        // Size must be set before setCenterPos, which centres using the current width and height.
        this.setSize(400, 148);
        this.setResizable(false);
        this.setCenterPos();
        // Modal, so the code that calls setVisible(true) does not continue until the dialog is
        // disposed.
        this.setModal(true);
        this.setBackground(SystemColor.inactiveCaption);
        // setUndecorated is only allowed while the dialog is not yet displayable, so it must stay
        // before the first setVisible.
        this.setUndecorated(true);
        this.toFront();

        /** Dialog message. */
        this.jLblMessage = new JLabel(res.getString("Resource_Msg"), SwingConstants.CENTER);
        this.jLblMessage.setBounds(15, 19, 370, 27);
        this.jLblMessage.setFont(new Font("Dialog", Font.BOLD, 20));
        super.add(jLblMessage);

        /** Progress bar. */
        this.jProgBar = new JProgressBar(0, progMaxVal);
        this.jProgBar.setBounds(35, 52, 330, 26);
        this.jProgBar.setStringPainted(true);
        super.add(jProgBar);

        /** Cancel button to let you cancel downloading. */
        this.jBtnCancel = new JButton(res.getString("Resource_Cancel"));
        this.jBtnCancel.addActionListener(this);
        this.jBtnCancel.setBounds(147, 95, 106, 25);
        // if "cancelFlg" is false, hide the button.
        if (!cancelFlg) {
            this.jBtnCancel.setVisible(false);
        }
        super.add(jBtnCancel);

        // With a null layout, every child is placed by its own setBounds call, in pixels inside
        // the 400 x 148 dialog.
        super.setLayout(null);
    }

    /**
     * Set value to the progress bar.
     *
     * @param value :Progress value
     */
    public void setProgVal(int value) {
        // Values outside 0..progMaxVal are ignored rather than clamped.
        if (0 <= value && value <= progMaxVal) {
            this.jProgBar.setValue(value);
        }
    }

    /**
     * Set dialog's position in the center of parent frame.
     */
    private void setCenterPos() {

        int px = baseFrame.getLocation().x;
        int py = baseFrame.getLocation().y;
        int pw = baseFrame.getWidth();
        int ph = baseFrame.getHeight();

        // Example: a parent at (100, 100) sized 800 x 600 and this 400 x 148 dialog give x = 100 +
        // 400 - 200 = 300 and y = 100 + 300 - 74 = 326.
        this.setBounds(px + pw / 2 - this.getSize().width / 2, py + ph / 2 - this.getSize().height / 2,
                       this.getWidth(), this.getHeight());
    }

    /**
     * Action listener.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jBtnCancel) {
            // dispose after setting to cancel
            this.isCancel = true;
            this.dispose();
        }
    }

    /**
     * Method to set the progress dialog after checking the CSV that have to get are changed or not.
     */
    public void setCSVchange(int progMaxVal){

        // The label and bar are replaced, not updated. Progress shown so far is lost and the new
        // bar starts at 0 with the new maximum. The cancel button is kept.
        this.remove(jLblMessage);
        this.remove(jProgBar);

        // change progMaxVal
        this.progMaxVal = progMaxVal;

        /** Change dialog message. */
        this.jLblMessage = new JLabel(res.getString("Resource_Change"), SwingConstants.CENTER);
        this.jLblMessage.setBounds(15, 19, 370, 27);
        this.jLblMessage.setFont(new Font("Dialog", Font.BOLD, 20));
        super.add(jLblMessage);

        /** Change progress bar. */
        this.jProgBar = new JProgressBar(0, this.progMaxVal);
        this.jProgBar.setBounds(35, 52, 330, 26);
        this.jProgBar.setStringPainted(true);
        super.add(jProgBar);

        // repaint dialog to reflect this changes
        this.repaint();
    }
    
    /**
     * jBtnCancel の有効可否を設定する
     * @param flg
     */
    public void setCancelBtnEnabled(boolean flg){
        this.jBtnCancel.setEnabled(flg);
    }
}
