/*
 * Shows a modal dialog where the user picks a data granularity from five localized choices, then a
 * start date and an end date through cascading year, month and day combo boxes, and confirms with
 * Exec. Every combo box and the button report to actionPerformed. A year change rebuilds the month
 * list and falls through to the month handler, which rebuilds the day list and falls through to
 * the day handler; each step stores the chosen number in the refine fields. The lists are bounded
 * by the current date given to the constructor and by how many months each granularity looks back,
 * while the monthly and yearly choices empty and disable all date boxes. Once the dialog is
 * hidden, the caller reads isDoingBtn and the getters, which return the stored fields, with the
 * dates also joined as year-month-day strings.
 */
package melbenex;

import melbenex.database.AccountUtil;
import melbenex.logger.Logout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Being modal, the dialog blocks the code that shows it until Exec hides it or the window is
 * closed; only isDoingBtn tells the two apart, and the getters return whatever the refine fields
 * hold at that point.
 */
public class EnergyDlg extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed pixel size with no resizing; every component is placed by absolute bounds inside it,
     * so a wider label or combo may need these values changed.
     */
    private final static int DLG_WIDTH = 500;
    private final static int DLG_HEIGHT = 220;

    private final static String DATE_SEPARATE = "/";

    //day list[1-12 month]
    private final static int[] MONTH_DAY_LIST = { 31, 28, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31 };
    /**
     * Twelve entries. The value is used as the last month of a full year in the month lists, and
     * plus one as the visible row count of the month and day boxes. February is stored as 28 and
     * getDayItemNum adds the leap day.
     */
    private final static int MONTH_NUM = MONTH_DAY_LIST.length;

    //months to search back, per refine type
    private final static int[] SEARCH_MONTH = { 2, 25, 25, 0, 0 };

    //Select energy management data source type:
    public final static int REFINE_TYPE_5MIN = 0;
    /**
     * These values index Refine_Type_List and SEARCH_MONTH, and the types up to REFINE_TYPE_1DAY
     * are the ones that use the date boxes. Reordering them changes all of this.
     */
    public final static int REFINE_TYPE_30MIN = 1;
    public final static int REFINE_TYPE_1DAY = 2;
    public final static int REFINE_TYPE_1MONTH = 3;
    public final static int REFINE_TYPE_1YEAR = 4;

    //ComboBox num data
    public final static int COMBO_BOX_START = 0;
    /**
     * Selects which half of the date row a handler updates: the start combos or the end combos.
     */
    public final static int COMBO_BOX_END = 1;

    //"Exec" button flag
    private boolean doingBtnClicked = false;

    private ResourceBundle res;
    /**
     * Owner frame, kept so setCenterPos can center the dialog over it.
     */
    private MainFrame baseFrame;

    //ComboBox
    private JComboBox jComboRefType;
    /**
     * The date combos hold plain number strings, which the handlers parse back with
     * Integer.parseInt.
     */
    private JComboBox jComboStartYear;
    private JComboBox jComboStartMonth;
    private JComboBox jComboStartDay;
    private JComboBox jComboEndYear;
    private JComboBox jComboEndMonth;
    private JComboBox jComboEndDay;

    //"Exec" button
    private JButton jBtnDoing;

    //Select energy management data source type:
    private String[] Refine_Type_List;
    /**
     * Decides only the left-to-right order of the year, month and day boxes in initialize;
     * getStartDate and getEndDate always put the year first whatever this is.
     */
    private String Date_Format = "YYYYMMDD";
    //now date
    private int nowyear = 0;
    /**
     * Together with nowyear, this is the current date from the constructor; it caps every list, so
     * the newest year, month and day offered are these.
     */
    private int nowmonth = 0;
    private int nowday = 0;

    //Start date
    private int refineStartyear = 0;
    /**
     * Start date as last read from the combos. The handlers overwrite it only when a combo has a
     * selection, so after the boxes are cleared these keep their earlier values.
     */
    private int refineStartmonth = 0;
    private int refineStartday = 0;
    //end date
    private int refineEndyear = 0;
    /**
     * Same for the end date. All six fields start at the current date, so an untouched dialog
     * yields a range that starts and ends on that date.
     */
    private int refineEndmonth = 0;
    private int refineEndday = 0;

    //Select energy management data source type:
    private int refinetype = 0;

    /** Energy data source selection dialog. **/
    public EnergyDlg(MainFrame owner, String dateFrm, int nowYear, int nowMon,
            int nowDay) {

        // Passing the owner ties the dialog to that frame for modality; baseFrame keeps the same
        // frame for setCenterPos.
        super(owner);

        baseFrame = owner;

        Date_Format = dateFrm;
        // The chained assignment seeds the current date and both ends of the range with the same
        // values.
        nowyear = refineEndyear = refineStartyear = nowYear;
        nowmonth = refineEndmonth = refineStartmonth = nowMon;
        nowday = refineEndday = refineStartday = nowDay;

        // The bundle is picked from the JVM's user.language and user.country properties; a missing
        // key makes getString throw MissingResourceException.
        String lang = System.getProperty("user.language");
        String country = System.getProperty("user.country");
        Locale locale = new Locale(lang, country);
        res = ResourceBundle.getBundle("resource.EnergyDlg", locale);

        // The array order must match the REFINE_TYPE constants, because actionPerformed maps a
        // selected label back to its type by comparing against these entries.
        Refine_Type_List = new String[5];
        Refine_Type_List[REFINE_TYPE_5MIN] = res
                .getString("Resource_EnergyDlg_Type_5Min");
        Refine_Type_List[REFINE_TYPE_30MIN] = res
                .getString("Resource_EnergyDlg_Type_30Min");
        Refine_Type_List[REFINE_TYPE_1DAY] = res
                .getString("Resource_EnergyDlg_Type_1Day");
        Refine_Type_List[REFINE_TYPE_1MONTH] = res
                .getString("Resource_EnergyDlg_Type_1Month");
        Refine_Type_List[REFINE_TYPE_1YEAR] = res
                .getString("Resource_EnergyDlg_Type_1Year");

        // initialize reads res, the current date and Refine_Type_List, so it has to run after they
        // are set.
        initialize();
    }

    /**
     * Builds the dialog components.
     * 
     */
    private void initialize() {
        int i;
        int j;
        int w;
        int n;

        // A font size entry in the bundle that is not an integer makes parseInt throw here, and
        // the dialog is not built.
        Font font = new Font(
                res.getString("Resource_EnergyDlg_FontName"),
                Font.BOLD,
                Integer.parseInt(res.getString("Resource_EnergyDlg_FontSize")));
        Color lbgcol = new Color(200, 200, 200);

        //window setting
        getContentPane().setBackground(Color.white);
        // setSize must come before setCenterPos, which centers using the current size.
        setSize(DLG_WIDTH, DLG_HEIGHT);
        setResizable(false);
        // Modal, so setVisible(true) does not return to its caller until the dialog is hidden or
        // disposed.
        setModal(true);
        setCenterPos();
        setTitle(res.getString("Resource_EnergyDlg_Title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        toFront();

        //display setting
        JLabel jLabelRefType = new JLabel(
                res.getString("Resource_EnergyDlg_Type"));
        jLabelRefType.setBounds(15, 15, 230, 20);
        jLabelRefType.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabelRefType.setBackground(lbgcol);
        jLabelRefType.setOpaque(true);
        jLabelRefType.setFont(font);
        add(jLabelRefType);

        //Select energy management data source type:
        DefaultComboBoxModel modelRefType = new DefaultComboBoxModel();
        modelRefType.addElement(Refine_Type_List[REFINE_TYPE_5MIN]);
        modelRefType.addElement(Refine_Type_List[REFINE_TYPE_30MIN]);
        modelRefType.addElement(Refine_Type_List[REFINE_TYPE_1DAY]);
        modelRefType.addElement(Refine_Type_List[REFINE_TYPE_1MONTH]);
        modelRefType.addElement(Refine_Type_List[REFINE_TYPE_1YEAR]);
        jComboRefType = new JComboBox(modelRefType);
        // The type box is at least 150 pixels wide and grows to its preferred width when a
        // localized label is longer.
        w = jComboRefType.getPreferredSize().width;
        if (w <= 150) {
            jComboRefType.setBounds(50, 40, 150, 20);
        } else {
            jComboRefType.setBounds(50, 40, w, 20);
        }
        // The listener is added after the model is filled, so filling the list does not reach
        // actionPerformed.
        jComboRefType.addActionListener(this);
        add(jComboRefType);

        JLabel jLabelDate = new JLabel(res.getString("Resource_EnergyDlg_Date"));
        jLabelDate.setBounds(15, 70, 230, 20);
        jLabelDate.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabelDate.setBackground(lbgcol);
        jLabelDate.setOpaque(true);
        jLabelDate.setFont(font);
        add(jLabelDate);

        i = 0;
        j = 0;
        int k = 0;
        int sp = 0;
        // Sets the x position of the year (i), month (j) and day (k) boxes and of the first
        // separator (sp) for the chosen order. For YYYYMMDD the year sits at 50 (65 wide), a
        // separator at 120, the month at 135 (45 wide), a separator at 185 and the day at 200.
        if (Date_Format.equals("YYYYMMDD")) {
            i = 50;
            j = 135;
            k = 200;
            sp = i + 70;
        } else {
            if (Date_Format.equals("MMDDYYYY")) {
                j = 50;
                k = 115;
                i = 180;
                sp = j + 50;
            } else {
                if (Date_Format.equals("DDMMYYYY")) {
                    k = 50;
                    j = 115;
                    i = 180;
                    sp = k + 50;
                }
            }

        }

        //start year
        DefaultComboBoxModel modelStartYear = new DefaultComboBoxModel();
        jComboStartYear = new JComboBox(modelStartYear);
        jComboStartYear.setBounds(i, 110, 65, 20);
        //refineStartyear
        n = getYearItemNum(refinetype);
        setComboBoxElements(jComboStartYear, nowyear, n, refineStartyear, false);
        jComboStartYear.addActionListener(this);
        add(jComboStartYear);
        JLabel jLabelStartYear = new JLabel(
                res.getString("Resource_EnergyDlg_Year"), SwingConstants.CENTER);
        jLabelStartYear.setBounds(i, 90, 65, 20);
        add(jLabelStartYear);

        //start month
        DefaultComboBoxModel modelStartMonth = new DefaultComboBoxModel();
        jComboStartMonth = new JComboBox(modelStartMonth);
        jComboStartMonth.setBounds(j, 110, 45, 20);
        jComboStartMonth.setMaximumRowCount(MONTH_NUM + 1);
        //refineStartmonth
        n = getMonthItemNum(refinetype, nowyear);
        setComboBoxElements(jComboStartMonth, nowmonth, n, refineStartmonth,
                false);
        jComboStartMonth.addActionListener(this);
        add(jComboStartMonth);
        JLabel jLabelStartMonth = new JLabel(
                res.getString("Resource_EnergyDlg_Month"), SwingConstants.CENTER);
        jLabelStartMonth.setBounds(j, 90, 45, 20);
        add(jLabelStartMonth);

        //start day
        DefaultComboBoxModel modelStartDay = new DefaultComboBoxModel();
        jComboStartDay = new JComboBox(modelStartDay);
        jComboStartDay.setBounds(k, 110, 45, 20);
        // The day list starts as 1 to nowday, because the preselected month is the current one;
        // later day lists come from getDayItemNum.
        jComboStartDay.setMaximumRowCount(MONTH_NUM + 1);
        //refineStartday
        setComboBoxElements(jComboStartDay, nowday, nowday, refineStartday,
                false);
        jComboStartDay.addActionListener(this);
        add(jComboStartDay);
        JLabel jLabelStartDay = new JLabel(
                res.getString("Resource_EnergyDlg_Day"), SwingConstants.CENTER);
        jLabelStartDay.setBounds(k, 90, 45, 20);
        add(jLabelStartDay);

        //start date splitter
        JLabel jLabel4 = new JLabel(DATE_SEPARATE);
        jLabel4.setBounds(sp, 110, 20, 20);
        add(jLabel4);
        JLabel jLabel5 = new JLabel(DATE_SEPARATE);
        jLabel5.setBounds(sp + 65, 110, 20, 20);
        add(jLabel5);

        JLabel jLabel6 = new JLabel(res.getString("Resource_EnergyDlg_FromTo"));
        jLabel6.setBounds(250, 110, 25, 20);
        add(jLabel6);

        //add start date space
        i += 220;
        // The end row repeats the start layout 220 pixels to the right, past the from-to label at
        // x 250.
        j += 220;
        k += 220;
        sp += 220;

        //end year
        DefaultComboBoxModel modelEndYear = new DefaultComboBoxModel();
        jComboEndYear = new JComboBox(modelEndYear);
        jComboEndYear.setBounds(i, 110, 65, 20);
        //refineEndyear
        n = getYearItemNum(refinetype);
        setComboBoxElements(jComboEndYear, nowyear, n, refineEndyear, false);
        jComboEndYear.addActionListener(this);
        add(jComboEndYear);
        JLabel jLabelEndYear = new JLabel(
                res.getString("Resource_EnergyDlg_Year"), SwingConstants.CENTER);
        jLabelEndYear.setBounds(i, 90, 65, 20);
        add(jLabelEndYear);

        //end month
        DefaultComboBoxModel modelEndMonth = new DefaultComboBoxModel();
        jComboEndMonth = new JComboBox(modelEndMonth);
        jComboEndMonth.setBounds(j, 110, 45, 20);
        jComboEndMonth.setMaximumRowCount(MONTH_NUM + 1);
        //refineEndmonth
        n = getMonthItemNum(refinetype, nowyear);
        setComboBoxElements(jComboEndMonth, nowmonth, n, refineEndmonth, false);
        jComboEndMonth.addActionListener(this);
        add(jComboEndMonth);
        JLabel jLabelEndMonth = new JLabel(
                res.getString("Resource_EnergyDlg_Month"), SwingConstants.CENTER);
        jLabelEndMonth.setBounds(j, 90, 45, 20);
        add(jLabelEndMonth);

        //end day
        DefaultComboBoxModel modelEndDay = new DefaultComboBoxModel();
        jComboEndDay = new JComboBox(modelEndDay);
        jComboEndDay.setBounds(k, 110, 45, 20);
        jComboEndDay.setMaximumRowCount(MONTH_NUM + 1);
        //refineEndday
        setComboBoxElements(jComboEndDay, nowday, nowday, refineEndday, false);
        jComboEndDay.addActionListener(this);
        add(jComboEndDay);
        JLabel jLabelEndDay = new JLabel(
                res.getString("Resource_EnergyDlg_Day"), SwingConstants.CENTER);
        jLabelEndDay.setBounds(k, 90, 45, 20);
        add(jLabelEndDay);

        //end date splitter
        JLabel jLabel10 = new JLabel(DATE_SEPARATE);
        jLabel10.setBounds(sp, 110, 20, 20);
        add(jLabel10);
        JLabel jLabel11 = new JLabel(DATE_SEPARATE);
        jLabel11.setBounds(sp + 65, 110, 20, 20);
        add(jLabel11);

        // [Exec] button
        jBtnDoing = new JButton(res.getString("Resource_EnergyDlg_Doing"));
        jBtnDoing.addActionListener(this);
        jBtnDoing.setMargin(new Insets(1, 1, 1, 1));
        jBtnDoing.setBounds(315, 145, 150, 30);
        add(jBtnDoing);

        // With a null layout the setBounds calls decide placement; otherwise the content pane's
        // default BorderLayout would reposition the components.
        setLayout(null);
    }

    /**
     * Centers the dialog on the owner frame.
     * 
     */
    private void setCenterPos() {
        // Puts the dialog's center on the frame's center. With the frame at x 100 and 800 wide,
        // the left edge becomes 100 + 400 - 250 = 250.
        int basex = baseFrame.getLocation().x;
        int basey = baseFrame.getLocation().y;
        int basew = baseFrame.getWidth();
        int baseh = baseFrame.getHeight();
        setBounds((basex + basew / 2) - getSize().width / 2,
                (basey + baseh / 2) - getSize().height / 2, getWidth(),
                getHeight());
    }

    /**
     * ComboBox setting.
     * 
     * @param jComboBox_
     *            : jCombo
     * @param fromnum
     *            : last num
     * @param size
     *            : item count
     * @param spos
     *            : value to select
     * @param isBorder
     *            : append an empty item
     */
    private void setComboBoxElements(JComboBox jComboBox_, int fromnum,
            int size, int spos, boolean isBorder) {
        int i;
        // Every combo passed here was created with a DefaultComboBoxModel, so the cast holds.
        DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBox_.getModel();
        // The combo is detached as a model listener while the list is rebuilt, so the single
        // removals and additions do not reach it. It is reattached before the selection is set.
        model.removeListDataListener(jComboBox_);
        model.removeAllElements();
        // Items count up to fromnum and there are size of them: fromnum 12 with size 3 gives "10",
        // "11", "12". A size of zero or less leaves the list empty.
        for (i = fromnum - size + 1; i <= fromnum; i++) {
            model.addElement(Integer.toString(i));
        }
        // Every call in this class passes false, so no empty item is ever added.
        if (isBorder) {
            model.addElement("");
        }
        model.addListDataListener(jComboBox_);

        // Clearing the selection first makes the next setSelectedItem a real change, so the
        // reattached combo is notified even when the value equals the old one.
        model.setSelectedItem(null);
        // Keeps the previous choice if it is still in range, otherwise falls back to the newest
        // value; a stored day 31 in a list of 1 to 30 becomes 30.
        if ((fromnum - size + 1 <= spos) && (spos <= fromnum)) {
            model.setSelectedItem(Integer.toString(spos));
        } else {
            model.setSelectedItem(Integer.toString(fromnum));
        }
        // Re-enables a box that resetComboBoxElements disabled for the monthly or yearly type.
        jComboBox_.setEnabled(true);
    }

    /**
     * Combo box data clear.
     * 
     * @param jCombo
     *            : ComboBox
     */
    private void resetComboBoxElements(JComboBox jCombo) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) jCombo.getModel();
        // Same detach and reattach as in setComboBoxElements. The emptied, disabled combo has no
        // selection, which the change handlers treat as nothing to read.
        model.removeListDataListener(jCombo);
        model.removeAllElements();
        model.addListDataListener(jCombo);
        jCombo.setEnabled(false);
    }

    /**
     * Year change event.
     * 
     * @param part
     *            : part[COMBO_BOX_START][COMBO_BOX_END]
     */
    private void actComboBoxYear(int part) {
        int i;

        if (part == COMBO_BOX_START) {
            try {
                // An empty year box yields a null selection, and the caught NullPointerException
                // ends the cascade with the stored year unchanged.
                refineStartyear = Integer.parseInt(jComboStartYear.getSelectedItem().toString());
            } catch (NullPointerException npe) {
                return;
            }

            // For types up to REFINE_TYPE_1DAY the month box is rebuilt even while disabled, as
            // after switching back from the monthly or yearly type; setComboBoxElements then
            // re-enables it.
            if (jComboStartMonth.isEnabled() || (refinetype <= REFINE_TYPE_1DAY)) {
                //refineStartmonth
                i = getMonthItemNum(refinetype, refineStartyear);
                // The current year's months end at nowmonth and any other year's at 12;
                // getMonthItemNum trims the start in the oldest year of the window.
                if (refineStartyear == nowyear) {
                    setComboBoxElements(jComboStartMonth, nowmonth, i,
                            refineStartmonth, false);
                } else {
                    setComboBoxElements(jComboStartMonth, MONTH_NUM, i,
                            refineStartmonth, false);
                }
                // Continues the cascade so that the day list and refineStartday follow the new
                // month.
                actComboBoxMonth(COMBO_BOX_START);
            }
        } else if (part == COMBO_BOX_END) {
            // Mirrors the start branch for the end combos and the refineEnd fields.
            try {
                refineEndyear = Integer.parseInt(jComboEndYear.getSelectedItem()
                        .toString());
            } catch (NullPointerException npe) {
                return;
            }

            if (jComboEndMonth.isEnabled() || (refinetype <= REFINE_TYPE_1DAY)) {
                //refineEndmonth
                i = getMonthItemNum(refinetype, refineEndyear);
                if (refineEndyear == nowyear) {
                    setComboBoxElements(jComboEndMonth, nowmonth, i,
                            refineEndmonth, false);
                } else {
                    setComboBoxElements(jComboEndMonth, MONTH_NUM, i,
                            refineEndmonth, false);
                }
                actComboBoxMonth(COMBO_BOX_END);
            }
        }
    }

    /**
     * Month change event.
     * 
     * @param part
     *            : part[COMBO_BOX_START][COMBO_BOX_END]
     */
    private void actComboBoxMonth(int part) {
        int j;

        if (part == COMBO_BOX_START) {
            try {
                // Same null-selection exit as the year handler, keeping the stored month.
                refineStartmonth = Integer.parseInt(jComboStartMonth.getSelectedItem()
                        .toString());
            } catch (NullPointerException npe) {
                return;
            }

            if (jComboStartDay.isEnabled() || (refinetype <= REFINE_TYPE_1DAY)) {
                // The day list always starts at 1, because fromnum and size are both the last day
                // offered; a leap February gives 29, so 1 to 29.
                j = getDayItemNum(refineStartyear, refineStartmonth);
                setComboBoxElements(jComboStartDay, j, j, refineStartday, false);
                // Reads back the day that setComboBoxElements kept or clamped, so the stored day
                // stays valid for the new month.
                actComboBoxDay(COMBO_BOX_START);
            }
        } else if (part == COMBO_BOX_END) {
            try {
                refineEndmonth = Integer.parseInt(jComboEndMonth.getSelectedItem()
                        .toString());
            } catch (NullPointerException npe) {
                return;
            }

            if (jComboEndDay.isEnabled() || (refinetype <= REFINE_TYPE_1DAY)) {
                j = getDayItemNum(refineEndyear, refineEndmonth);
                setComboBoxElements(jComboEndDay, j, j, refineEndday, false);
                actComboBoxDay(COMBO_BOX_END);
            }
        }
    }

    /**
     * Day change event.
     * 
     * @param part
     *            : part[COMBO_BOX_START][COMBO_BOX_END]
     */
    private void actComboBoxDay(int part) {
        // A null selection leaves the stored day as it was; nothing else depends on this handler.
        try {
            if (part == COMBO_BOX_START) {
                refineStartday = Integer.parseInt(jComboStartDay.getSelectedItem()
                        .toString());
            } else if (part == COMBO_BOX_END) {
                refineEndday = Integer.parseInt(jComboEndDay.getSelectedItem()
                        .toString());
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Action event.
     * 
     * @param ae
     *            : ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {

        // Every listener registered by initialize lands here, and the event source decides which
        // handler runs.
        if (ae.getSource() == jBtnDoing) {
            //exec
            if (!isDateChkOk()) {
                // On a reversed range the dialog stays open with its values, so the user can
                // correct them.
                Logout.err("Select energy management data source:Date check error.");
                //date range error
                MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DateRangeErr");
                return;
            }

            // The flag is set only on this path, so closing the window leaves it false and the
            // caller can tell the two apart.
            doingBtnClicked = true;
            // Hiding rather than disposing keeps the dialog's state; the getters read fields, not
            // the combos.
            this.setVisible(false);

        } else if (ae.getSource() == jComboRefType) {
            //Select energy management data source type:

            if (jComboRefType.getSelectedItem()
                    .toString()
                    .equals(Refine_Type_List[REFINE_TYPE_5MIN])) {
                // The selected label is matched against Refine_Type_List, so the type follows the
                // localized text. Each date type rebuilds both year lists for its look-back
                // window, then cascades through months and days, keeping earlier choices that
                // still fit.
                refinetype = REFINE_TYPE_5MIN;
                int i = getYearItemNum(refinetype);
                setComboBoxElements(jComboStartYear, nowyear, i, refineStartyear,
                        false);
                setComboBoxElements(jComboEndYear, nowyear, i, refineEndyear,
                        false);
                //month event
                actComboBoxYear(COMBO_BOX_START);
                actComboBoxYear(COMBO_BOX_END);

            } else if (jComboRefType.getSelectedItem()
                    .toString()
                    .equals(Refine_Type_List[REFINE_TYPE_30MIN])) {
                refinetype = REFINE_TYPE_30MIN;
                int i = getYearItemNum(refinetype);
                setComboBoxElements(jComboStartYear, nowyear, i, refineStartyear,
                        false);
                setComboBoxElements(jComboEndYear, nowyear, i, refineEndyear,
                        false);
                //month event
                actComboBoxYear(COMBO_BOX_START);
                actComboBoxYear(COMBO_BOX_END);

            } else if (jComboRefType.getSelectedItem()
                    .toString()
                    .equals(Refine_Type_List[REFINE_TYPE_1DAY])) {
                refinetype = REFINE_TYPE_1DAY;
                int i = getYearItemNum(refinetype);
                setComboBoxElements(jComboStartYear, nowyear, i, refineStartyear,
                        false);
                setComboBoxElements(jComboEndYear, nowyear, i, refineEndyear,
                        false);
                //month event
                actComboBoxYear(COMBO_BOX_START);
                actComboBoxYear(COMBO_BOX_END);

            } else if (jComboRefType.getSelectedItem()
                    .toString()
                    .equals(Refine_Type_List[REFINE_TYPE_1MONTH])) {
                // The monthly and yearly types use no date, so all six boxes are emptied and
                // disabled. The refine date fields keep their last values, and isDateChkOk skips
                // the range test for these types.
                refinetype = REFINE_TYPE_1MONTH;
                resetComboBoxElements(jComboStartYear);
                resetComboBoxElements(jComboEndYear);
                resetComboBoxElements(jComboStartMonth);
                resetComboBoxElements(jComboEndMonth);
                resetComboBoxElements(jComboStartDay);
                resetComboBoxElements(jComboEndDay);

            } else if (jComboRefType.getSelectedItem()
                    .toString()
                    .equals(Refine_Type_List[REFINE_TYPE_1YEAR])) {
                refinetype = REFINE_TYPE_1YEAR;
                resetComboBoxElements(jComboStartYear);
                resetComboBoxElements(jComboEndYear);
                resetComboBoxElements(jComboStartMonth);
                resetComboBoxElements(jComboEndMonth);
                resetComboBoxElements(jComboStartDay);
                resetComboBoxElements(jComboEndDay);
            }

        } else if (ae.getSource() == jComboStartYear) {
            //year change event
            actComboBoxYear(COMBO_BOX_START);

        } else if (ae.getSource() == jComboStartMonth) {
            //month change event
            actComboBoxMonth(COMBO_BOX_START);

        } else if (ae.getSource() == jComboStartDay) {
            //day change event
            actComboBoxDay(COMBO_BOX_START);

        } else if (ae.getSource() == jComboEndYear) {
            //year change event
            actComboBoxYear(COMBO_BOX_END);

        } else if (ae.getSource() == jComboEndMonth) {
            //month change event
            actComboBoxMonth(COMBO_BOX_END);

        } else if (ae.getSource() == jComboEndDay) {
            //day change event
            actComboBoxDay(COMBO_BOX_END);
        }
    }

    /**
     * year num return.
     * 
     * @param type
     *            : type[REFINE_TYPE_5MIN][REFINE_TYPE_30MIN][REFINE_TYPE_1DAY
     *            ][REFINE_TYPE_1MONTH][REFINE_TYPE_1YEAR]
     * @return year num
     */
    private int getYearItemNum(int type) {
        int i;
        // Counts the calendar years touched by the window from SEARCH_MONTH[type] months ago up to
        // now. Calendar months are zero-based, hence nowmonth - 1. With current month 3 and
        // REFINE_TYPE_1DAY (25 months), the start lands in year Y-2, giving 3 years; with
        // REFINE_TYPE_5MIN (2 months) it is month 1 of Y, giving 1.
        Calendar calbegin = Calendar.getInstance();
        calbegin.set(nowyear, nowmonth - 1, nowday);
        calbegin.add(Calendar.MONTH, -SEARCH_MONTH[type]);
        // For the monthly and yearly types the offset is 0, so the count is 1.
        i = nowyear - calbegin.get(Calendar.YEAR);
        return i + 1;
    }

    /**
     * month num return.
     * 
     * @param type
     *            : type[REFINE_TYPE_5MIN][REFINE_TYPE_30MIN][REFINE_TYPE_1DAY
     *            ][REFINE_TYPE_1MONTH][REFINE_TYPE_1YEAR]
     * @param year
     *            : year
     * @return month num
     */
    private int getMonthItemNum(int type, int year) {
        int j;
        Calendar calbegin = Calendar.getInstance();
        // Starts from day 1 of the current month, so the day cannot affect the month subtraction;
        // 25 months before month 3 of year Y is month 2 of Y-2.
        calbegin.set(nowyear, nowmonth - 1, 1);
        calbegin.add(Calendar.MONTH, -SEARCH_MONTH[type]);
        j = nowmonth;
        // A year other than the current one offers months up to 12.
        if (nowyear != year) {
            j = 12;
        }
        // In the oldest year of the window the zero-based start month is taken off the count. In
        // the example above, Y-2 gives 12 - 1 = 11 items (months 2 to 12), and Y gives 3 items
        // (months 1 to 3).
        if (calbegin.get(Calendar.YEAR) == year) {
            j -= calbegin.get(Calendar.MONTH);
        }
        return j;
    }

    /**
     * day num return.
     * 
     * @param year
     *            : year
     * @param month
     *            : month
     * @return day num
     */
    private int getDayItemNum(int year, int month) {
        // The current month offers only days up to nowday, so no later day can be chosen.
        if ((year == nowyear) && (month == nowmonth)) {
            return nowday;
        }

        // month is 1 to 12 as the combos supply it; the table is indexed from zero.
        int j = MONTH_DAY_LIST[month - 1];

        // The Gregorian rule adds the leap day to February for years divisible by 4 but not 100,
        // or by 400; a year divisible by 100 and not 400 keeps 28.
        if (((month - 1) == 1)
                && ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0))) {
            j += 1;
        }
        return j;
    }

    /**
     * return selected refine type.
     * 
     * @return type[REFINE_TYPE_5MIN][REFINE_TYPE_30MIN][REFINE_TYPE_1DAY
     *         ][REFINE_TYPE_1MONTH][REFINE_TYPE_1YEAR]
     */
    public int getRefineType() {
        // Reflects the last label chosen; it stays REFINE_TYPE_5MIN until the type box changes.
        return refinetype;
    }

    /**
     * return start year.
     * 
     * @return start year
     */
    public int getRefineStartYear() {
        return refineStartyear;
    }

    /**
     * return start month.
     * 
     * @return start month
     */
    public int getRefineStartMonth() {
        return refineStartmonth;
    }

    /**
     * return start day.
     * 
     * @return start day
     */
    public int getRefineStartDay() {
        return refineStartday;
    }

    /**
     * return end year.
     * 
     * @return end year
     */
    public int getRefineEndYear() {
        return refineEndyear;
    }

    /**
     * return end month.
     * 
     * @return end month
     */
    public int getRefineEndMonth() {
        return refineEndmonth;
    }

    /**
     * return end day.
     * 
     * @return end day
     */
    public int getRefineEndDay() {
        return refineEndday;
    }

    /**
     * return start date.
     * 
     * @return start date[YYYYMMDD]
     */
    public String getStartDate() {
        // Built from the stored fields, so for the monthly and yearly types it returns the last
        // start date held before the boxes were cleared.
        return convertYMD(refineStartyear, refineStartmonth, refineStartday);
    }

    /**
     * return end date.
     * 
     * @return end date[YYYYMMDD]
     */
    public String getEndDate() {
        return convertYMD(refineEndyear, refineEndmonth, refineEndday);
    }

    /**
     * conv date.
     * 
     * @param year
     *            : year
     * @param month
     *            : month
     * @param day
     *            : day
     * @return date[YYYYMMDD]
     */
    private static String convertYMD(int year, int month, int day) {
        // Joins the parts that AccountUtil.numbToStr returns for widths 4, 2 and 2, year first,
        // then month, then day.
        return AccountUtil.numbToStr(year, 4) + AccountUtil.numbToStr(month, 2)
                + AccountUtil.numbToStr(day, 2);
    }

    /**
     * date check.
     * 
     * @return true[OK] or false[NG]
     */
    private boolean isDateChkOk() {
        // The monthly and yearly types always pass. Otherwise the string comparison of the two
        // year-first strings decides, and equal dates pass, so a range of a single day is allowed.
        if ((refinetype == REFINE_TYPE_1MONTH) || (refinetype == REFINE_TYPE_1YEAR)) {
            return true;
        } else if (getStartDate().compareTo(getEndDate()) <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exec button clicked.
     * 
     * @return exec button clicked flag[true][false];
     */
    public boolean isDoingBtn() {
        // True only after Exec passed the date check; nothing clears it, so it stays true if the
        // dialog is shown again.
        return doingBtnClicked;
    }
}
