package melbenex;

import melbenex.part.JInputRestField;
import melbenex.part.JPasswordRestField;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/** *************************************************************************************
 * <pre>
 *  To be displayed when modifying input of Login.
 * </pre>
 ************************************************************************************** */
public class LoginDlg extends JDialog implements ActionListener, KeyListener {
    private static final long serialVersionUID = 1L;

    /**
     * This is the project's own melbenex.ResourceBundle, not java.util.ResourceBundle.
     */
    private ResourceBundle res;

    /** BASE screens */
    private MainFrame baseFrame;

    /** Account input */
    private JInputRestField  txtLoginUser;
    /** Password input */
    private JPasswordRestField txtLoginPass;

    /** OK button */
    private JButton jButtonLogin = null;

    /** whether the OK button was pushed */
    private boolean isLoginBtnClicked = false;

    /** Account information that could be acquired */
    public String user;
    /** Password information that could be acquired */
    public String passwd;

    /** *************************************************************
     *  <pre>
     *  Constructor
     *  </pre>
     *  @param baseFrame Base receptacle.
     ************************************************************* */
    public LoginDlg(MainFrame baseFrame) {
        super(baseFrame);
        this.baseFrame = baseFrame;

        user = "";
        passwd = "";

        String lang = System.getProperty("user.language");
        String country = System.getProperty("user.country");
        // Bundles are picked from the JVM language and country properties, not from the user's
        // settings.
        res = ResourceBundle.getBundle("resource.LoginDlg", new Locale(lang, country));

        initialize();
    }

    /** *************************************************************
     *  <pre>
     *  Displays.
     *  </pre>
     ************************************************************* */
    private void initialize() {
        // Size
        this.setSize(400, 220);
        // Size is not changed by user
        this.setResizable(false);
        // Modal
        this.setModal(true);
        // Position
        this.setCenterPos();
        // Title
        this.setTitle(res.getString("Resource_Login_Title"));
        // Close action
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // To the front
        this.toFront();

        // Account.
        JLabel captionUser = new JLabel(res.getString("Resource_Login_User"));
        captionUser.setBounds(20, 20, 150, 20);
        add(captionUser);
        // 255 is the maximum input length passed to the restricted field.
        txtLoginUser = new JInputRestField(null, 255);
        txtLoginUser.setBounds(50, 45, 300, 20);
        txtLoginUser.addKeyListener(this);
        add(txtLoginUser);

        // Password.
        JLabel caption = new JLabel(res.getString("Resource_Login_Pass"));
        caption.setBounds(20, 90, 150, 20);
        add(caption);
        txtLoginPass = new JPasswordRestField(null, 255);
        txtLoginPass.setEchoChar('*');
        txtLoginPass.setBounds(50, 115, 300, 20);
        txtLoginPass.addKeyListener(this);
        add(txtLoginPass);

        // OK.
        jButtonLogin = new JButton(res.getString("Resource_Login_Title"));
        jButtonLogin.addActionListener(this);
        jButtonLogin.setMargin(new Insets(1, 1, 1, 1));
        jButtonLogin.setBounds(140, 150, 120, 30);
        add(jButtonLogin);

        // With a null layout, the fixed setBounds values above set all positions, and they fit
        // inside the 400x220 size.
        setLayout(null);
    }

    /** *************************************************************
     *  <pre>
     *  Set it in the center of the position BASE screens.
     *  </pre>
     ************************************************************* */
    private void setCenterPos() {
        int posX = baseFrame.getLocation().x;
        int posY = baseFrame.getLocation().y;
        int mainwidth = baseFrame.getWidth();
        int mainheight = baseFrame.getHeight();
        // This reads the dialog size, so setSize must run before setCenterPos, as it does in
        // initialize.
        this.setBounds(posX + mainwidth/2 - getSize().width/2,
                      posY + mainheight/2 - getSize().height/ 2,
                      getWidth(), getHeight());
    }


    /** *************************************************************
     *  <pre>
     *  Events implementation of the button
     *  </pre>
     ************************************************************* */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == jButtonLogin) {
            user = txtLoginUser.getText();
            // The password is copied into a String here, so it stays in memory as long as this
            // dialog holds it.
            passwd = new String(txtLoginPass.getPassword());
            // Callers must check isLoginPressed: closing with the window button leaves user and
            // passwd empty.
            isLoginBtnClicked = true;
            // disposed
            this.dispose();
        }
    }


    /** *************************************************************
     *  <pre>
     *  Upon detecting an Enter key pressed in the Login dialog,
     *  press the OK button
     *  </pre>
     ************************************************************* */
    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            // When the key pressed in the text box is Enter key,exectute OK button action.
            jButtonLogin.doClick();
        }
    }


    /** *************************************************************
     *  <pre>
     *  Event implementation
     *  </pre>
     ************************************************************* */
    @Override
    public void keyReleased(KeyEvent ke) {
        // nothing defined
    }


    /** *************************************************************
     *  <pre>
     *  Event implementation.
     *  </pre>
     ************************************************************* */
    @Override
    public void keyTyped(KeyEvent ke) {
        // undefined
    }

    /**
     * True only after the login button is used, whether by click or by Enter.
     */
    public boolean isLoginPressed() {
        return isLoginBtnClicked;
    }
}
