/*
 * A modal dialog where the user picks a trend category (5-minute or 30-minute) and a start and end
 * date. The constructor loads locale resources, builds absolutely positioned components, centres
 * the dialog on its owner, and limits both date panels to a range derived from the category and
 * the given date. It then preselects that date in both panels. Changing the category recomputes
 * the range through itemStateChanged. The start button accepts only start on or before end, sets
 * Selected and hides the dialog. isSelected, getCategory, getStart and getEnd then report the
 * choice.
 */
package melbenex.newif;

import melbenex.MsgDlg;
import melbenex.ResourceBundle;
import melbenex.newif.part.DateSelectPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**********************************************************
ChTrendSelectDialog
**********************************************************/
public class ChTrendSelectDialog extends JDialog  implements ItemListener,ActionListener {
/**
 * The layout is null, so this fixed size also feeds setCenterPos.
 */
private static final int WIDTH=500;
private static final int HEIGHT=220;

/*****************************************************************************
共通情報
*****************************************************************************/
private Calendar Clock;
/**
 * Set to true only by an accepted start button press. Closing the window leaves it false.
 */
private boolean Selected;

/*****************************************************************************
コンポーネント
*****************************************************************************/

//レイアウトコンポーネント

private JComboBox cmbCategory;

// 開始日選択
private DateSelectPanel dspStart;

//終了日選択
private DateSelectPanel dspEnd;



//実行ボタン
private JButton btnStart;

/*****************************************************************************
コンストラクタ
@param owner :親(画面センターに表示する為)
@param now :アプリケーション実行日付
*****************************************************************************/
public ChTrendSelectDialog(Frame owner, Calendar now, String format){
	super(owner);

	//共通情報を設定
	this.Clock = now;
	// Clock is kept so that later category changes recompute the range from the same base date.
	this.Selected = false;
	//リソース取りこみ
	String sLang = System.getProperty("user.language");
	String sCountry = System.getProperty("user.country");
	// The bundle is looked up with the JVM's user.language and user.country, not the dialog's
	// locale.
	ResourceBundle res = ResourceBundle.getBundle("resource.ChTrendSelectDialog",new Locale(sLang,sCountry));

	//Component生成
	this.createComponent(res, format);
	//中央に表示
	this.setCenterPos(owner);
	//開始日終了日を選択
	this.setDspSelectable(this.getCategory(), now);
	dspStart.select(now);
	dspEnd.select(now);
}

/*****************************************************************************
Component生成
@param res :Resource情報
*****************************************************************************/
private void createComponent(ResourceBundle res, String format){

	//Resource設定
	Font f = new Font(res.getString("Resource_FontName"), Font.BOLD,
			  res.getInt("Resource_FontSize"));
	Color lb = new Color(200,200,200);

 	//Window設定
	this.getContentPane().setBackground(Color.white);
	this.setSize(WIDTH, HEIGHT);
	this.setResizable(false);
	this.setModal(true);
	this.setTitle(res.getString("Resource_Title"));
	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// With a null layout, every component needs explicit bounds or a location to appear.
	this.setLayout(null);

	// カテゴリ選択ラベル
	JLabel l1 = new JLabel(res.getString("Resource_Type"));
	l1.setBounds(15,15,230,20);
	l1.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	l1.setBackground(lb);
	l1.setOpaque(true);
	l1.setFont(f);
	this.add(l1);

	// カテゴリ選択コンボボックス作成
	this.cmbCategory = new JComboBox(createCmbCategoryItems(res));
	cmbCategory.setBounds(50,40,150,20);
	// オーバーフロー対応
	resizeOverflowWidth(this.cmbCategory);
	// カテゴリ変更イベントのリスナを登録
	cmbCategory.addItemListener(this);
	this.add(cmbCategory);

	//日付の指定ラベル
	JLabel l2 = new JLabel(res.getString("Resource_Date"));
	l2.setBounds(15,70,230,20);
	l2.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	l2.setBackground(lb);
	l2.setOpaque(true);
	l2.setFont(f);
	this.add(l2);

	// 開始日選択
	String sYear = res.getString("Resource_Year");
	String sMonth = res.getString("Resource_Month");
	String sDay = res.getString("Resource_Day");
	this.dspStart = new DateSelectPanel(format,sYear,sMonth,sDay);
	dspStart.setBackground(Color.white);
	dspStart.setLocation(50,90);
	this.add(dspStart);

	//終了日選択
	this.dspEnd = new DateSelectPanel(format,sYear,sMonth,sDay);
	dspEnd.setBackground(Color.white);
	dspEnd.setLocation(270,90);
	this.add(dspEnd);

	//範囲
	JLabel lNom = new JLabel(res.getString("Resource_FromTo"));
	lNom.setBounds(250,110,25,20);
	this.add(lNom);

	//実行ボタン
	btnStart = new JButton(res.getString("Resource_Doing"));
    	btnStart.addActionListener(this);
	btnStart.setMargin(new Insets(1,1,1,1));
	btnStart.setBounds(315,145,150,30);
	this.add(btnStart);
}

/**
 * Declaration order sets the combo order. Each name also forms a resource key, e.g.
 * "Resource_Type_CHT_30MIN".
 */
public enum CH_TREND_CATEGORY {
	CHT_5MIN
	,CHT_30MIN
	;
}

/**
 * カテゴリ選択コンボボックスのアイテム作成<br>
 * <br>
 * コンボボックスアイテムからカテゴリを取得可能となります。
 * @param res リソース
 * @return コンボボックス用アイテム
 *
 * @see CmbCategoryItem#getCategory()
 */
private static CmbCategoryItem[] createCmbCategoryItems(ResourceBundle res) {
            CH_TREND_CATEGORY[] cs = CH_TREND_CATEGORY.values();
            CmbCategoryItem[] itms = new CmbCategoryItem[cs.length];
            for (int i = 0; i < cs.length; i++) {
                CH_TREND_CATEGORY c = cs[i];
                String cName = res.getString("Resource_Type_" + c.name());
                itms[i] = new CmbCategoryItem(c, cName);
            }
            return itms;
}
/**
 * The combo shows toString, the localised label, while getCategory gives back the enum. The caller
 * never parses label text.
 */
private static class CmbCategoryItem {
        private CH_TREND_CATEGORY Category;
        private String Label;
        private CmbCategoryItem(CH_TREND_CATEGORY category, String label) {
                Category = category;
                Label = label;
        }
        /** カテゴリ */
        private CH_TREND_CATEGORY getCategory() {
                return Category;
        }
        /** カテゴリ表示名 */
        public String toString() {
                return Label;
        }
}

/**
 * オーバーフロー対応<br>
 * <br>
 * ディメンション値と内部サイズのどちらか大きい方でリサイズ
 * @param c
 */
private static void resizeOverflowWidth(Component c) {
        // Only widens the component when its preferred width is larger. Height stays the same, and
        // runtime errors are ignored.
        try {
            // リサイズ前
            int prefW = c.getPreferredSize().width;
            int w = c.getWidth();
            int h = c.getHeight();

            if (prefW > w) {
            		c.setSize(new Dimension(prefW, h));
            }
        } catch (RuntimeException e) {
        }
}

/*****************************************************************************
センターにセットします
*****************************************************************************/
private void setCenterPos(Component owner)
{
	// Relies on the dialog size set in createComponent. Example: owner x 100 and width 800 with
	// dialog width 500 gives x = 100 + 400 - 250 = 250.
	int ownerX = owner.getX();
	int ownerY = owner.getY();
	int ownerH = owner.getHeight();
	this.setLocation(ownerX + owner.getWidth()/2 - this.getWidth()/2,
			 ownerY + ownerH / 2 - this.getHeight()/2);
}


/*****************************************************************************
以下、コンポーネント処理
*****************************************************************************/
/**
* コンボボックスのItemが選択された場合の処理メソッドです。
* @param e コンボボックスのItemが選択された事を示すイベント
*/
public void itemStateChanged(ItemEvent e) {
        try {
                // One combo change fires both DESELECTED and SELECTED events. Handling only
                // SELECTED recomputes the range once.
                if (e.getStateChange() == ItemEvent.SELECTED) {

                        Object o = e.getSource();
                        // カテゴリ変更
                        if (cmbCategory.equals(o)) {
                                setDspSelectable(
                                                         ((CmbCategoryItem) cmbCategory.getSelectedItem()).getCategory()
                                                        , this.Clock);
                        }
                }
        } catch (RuntimeException ex) {
        }
}
/**
 * 開始日終了日の選択可能範囲を設定します
 * @param category カテゴリ
 * @param base 基準日
 */
private void setDspSelectable(CH_TREND_CATEGORY category, Calendar base) {
        // 開始日
        Calendar cStart = createStartCalendar(category, base);
        // 終了日
        Calendar cEnd = createDateCalendar(base);

        // Both panels get the same range, from the category's start up to the base day. Current
        // selections are not reset here.
        this.dspStart.setSelectable(cStart, cEnd);
        this.dspEnd.setSelectable(cStart, cEnd);
}

/**
 * Copies the base day, steps back by months, then sets day 1. For a base in the fifth month,
 * CHT_5MIN gives day 1 of the third month, and CHT_30MIN steps back 25 months into an earlier
 * year. A null category throws inside the try, so the copied base day comes back unchanged.
 */
private static Calendar createStartCalendar(CH_TREND_CATEGORY category, Calendar base) {
        Calendar re = null;
        try {
        	re = createDateCalendar(base);
            switch (category) {
            case CHT_5MIN:
            	// 2ヶ月前の月初日
            	re.add(Calendar.MONTH, -2);
                break;
            case CHT_30MIN:
            	// 25ヶ月前の月初日
            	re.add(Calendar.MONTH, -25);
                break;
            default:
                break;
            }
            re.set(Calendar.DAY_OF_MONTH, 1);
        } catch (RuntimeException e) {
        }
        return re;
}

/**
 * Copies only year, month and day; clear() drops the time, so later comparisons work on whole
 * days. A null base is caught and returns null.
 */
private static Calendar createDateCalendar(Calendar base) {
        Calendar re = null;
        try {
                re = Calendar.getInstance();
                re.clear();
                re.set(base.get(Calendar.YEAR)
                             , base.get(Calendar.MONTH)
                             , base.get(Calendar.DAY_OF_MONTH));
        } catch (RuntimeException e) {
        }
        return re;
}
public void actionPerformed(ActionEvent e) {
    try {
	Object obj = e.getSource();

	//スタートボタン

	if (!this.btnStart.equals(obj)) {
	    // 他はイベントなし
	    return;
	}
	
	// Both dates are read only when the start button fired. Any other source returns above.
	Calendar s = this.dspStart.getSelected();
	Calendar e2 = this.dspEnd.getSelected();
	// 妥当性確認
	if (checkStartEnd(s, e2)) {
		this.Selected = true;
	    // Hides rather than disposes, so the getters can still read the panels afterwards.
	    setVisible(false);
	} else {
	    // 期間エラー
	    MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DateRangeErr");
	}
    }
    catch (RuntimeException ex) {
    }
}
/**
 * 開始　終了指定が妥当か確認します
 * @param s 開始日時
 * @param e 終了日時
 * @return 妥当な場合 true
 */
private static boolean checkStartEnd(Calendar s, Calendar e) {
    // A null start or end throws inside the try, and the method returns false.
    try {
        int c = s.compareTo(e);
        return (c <= 0) ? true : false;
        
    } catch (RuntimeException ex) {
    }
    return false;
}


/**
 * *******************************************************************************************************************************************************<br>
 * ・成功/失敗処理結果を返します<br>
 * @return 結果は成功(true)/(false)
 * ******************************************************************************************************************************************************
 */
public boolean isSelected() {
	return this.Selected;
}

/*****************************************************************************
外部からの問い合わせ
*****************************************************************************/

/**
 * カテゴリ（5min or 30min）を返します
 * @return カテゴリ
 */
public CH_TREND_CATEGORY getCategory() {
        // Returns null if the combo has no selected item.
        CmbCategoryItem itm = (CmbCategoryItem) this.cmbCategory.getSelectedItem();
        // 起こりえないが nullでないか確認
        if (itm != null) {
        return itm.getCategory();
        }
        return null;
}

/*****************************************************************************
開始日を返します
*****************************************************************************/
public Calendar getStart(){
	// Returns the panel's current value as is. It is checked against the end date only when the
	// start button is pressed.
	return this.dspStart.getSelected();	
}
/*****************************************************************************
終了日を返します
*****************************************************************************/
public Calendar getEnd(){
	return this.dspEnd.getSelected();	
}

}
