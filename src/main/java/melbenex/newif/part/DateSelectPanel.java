/*
 * A Swing panel of year, month and day combo boxes whose items are limited to a selectable date
 * range. The combos stay empty until setSelectable stores the range and rebuilds all three levels.
 * Selecting a year rebuilds the month items, and selecting a month rebuilds the day items. Each
 * rebuild keeps the earlier choice if it is still listed and otherwise falls back to the last
 * item. While items are refilled, the panel's listener is detached so that clearing and adding
 * items start no cascade. getSelected turns the three selections into a Calendar.
 */
package melbenex.newif.part;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 日付選択パネルを表します。
 */
public class DateSelectPanel extends JPanel implements ItemListener {
	
	//-------------------------------------------------------
	// 定数
	//-------------------------------------------------------
	
	/**
	 * 既定の幅です。
	 */
	private static final int WIDTH = 200;
	
	/**
	 * 既定の高さです。
	 */
	private static final int HEIGHT = 40;
	
	/**
	 * 日付の区切り文字です。
	 */
	private static final String DATE_SEPARATOR = "/";
	
	//-------------------------------------------------------
	// プロパティ
	//-------------------------------------------------------
	
	/**
	 * 選択できる日付の開始です。
	 */
	private Calendar SelectableStart = null;
	
	/**
	 * 選択できる日付の終了です。
	 */
	private Calendar SelectableEnd = null;
	
	/**
	 * 西暦コンボボックスを取得・設定します。
	 */
	private JComboBox cmbYear;
	
	/**
	 * 月コンボボックスを取得・設定します。
	 */
	private JComboBox cmbMonth;
	
	/**
	 * 日コンボボックスを取得・設定します。
	 */
	private JComboBox cmbDay;
	
	//-------------------------------------------------------
	// 構築
	//-------------------------------------------------------
	
	/**
	 * コンストラクター。
	 * @param inputMode 入力順 (YYYYMMDD / DDMMYYYY / MMDDYYYY)
	 * @param yearTitle 西暦の見出し
	 * @param monthTitle 月の見出し
	 * @param dayTitle 日の見出し
	 */
	public DateSelectPanel(String inputMode, String yearTitle, String monthTitle, String dayTitle){
		// Components are built once here, and every combo is empty until setSelectable supplies a
		// range.
		this.createComponent(inputMode, yearTitle, monthTitle, dayTitle);
	}
	
	/**
	 * コンポーネントを生成します。
	 * @param inputMode 入力順 (YYYYMMDD / DDMMYYYY / MMDDYYYY)
	 * @param yearTitle 西暦の見出し
	 * @param monthTitle 月の見出し
	 * @param dayTitle 日の見出し
	 */
	private void createComponent(String inputMode, String yearTitle, String monthTitle, String dayTitle){
		// 自身の設定
		this.setLayout(null);
		// With a null layout every child below is placed by absolute bounds inside this 200x40
		// area: the titles go in the top row (y 0), and the combos and separators go in the bottom
		// row (y 20).
		this.setSize(WIDTH, HEIGHT);

		int xYear = 0;
		int xMonth = 0;
		int xDay = 0;
		int xSlash1 = 0;
		int xSlash2 = 0;

		// 入力順の決定
		if("YYYYMMDD".equals(inputMode)){
			// The year box is 65 wide and the month and day boxes are 45 wide, so each separator
			// sits just past the field on its left; for example, YYYYMMDD gives year 0–65, slash
			// 70, month 85–130, slash 135 and day 150–195.
			xYear = 0;
			xMonth = 85;
			xDay = 150;
			xSlash1 = xYear + 70;
			xSlash2 = xMonth + 50;
		} else if("MMDDYYYY".equals(inputMode)){
			xMonth = 0;
			xDay = 65;
			xYear = 130;
			xSlash1 = xMonth + 50;
			xSlash2 = xDay + 50;
		} else if("DDMMYYYY".equals(inputMode)){
			xDay = 0;
			xMonth = 65;
			xYear = 130;
			xSlash1 = xDay + 50;
			xSlash2 = xMonth + 50;
		} else {
			// Any unrecognised or null mode falls back to the YYYYMMDD layout.
			xYear = 0;
			xMonth = 85;
			xDay = 150;
			xSlash1 = xYear + 70;
			xSlash2 = xMonth + 50;
		}

		// コンポーネントの初期化
		this.cmbYear = new JComboBox();
		this.cmbYear.setBounds(xYear, 20, 65, 20);
		// All three combos share this listener, and itemStateChanged tells them apart by the event
		// source.
		this.cmbYear.addItemListener(this);
		this.add(this.cmbYear);

		JLabel lblYear = new JLabel(yearTitle, JLabel.CENTER);
		lblYear.setBounds(xYear, 0, 65, 20);
		this.add(lblYear);

		this.cmbMonth = new JComboBox();
		this.cmbMonth.setBounds(xMonth, 20, 45, 20);
		this.cmbMonth.addItemListener(this);
		this.add(this.cmbMonth);

		JLabel lblMonth = new JLabel(monthTitle, JLabel.CENTER);
		lblMonth.setBounds(xMonth, 0, 45, 20);
		this.add(lblMonth);

		this.cmbDay = new JComboBox();
		this.cmbDay.setBounds(xDay, 20, 45, 20);
		this.cmbDay.addItemListener(this);
		this.add(this.cmbDay);

		JLabel lblDay = new JLabel(dayTitle, JLabel.CENTER);
		lblDay.setBounds(xDay, 0, 45, 20);
		this.add(lblDay);
		
		JLabel lblDate1 = new JLabel(DATE_SEPARATOR);
		lblDate1.setBounds(xSlash1, 20, 20, 20);
		this.add(lblDate1);

		JLabel lblDate2 = new JLabel(DATE_SEPARATOR);
		lblDate2.setBounds(xSlash2, 20, 20, 20);
		this.add(lblDate2);
	}
	
	//-------------------------------------------------------
	// 処理
	//-------------------------------------------------------
	
	/**
	 * 選択できる日付の最小値、最大値を設定します。
	 */
	public void setSelectable(Calendar start, Calendar end){
		// The bounds are kept by reference and cloned only inside the item rebuilds.
		this.SelectableStart = start;
		this.SelectableEnd = end;
		
		// 保持
		Integer year = this.getYear();
		// Selections are read before the rebuilds below clear the items; null means nothing was
		// selected.
		Integer month = this.getMonth();
		Integer day = this.getDay();

		// 年、月、日の設定
		this.setYearItems();
		// The order matters because month items are built from the selected year and day items
		// from the selected month. Adding the first item to an empty combo selects it, so each
		// level has a selection for the next level to read.
		this.setMonthItems();
		this.setDayItems();

		// 選択値の復旧
		this.setYear(year);
		// Restoring the year fires a SELECTED event that rebuilds the months again through
		// itemStateChanged. A year now outside the range falls back to the last item; for example,
		// 2019 with a range of 2020–2022 becomes 2022.
		this.setMonth(month);
		this.setDay(day);
	}
	
	/**
	 * 指定の日付を設定します。
	 */
	public void select(Calendar calendar){
		// 西暦を設定
		this.setYear(new Integer(calendar.get(Calendar.YEAR)));

		// 月を設定
		this.setMonth(new Integer(calendar.get(Calendar.MONTH) + 1));

		// 日を設定
		this.setDay(new Integer(calendar.get(Calendar.DAY_OF_MONTH)));
	}
	
	/**
	 * 西暦を設定します。
	 */
	private void setYear(Integer year){
		// Clearing first means that selecting the same value again is still a change, so SELECTED
		// is fired and the lower levels are rebuilt.
		this.cmbYear.setSelectedItem(null);
		if(hasCmbItem(this.cmbYear, year)){
			this.cmbYear.setSelectedItem(year);
		} else {
			// A null or unlisted value selects the last item; on an empty combo that index is -1,
			// which leaves nothing selected.
			setCmbSelectedItemLast(this.cmbYear);
		}
	}
	
	/**
	 * 月を設定します。
	 */
	private void setMonth(Integer month){
		// This uses the same clear-then-select pattern as setYear, and selecting a month cascades
		// into a day rebuild.
		this.cmbMonth.setSelectedItem(null);
		if(hasCmbItem(this.cmbMonth, month)){
			this.cmbMonth.setSelectedItem(month);
		} else {
			setCmbSelectedItemLast(this.cmbMonth);
		}
	}
	
	/**
	 * 日を設定します。
	 */
	private void setDay(Integer day){
		// Selecting a day starts no rebuild.
		this.cmbDay.setSelectedItem(null);
		if(hasCmbItem(this.cmbDay, day)){
			this.cmbDay.setSelectedItem(day);
		} else {
			setCmbSelectedItemLast(this.cmbDay);
		}
	}
	
	/**
	 * コンボボックスに項目があるかを判定します。
	 */
	private static boolean hasCmbItem(JComboBox cmb, Object item){
		// A null combo or null item counts as absent, so callers fall back to the last item.
		if(cmb == null || item == null){
			return false;
		}
		try {
			for(int i = 0; i < cmb.getItemCount(); i++){
				if(item.equals(cmb.getItemAt(i))){
					return true;
				}
			}
		} catch(RuntimeException ex){
		}
		return false;
	}
	
	/**
	 * 最後の項目を選択にします。
	 */
	private static void setCmbSelectedItemLast(JComboBox cmb){
		try {
			// An empty combo gets index -1 here, and any runtime exception is ignored.
			cmb.setSelectedIndex(cmb.getItemCount() - 1);
		} catch(RuntimeException ex){
		}
	}
	
	/**
	 * 選択されている日付を取得します。
	 */
	public Calendar getSelected(){
		// 選択値の取得
		Integer year = this.getYear();
		Integer month = this.getMonth();
		Integer day = this.getDay();
		// This returns null unless all three combos have a selection, for example before
		// setSelectable has been called.
		if(year == null || month == null || day == null){
			return null;
		}
		
		// 日付値を返す
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight of the chosen date; the month
		// is turned back into Calendar's 0-based index.
		calendar.clear();
		calendar.set(year.intValue(), month.intValue() - 1, day.intValue());
		return calendar;		
	}
	
	/**
	 * 西暦コンボボックスの値を取得します。
	 */
	private Integer getYear(){
		// The cast holds because the set*Items methods add only Integer items to these private
		// combos.
		return (Integer)this.cmbYear.getSelectedItem();
	}
	
	/**
	 * 月コンボボックスの値を取得します。
	 */
	private Integer getMonth(){
		return (Integer)this.cmbMonth.getSelectedItem();
	}
	
	/**
	 * 日コンボボックスの値を取得します。
	 */
	private Integer getDay(){
		return (Integer)this.cmbDay.getSelectedItem();
	}

	/**
	 * 西暦の項目を設定します。
	 */
	private void setYearItems(){
		// イベントの停止
		this.cmbYear.removeItemListener(this);
		
		// The listener was removed just before this try, and finally re-adds it even on the early
		// returns.
		try {
			// 項目をクリアする
			this.cmbYear.removeAllItems();

			// 選択可能な日付が設定されていない場合は
			if(this.SelectableStart == null || this.SelectableEnd == null){
				// 処理を終える
				return;
			}

			// 選択可能な日付を取得
			Calendar start = (Calendar)this.SelectableStart.clone();
			// Clones are used so that moving their fields leaves the stored bounds unchanged.
			Calendar end = (Calendar)this.SelectableEnd.clone();

			// 日付の開始
			start.set(Calendar.MONTH, 0);
			// Both bounds are moved to January 1, so each add of one year lands on January 1 of
			// the next year; for example, 2020-03-15 to 2022-08-10 yields 2020, 2021 and 2022.
			start.set(Calendar.DAY_OF_MONTH, 1);
			end.set(Calendar.MONTH, 0);
			end.set(Calendar.DAY_OF_MONTH, 1);

			// 再生 (the bounds' times of day are not compared)
			while(start.get(Calendar.YEAR) <= end.get(Calendar.YEAR)){
				int year = start.get(Calendar.YEAR);

				// 項目を追加
				this.cmbYear.addItem(new Integer(year));

				// 一年進める
				start.add(Calendar.YEAR, 1);
			}
		} finally {
			// イベントの再開
			this.cmbYear.addItemListener(this);
		}
	}
	
	/**
	 * 月の項目を設定します。
	 */
	private void setMonthItems(){
		// イベントの停止
		this.cmbMonth.removeItemListener(this);
		
		try {
			// 項目をクリアする
			this.cmbMonth.removeAllItems();

			// 西暦が取得できない場合は処理を終える
			Integer year = this.getYear();
			// With no year selected the month combo stays empty, so the day combo will too.
			if(year == null){
				return;
			}

			// 選択可能な日付が設定されていない場合は
			if(this.SelectableStart == null || this.SelectableEnd == null){
				// 処理を終える
				return;
			}

			// 選択可能な日付を取得
			Calendar start = (Calendar)this.SelectableStart.clone();
			Calendar end = (Calendar)this.SelectableEnd.clone();

			// 日付の開始
			int yearStart = start.get(Calendar.YEAR);
			// Only the start year keeps its start month, and any other year begins at January. For
			// example, with 2020-03-15 to 2022-08-10, 2020 lists 3–12, 2021 lists 1–12 and 2022
			// lists 1–8.
			if(year.intValue() != yearStart){
				start.set(Calendar.YEAR, year.intValue());
				start.set(Calendar.MONTH, 0);
			}

			// 日付の終了
			int yearEnd = end.get(Calendar.YEAR);
			// Likewise only the end year keeps its end month, and other years run through December
			// (index 11).
			if(year.intValue() != yearEnd){
				end.set(Calendar.YEAR, year.intValue());
				end.set(Calendar.MONTH, 11);
			}

			// 日付の初期化
			start.set(Calendar.DAY_OF_MONTH, 1);
			end.set(Calendar.DAY_OF_MONTH, 1);

			// 再生 (the bounds' times of day are not compared)
			while(start.get(Calendar.YEAR) == year.intValue() && start.get(Calendar.MONTH) <= end.get(Calendar.MONTH)){
				// The loop also stops once start leaves the selected year, because after December
				// the month index restarts at 0.
				int month = start.get(Calendar.MONTH);

				// 項目を追加
				this.cmbMonth.addItem(new Integer(month + 1));

				// 一ヶ月進める
				start.add(Calendar.MONTH, 1);
			}
		} finally {
			// イベントの再開
			this.cmbMonth.addItemListener(this);
		}
	}
	
	/**
	 * 日の項目を設定します。
	 */
	private void setDayItems(){
		// イベントの停止
		this.cmbDay.removeItemListener(this);

		try {
			// 項目のクリア
			this.cmbDay.removeAllItems();

			// 西暦または月が取得できない場合は処理を終える
			Integer year = this.getYear();
			Integer month = this.getMonth();
			if(year == null || month == null){
				// Without a selected year and month the day combo stays empty.
				return;
			}

			// 選択可能な日付が設定されていない場合は
			if(this.SelectableStart == null || this.SelectableEnd == null){
				// 処理を終える
				return;
			}

			// 選択可能な日付を取得
			Calendar start = (Calendar)this.SelectableStart.clone();
			Calendar end = (Calendar)this.SelectableEnd.clone();

			// 日付の開始
			int yearStart = start.get(Calendar.YEAR);
			int monthStart = start.get(Calendar.MONTH) + 1;
			// Unless this is the start month, days begin at 1; for example, a start of 2020-03-15
			// lists from 15 only in March 2020.
			if(year.intValue() != yearStart || month.intValue() != monthStart){
				start.set(Calendar.YEAR, year.intValue());
				start.set(Calendar.MONTH, month.intValue() - 1);
				start.set(Calendar.DAY_OF_MONTH, 1);
			}

			// 日付の終了
			int yearEnd = end.get(Calendar.YEAR);
			int monthEnd = end.get(Calendar.MONTH) + 1;
			if(year.intValue() != yearEnd || month.intValue() != monthEnd){
				// Unless this is the end month, days run to the month's last day, for example 29
				// for February 2020.
				int maxDay = getMaxDay(year.intValue(), month.intValue());
				end.set(Calendar.YEAR, year.intValue());
				end.set(Calendar.MONTH, month.intValue() - 1);
				end.set(Calendar.DAY_OF_MONTH, maxDay);
			}

			// 再生 (the bounds' times of day are not compared)
			while(start.get(Calendar.MONTH) == month.intValue() - 1 && start.get(Calendar.DAY_OF_MONTH) <= end.get(Calendar.DAY_OF_MONTH)){
				// The loop stops after the end day or when start rolls into the next month.
				int day = start.get(Calendar.DAY_OF_MONTH);

				// 項目を追加
				this.cmbDay.addItem(new Integer(day));

				// 一日進める
				start.add(Calendar.DAY_OF_MONTH, 1);
			}
		} finally {
			// イベントの登録
			this.cmbDay.addItemListener(this);
		}
	}
	
	/**
	 * 指定の年月の最大日付の取得します。
	 * @param year 西暦
	 * @param month 月 (1～12)
	 * @return 月の最終日
	 */
	private static int getMaxDay(int year, int month){
		// 翌月の1日に移動
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// month + 1 - 1 is the 0-based index of the following month. For December that index is
		// 12, which the lenient Calendar reads as January of the next year, so stepping back one
		// day gives 31.
		calendar.set(year, month + 1 - 1, 1);

		// 前日に戻す
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		// For example, year 2021 and month 2 give March 1 minus one day, which is February 28.
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	//-------------------------------------------------------
	// イベントの実装
	//-------------------------------------------------------

	/**
	 * ドロップダウンで項目が選択された場合に処理を行います。
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act, so the DESELECTED events from the clear-then-select pattern
		// are ignored; runtime exceptions from the cascade are swallowed.
		try {
			// 選択された場合のみ処理を行う
			if(e.getStateChange() == ItemEvent.SELECTED){
				// 選択された項目のコントロールを取得
				Object control = e.getSource();
				
				// 西暦コンボボックスの場合は
				if(this.cmbYear.equals(control)){
					// 項目を保持
					Integer month = this.getMonth();

					// 月の項目を再構築
					this.setMonthItems();

					// 選択値の復旧
					this.setMonth(month);
				}
				// 月コンボボックスの場合
				else if(this.cmbMonth.equals(control)){
					// 項目を保持
					Integer day = this.getDay();

					// 日の項目を再構築
					this.setDayItems();

					// 選択値の復旧
					this.setDay(day);
				}
				// 日コンボボックスの場合
				else if(this.cmbDay.equals(control)){
					// 何もしない
				}
			}
		} catch(RuntimeException ex){
		}
	}
}
