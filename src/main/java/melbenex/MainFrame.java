/*
 * Runs a desktop Swing window that downloads CSV data from a networked device over HTTP. start
 * takes an exclusive file lock so only one copy runs, then builds the frame on the event thread.
 * Each download button goes through downloadButtonAction. That method checks the folder, logs in
 * (the login is reused while the same host stays selected), reads system data and the version,
 * checks licences and the device clock, and then hands off either to the old DownloadWorker path
 * or to a DownloadWork run by downloadCSV. The selected host, the folder text, the authentication
 * flag and the button enable states are shared between the event handlers. The settings and
 * history files are written on exit and after each successful download.
 */
package melbenex;

import melbenex.apl.EnergyCsvRecord;
import melbenex.apl.SystemData;
import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.logger.Logout;
import melbenex.newif.ChTrendSelectDialog;
import melbenex.newif.VersionUtil;
import melbenex.newif.download.CSVDownloadWorker;
import melbenex.newif.download.DownloadWork;
import melbenex.newif.download.DownloadWorkAcc;
import melbenex.newif.download.DownloadWorkAccM;
import melbenex.newif.download.DownloadWorkCht30Min;
import melbenex.newif.download.DownloadWorkCht5Min;
import melbenex.newif.download.DownloadWorkEM;
import melbenex.newif.download.DownloadWorkEM30Min;
import melbenex.newif.download.DownloadWorkEM5Min;
import melbenex.newif.download.DownloadWorkEMDay;
import melbenex.newif.download.DownloadWorkEMMonth;
import melbenex.newif.download.DownloadWorkEMYear;
import melbenex.newif.part.ProgressDialog;
import melbenex.part.JComboRestBox;
import melbenex.part.JInputRestField;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * メイン画面.
 *
 */
public class MainFrame extends JFrame implements ActionListener, KeyListener {

	/** for serialization. */
	private static final long serialVersionUID = 1L;

	/** ログファイル名. */
	private static final String LOG_FILE_NAME = "AEcsvdl.log";

	/** ウィンドウサイズ（ウィンドウ横幅）. */
	private static final int WINDOW_WIDTH = 800;

	/** ウィンドウサイズ（ウィンドウ縦幅）. */
	private static final int WINDOW_HEIGHT = 600;

	/** CSV開始日（FromDate）default. */
	private static final String START_DATE_MIN = "19700101";

	/** CSV終了日（ToDate）default. */
	private static final String END_DATE_MAX = "20381231";

	/** 起動フォルダ名. */
	public static final String FOLDER_NAME = "AE";

	/** 積算ダウンロード用ACTION_COMMAND. */
	public static final String ACTION_COMMAND_ACCOUNT = "DOWNLOAD_ACCOUNT";

	/** 瞬時値ダウンロード.用ACTION_COMMAND. */
	public static final String ACTION_COMMAND_POWER = "DOWNLOAD_POWER";

	/** エネルギー管理ダウンロード用ACTION_COMMAND. */
	public static final String ACTION_COMMAND_ENERGY = "DOWNLOAD_ENERGY";

	/** チャートトレンドデータダウンロード用ACTION_COMMAND. */
	private static final String ACTION_COMMAND_CHTREND = "DOWNLOAD_CHTREND";

	/** 終了用ACTION_COMMAND. */
	private static final String ACTION_COMMAND_TERMINATE = "TERMINATE";

	/** 参照用ACTION_COMMAND. */
	private static final String ACTION_COMMAND_REFDIR = "REF_DIRECTORY";

	/** 履歴削除用ACTION_COMMAND. */
	private static final String ACTION_COMMAND_DELHIST = "HISTORY_DELETE";

	/** 積算ダウンロード時の保存先フォルダパス長. */
	private static final int ACCOUNT_PATH_LEN = 90;

	/** 瞬時値ダウンロード時の保存先フォルダパス長. */
	private static final int POWER_PATH_LEN = 93;

	/** エネルギー管理ダウンロード時の保存先フォルダパス長. */
	private static final int ENERGY_PATH_LEN = 112;


	/** 保存先テキスト. */
	private JInputRestField txtFolderName;

	/** IPコンボボックス. */
	private JComboRestBox cmbConnect;

	/** 積算ダウンロードボタン. */
	private JButton btnDownLoadAccount;

	/** 瞬時値ダウンロードボタン. */
	private JButton btnDownLoadPower;

	/** エネルギー管理ダウンロードボタン. */
	private JButton btnDownLoadEnergy;

	/** チャートトレンドボタン. */
	private JButton btnDownLoadChTrend;

	/** 認証されたかどうかを示すフラグ. */
	private boolean authSuccess;

	/** リソース値. */
	private ResourceBundle resource;

	/** FTPDownloaderクラス. */
	public FTPDownloader downloader;

	/** HttpComクラス. */
	public HttpCom httpcom;

	/** 設定ファイル. */
	private SettingsFile setFile;

	/** 履歴ファイル. */
	private HistoryFile histFile;

	/** 認証済みのURL. */
	private String authIpUrl;

	/** FromDate. */
	public static String startDate;

	/** ToDate. */
	public static String endDate;

	/**
	 * 起動種別.
	 *
	 * TYPE_J:チャートトレンドをサポートしている
	 * TYPE_F:チャートトレンドはサポートしていない
	 */
	protected enum RunType {
		/** チャートトレンドをサポートしている. */
		TYPE_J,
		/** チャートトレンドはサポートしていない. */
		TYPE_F
	};

	/** 子サーバの権利状態（配列位置はライセンスを示します）. */
	public boolean[] licensed = new boolean[2];

	/**
	 * メイン.
	 *
	 * @param run_type 起動種別
	 */
	protected static void start(final RunType run_type) {

		// 多重起動を防ぐ
		try {

			// 1. 起動フォルダがあるかチェックする.無ければ作成する.
			String appData = System.getenv("APPDATA");
			// APPDATAフォルダが無い場合は、「ユーザのホームフォルダ」を設定する.
			if (appData == null) {
				// With no APPDATA variable (as on non-Windows systems), the lock file, log and
				// settings folder go under the user's home directory instead.
				appData = System.getProperty("user.home");
			}

			// AEフォルダの作成
			String appDataDir = appData.concat(File.separator + FOLDER_NAME + File.separator);

			// The true argument asks isDirPath to create the folder when it is missing, so the
			// lock file below can be opened inside it.
			CommonFunc.isDirPath(appDataDir, true);

			// 2. 起動フォルダ内にロックファイルがあるかチェック
			final FileOutputStream fos = new FileOutputStream(new File(appDataDir + "csvdllock"));
			final FileChannel fc = fos.getChannel();
			// tryLock returns null when another process already holds the lock on this file, which
			// is how a second running copy is detected.
			final FileLock lock = fc.tryLock();
			if (lock == null) {
				// A second instance exits here quietly, with no message and without creating a
				// window.
				return;
			}

			// リソースの解放処理
			Runtime.getRuntime().addShutdownHook(new Thread(){
				// The hook releases the lock and closes the channel and stream when the JVM shuts
				// down, including the System.exit calls made by the close handlers.
				public void run() {
					try {

						if ((lock != null) && (lock.isValid())) {
							lock.release();
						}
						fc.close();
						fos.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {

			// Any failure while preparing the lock also stops start-up, so the frame is only built
			// once the lock is held.
			e.printStackTrace();
			return;
		}

		// The frame is constructed on the Swing event dispatch thread, as Swing requires for
		// creating and changing components.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				new MainFrame(run_type);
			}
		});
	}

	/**
	 * 初期化.
	 *
	 * @param type 起動種別
	 */
	private MainFrame(RunType type) {

		//Windowsの場合はWindowsクラシックのLookAndFeelを設定する.
		if (isWindows()) {
			try {
				// The look and feel is set before any component is created, and
				// updateComponentTreeUI reapplies it to the frame itself.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
				SwingUtilities.updateComponentTreeUI(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// ウィンドウアイコン画像の設定
		try {
			// A missing icon resource makes ImageIcon fail; the catch only logs the trace, and the
			// window opens without an icon.
			URL url = getClass().getClassLoader().getResource("melbenex/resource/favicon.png");
			setIconImage((new ImageIcon(url)).getImage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		//ロガーのセットアップ.
		String appData = System.getenv("APPDATA");
		//APPDATAフォルダが無い場合は、「ユーザのホームフォルダ」を設定する.
		if (appData == null) {
			// Same APPDATA fallback as in start, so the log file ends up in the folder that holds
			// the lock file.
			appData = System.getProperty("user.home");
		}
		//AEフォルダのパス
		String appDataDir = appData.concat(File.separator + FOLDER_NAME + File.separator);
		//ログファイル
		Logout.setLogger(appDataDir + LOG_FILE_NAME, true);
		// The logger is configured first, so every step after this can write to the log file.
		Logout.info("Started the CSV download tool.");

		//リソース値を読込む.
		Locale resourceLocale = getResourceLocale();

		// The dialog helper gets its locale before any message box can be shown, and the bundle
		// below is looked up with the same locale.
		MsgDlg.setRespurce(resourceLocale);

		resource = ResourceBundle.getBundle("resource.MainFrame", resourceLocale);

		// フォントの設定
		try {
			// The font name and size come from the resource bundle. Putting them into the
			// look-and-feel defaults before showMainWindow makes every label, button, combo box,
			// text field and message box created later use them.
			Font font = new Font(resource.getString("Resource_FontName"), Font.PLAIN, resource.getInt("Resource_FontSize_Small"));

			UIManager.getLookAndFeelDefaults().put("Frame.font", font);
			UIManager.getLookAndFeelDefaults().put("Label.font", font);
			UIManager.getLookAndFeelDefaults().put("Button.font", font);
			UIManager.getLookAndFeelDefaults().put("ComboBox.font", font);
			UIManager.getLookAndFeelDefaults().put("TextField.font", font);
			UIManager.getLookAndFeelDefaults().put("OptionPane.font", font);
			UIManager.getLookAndFeelDefaults().put("OptionPane.buttonFont", font);

		} catch (Exception e) {

			e.printStackTrace();
		}
		//設定・履歴読み出し＆セット.
		setFile = new SettingsFile();
		// Settings must be loaded before the temporary-folder cleanup and before showMainWindow,
		// because both read the saved download path.
		setFile.loadSettings();

		// The history entries loaded here fill the connection combo box in showMainWindow.
		histFile = new HistoryFile();
		histFile.loadSettings();

		// The session starts unauthenticated, so the first download always opens the login dialog.
		authSuccess = false;

		// Both clients are created once and reused; downloadButtonAction points them at the
		// selected host before each download.
		downloader = new FTPDownloader();
		httpcom = new HttpCom();

		//一時ファイルが残ってたら削除.
		String downloadPath = setFile.getDownloadPath();
		if (downloadPath != null && downloadPath.length() != 0) {
			// Leftover temporary files from an earlier run are removed only when a download path
			// has been saved; with no saved path there is nothing to clean.
			DownloadWork.cleanTmpDir(downloadPath);
		}

		//表示.
		showMainWindow(type);
	}

	/**
	 * リソース用のLocaleを取得.
	 *
	 * @return Locale
	 */
	private static Locale getResourceLocale() {

		// システムプロパティから言語と国を取得
		String language = System.getProperty("user.language");
		// The locale is built from the JVM's language and country properties, so it follows the OS
		// settings unless they are overridden on the command line.
		String country = System.getProperty("user.country");

		return new Locale(language, country);
	}

	/**
	 * 画面表示.
	 *
	 * @param type 起動種別
	 */
	private void showMainWindow(RunType type) {

		// コンポーネントのY位置.
		int y = 0;

		//フレームの設定
		Font font = new Font(resource.getString("Resource_FontName"), Font.BOLD, resource.getInt("Resource_FontSize_Small"));

		// A light grey is used as the background of the section heading labels.
		Color color = new Color(200, 200, 200);

		getContentPane().setBackground(Color.white);

		// The resource string is a MessageFormat pattern; the display version fills its first
		// placeholder.
		setTitle(new MessageFormat(resource.getString("Resource_TitleVer")).format(new Object[] { VersionUtil.getDispVersion() }));
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		setResizable(false);
		setLocationRelativeTo(null);
		// The close button does nothing by default, so the listener below can save settings before
		// exiting, just as the Terminate button does.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveSettings();
				Logout.info("Exit the CSV download tool.");
				System.exit(0);
			}
		});


		//========================
		//アプリケーションタイトル
		//========================
		//タイトルのパネル
		JPanel pnlTitle = new JPanel();
		// All components use absolute bounds because the layout is set to null. The running y
		// value is the top of the next row, and each section adds its own height plus a gap.
		pnlTitle.setBounds(0, 0, WINDOW_WIDTH, 50);
		pnlTitle.setBackground(Color.black);

		//タイトル
		JLabel lblTitle = new JLabel(resource.getString("Resource_Title"));
		lblTitle.setBounds(30, 10, 600, 30);
		lblTitle.setFont(new Font(resource.getString("Resource_FontName"), Font.BOLD, resource.getInt("Resource_FontSize_Large")));
		//タイトル文字の色を設定
		float hsb[] = new float[3];
		// The RGB value is converted to HSB and back to get the title text colour.
		Color.RGBtoHSB(170, 191, 255, hsb);
		lblTitle.setForeground(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));

		//セット
		pnlTitle.add(lblTitle);
		// The title panel also uses a null layout, so the label keeps the bounds set above.
		pnlTitle.setLayout(null);
		add(pnlTitle);

		//50のパネル＋余白.
		y += 70;

		//========================
		//接続先
		//========================
		//ラベル
		JLabel lblConnect = new JLabel(resource.getString("Resource_ConnectFor"));
		lblConnect.setBounds(30, y, 700, 25);
		lblConnect.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lblConnect.setBackground(color);
		lblConnect.setOpaque(true);
		lblConnect.setFont(font);
		add(lblConnect);
		y += 30;

		//コンボボックス本体.
		cmbConnect = new JComboRestBox(null, 255);
		// The combo box is editable, so the user can type a host that is not in the history. The
		// second constructor argument appears to cap the input length.
		cmbConnect.setBounds(60, y, 500, 22);
		cmbConnect.setEditable(true);
		// This listener is registered before any items are added, so the addItem and
		// setSelectedIndex calls below already fire comboBoxChanged events. This happens before
		// the download buttons exist, which is why actionPerformed guards against null buttons.
		cmbConnect.addActionListener(this);
		// The key listener lets typing in the combo box re-enable the download buttons through
		// keyTyped.
		cmbConnect.addKeyListener(this);
		add(cmbConnect);

		//「履歴削除」ボタン.
		JButton btnDelHist = new JButton(resource.getString("Resource_BtnDelHist"));
		btnDelHist.setBounds(570, y, 150, 22);
		btnDelHist.setActionCommand(ACTION_COMMAND_DELHIST);
		btnDelHist.addActionListener(this);
		add(btnDelHist);

		// History entries are added in file order, so index 0 is the entry that saveSettings later
		// stores as the host.
		for (int i = 0 ; i < histFile.getHistoryCnt() ; i++) {
			cmbConnect.addItem(histFile.getHistStr().get(i));
		}

		if (cmbConnect.getItemCount() > 0) {
			cmbConnect.setSelectedIndex(0);
		} else {
			// With no history, the editable field is pre-filled with this fixed default entry; the
			// same value is used after the history is deleted and in saveSettings.
			cmbConnect.setSelectedItem("192.168.1.1");	// デフォルトのipアドレスを設定する.
		}

		y += 50;

		//========================
		//保存先フォルダ
		//========================
		//ラベル
		JLabel lblDownPath = new JLabel(resource.getString("Resource_DownPath"));
		lblDownPath.setBounds(30, y, 700, 25);
		lblDownPath.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lblDownPath.setBackground(color);
		lblDownPath.setOpaque(true);
		lblDownPath.setFont(font);
		add(lblDownPath);
		y += 30;

		//本体
		String strFolder = null;
		// The saved path is used when present. Otherwise a default folder is built and created, so
		// the field never starts with a folder that does not exist, unless creation fails.
		if ((setFile.getDownloadPath() != null) && (setFile.getDownloadPath().length() != 0)) {
			strFolder = setFile.getDownloadPath();
		} else {
			// On Windows the default is the user's home plus Documents and AE; elsewhere it is the
			// home folder plus AE. It is an empty string if reading the system property throws.
			strFolder = getDefaultDownloadFolder();

			//ディレクトリがない場合は作成する.
			CommonFunc.isDirPath(strFolder, true);
		}

		// One trailing separator is removed. For example, "C:\data\" becomes "C:\data", which
		// keeps the length used by chkDownPathLen consistent.
		if (strFolder.length() > 0 && strFolder.endsWith(File.separator)) {
			strFolder = strFolder.substring(0, strFolder.length() - 1);
		}

		// The folder field takes free text; the folder is only checked for existence when a
		// download starts and when settings are saved.
		txtFolderName = new JInputRestField(null, 255);
		txtFolderName.setBounds(60, y, 550, 22);
		txtFolderName.setText(strFolder);
		add(txtFolderName);

		//「参照」ボタン.
		JButton btnReference = new JButton(resource.getString("Resource_Reference"));
		btnReference.setMargin(new Insets(1, 1, 1, 1));
		btnReference.setBounds(610, y, 110, 22);
		btnReference.setActionCommand(ACTION_COMMAND_REFDIR);
		btnReference.addActionListener(this);
		add(btnReference);

		//========================
		//次をクリックして、ダウンロードを開始してください。
		//========================
		y += 50;

		//ラベル
		JLabel lblDownLabel = new JLabel(resource.getString("Resource_DownLabel"));
		lblDownLabel.setBounds(30, y, 700, 25);
		lblDownLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lblDownLabel.setBackground(color);
		lblDownLabel.setOpaque(true);
		lblDownLabel.setFont(font);
		add(lblDownLabel);

		//================================
		//「積算ダウンロード」「瞬時値ダウンロード」ボタン
		//================================
		y += 40;

		//「積算ダウンロード」ボタン
		btnDownLoadAccount = new JButton(resource.getString("Resource_BtnAccount"));
		btnDownLoadAccount.setBounds(60, y, 300, 30);
		btnDownLoadAccount.setActionCommand(ACTION_COMMAND_ACCOUNT);
		btnDownLoadAccount.addActionListener(this);
		add(btnDownLoadAccount);

		//「瞬時値ダウンロード」ボタン
		btnDownLoadPower = new JButton(resource.getString("Resource_BtnPower"));
		btnDownLoadPower.setBounds(400, y, 300, 30);
		btnDownLoadPower.setActionCommand(ACTION_COMMAND_POWER);
		btnDownLoadPower.addActionListener(this);
		add(btnDownLoadPower);

		//================================
		//「エネルギー管理ダウンロード」「チャートトレンドダウンロード」ボタン
		//================================
		y += 50;

		//「エネルギー管理ダウンロード」ボタン
		btnDownLoadEnergy = new JButton(resource.getString("Resource_BtnEnergy"));
		btnDownLoadEnergy.setBounds(60, y, 300, 30);
		btnDownLoadEnergy.setActionCommand(ACTION_COMMAND_ENERGY);
		btnDownLoadEnergy.addActionListener(this);
		add(btnDownLoadEnergy);

		//「チャートトレンドダウンロード」ボタン
		btnDownLoadChTrend = new JButton(resource.getString("Resource_BtnChTrend"));
		btnDownLoadChTrend.setBounds(400, y, 300, 30);
		btnDownLoadChTrend.setActionCommand(ACTION_COMMAND_CHTREND);
		btnDownLoadChTrend.addActionListener(this);
		add(btnDownLoadChTrend);

		// The chart trend button is shown only for TYPE_J. It is still created for TYPE_F, so the
		// enable and disable calls on it never meet a null.
		if (RunType.TYPE_J == type) {
			btnDownLoadChTrend.setVisible(true);

		} else {
			btnDownLoadChTrend.setVisible(false);
		}

		//========================
		//終了ボタン.
		//========================
		y += 150;

		//線.
		JLabel lblLine = new JLabel();
		lblLine.setOpaque(true);
		lblLine.setBounds(10, y, 780, 1);
		lblLine.setBackground(Color.black);
		add(lblLine);

		y += 20;

		//ボタン.
		JButton btnClose = new JButton(resource.getString("Resource_BtnClose"));
		btnClose.setBounds(530, y, 240, 30);
		btnClose.setActionCommand(ACTION_COMMAND_TERMINATE);
		btnClose.addActionListener(this);
		add(btnClose);

		//========================
		//下パネル
		//========================
		JPanel pnlFooter = new JPanel();
		// The footer is placed at the bottom of the frame using the fixed window height.
		pnlFooter.setBounds(0, WINDOW_HEIGHT - 50, WINDOW_WIDTH, 50);
		pnlFooter.setBackground(Color.black);
		add(pnlFooter);

		// The null layout is set after all components are added, and setVisible comes last, so the
		// window appears fully built.
		setLayout(null);
		setVisible(true);
	}

	/**
	 * デフォルトの保存先フォルダを取得する.
	 *
	 * @return 保存先フォルダパス
	 */
	private static String getDefaultDownloadFolder() {
		try {
			String userHome = System.getProperty("user.home");

			StringBuilder sb = new StringBuilder();
			sb.append(userHome);
			sb.append(File.separator);

			if (isWindows()) {
				sb.append("Documents");
				sb.append(File.separator);
			}

			sb.append(FOLDER_NAME);

			return sb.toString();

		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * OSがWindowsであるかを判定.
	 *
	 * @return OSがWindowsの場合 true
	 */
	private static boolean isWindows() {
		try {
			return System.getProperty("os.name").contains("Windows");
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * ボタンイベント.
	 *
	 * @param evt イベント情報
	 */
	public void actionPerformed(ActionEvent evt) {

		// 閉じる
		if (evt.getActionCommand() == ACTION_COMMAND_TERMINATE) {

			// Settings are saved before exiting, in the same order as the window close handler.
			saveSettings();

			Logout.info("Exit the CSV download tool.");
			System.exit(0);

		// 参照ボタン
		} else if (evt.getActionCommand() == ACTION_COMMAND_REFDIR) {
			//保存先ダイアログ.
			String strFolder = CommonFunc.showDirChooser(this,
						resource.getString("Resource_SelectDir"), txtFolderName.getText());

			// The chooser result replaces the field only when it is non-empty, so cancelling the
			// chooser keeps the current folder.
			if (strFolder.length() > 0) {
				txtFolderName.setText(strFolder);
			}

		// 「履歴削除」ボタン.
		} else if (evt.getActionCommand() == ACTION_COMMAND_DELHIST) {
			// Zero is taken as the Yes answer; any other answer leaves the history untouched.
			if (MsgDlg.showYesNoMsg(this, "Resource_MsgDlg_DeleteHistory") == 0) {

				// ファイルから履歴を削除し、コンボボックスも消す.
				histFile.deleteHistory();
				// removeAllItems fires comboBoxChanged, which re-enables the download buttons.
				cmbConnect.removeAllItems();

				//削除後は認証状態をリセットする.
				authSuccess = false;
				// Clearing the history also forces a fresh login, because authSuccess is reset
				// even when the same host is entered again.
				cmbConnect.setSelectedItem("192.168.1.1");	// デフォルトのipアドレスを設定する.
			}

		// ダウンロード
		} else if ((evt.getActionCommand() == ACTION_COMMAND_ACCOUNT)
			|| (evt.getActionCommand() == ACTION_COMMAND_POWER)
			|| (evt.getActionCommand() == ACTION_COMMAND_ENERGY)
			|| (evt.getActionCommand() == ACTION_COMMAND_CHTREND)) {

			// All four download commands share one path; the command string picks the checks and
			// the downloader used further on.
			downloadButtonAction(evt);

		// コンボボックスの変更イベント.
		} else if (evt.getActionCommand().equals("comboBoxChanged")) {

			// A selection change re-enables buttons that a licence check on an earlier host
			// disabled. The null guard covers events fired while showMainWindow fills the combo
			// box before the buttons are built.
			if (btnDownLoadAccount != null && btnDownLoadPower != null) {

				setAccountBtnStatus(true);
				setEnergyBtnStatus(true);
			}

			// チャートトレンドボタンのステータスを変更.
			setChTrendBtnStatus(true);
		}

	}

	/**
	 * ボタン押下アクション.
	 *
	 * @param evt イベント
	 */
	private void downloadButtonAction(ActionEvent evt) {

		// Steps run in a fixed order: input checks, login, system data, version and licence,
		// server clock, the optional energy dialog, the download, then the history update. Each
		// failed step shows its own message and returns false, leaving the download undone.
		String actionCommand = evt.getActionCommand();

		//CSVダウンロード前の事前チェック.
		if (!chkInputData(actionCommand)) {
			// Folder and path-length errors are shown before any network access or login prompt.
			return;
		}

		// Both HTTP clients get the same base URL built from the selected entry. chkInputData has
		// already replaced a null selection with an empty string, so toString cannot fail here.
		httpcom.setComInitURL("http://" + cmbConnect.getSelectedItem().toString());
		downloader.setConDataURL("http://" + cmbConnect.getSelectedItem().toString());

		//ログイン.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The wait cursor covers only the login, which may make a network call on the event
		// thread.
		boolean auth = chkLogin();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (!auth) {
			return;
		}

		//システム情報を取得.
		String[] systemData = httpcom.getSystemData();
		// A null system data result means the request failed; nothing else is attempted.
		if (systemData == null) {
			Logout.err("Failed to get the system data.");
			MsgDlg.showWarningMsg(this, "Resource_MsgDlg_SystemDataErr");
			return;
		}

		// Fields are read from fixed positions in the system data array. Positions 1 and 9 are not
		// used by this method.
		String deviceID = systemData[0];
		String model = systemData[2];
		String tempUnit = systemData[3];
		String decimalPoint = systemData[4];
		String csvSeparator = systemData[5];
		String dateFormat = systemData[6];
		String timeFormat = systemData[7];
		String iuVersion = systemData[8];
		String pressUnit = systemData[10];


		// バージョン確認.
		Integer version = VersionUtil.checkVersion(iuVersion);

		// AEシリーズであること
		// バージョンが取得できていること
		// このバージョンというのはクライアント接続先のサーバのバージョン.
		if (!SystemData.isAE(model) || (version == null)) {
			// An unsupported model or an unreadable device version is logged with both the tool
			// version and the device version, then the download stops.
			Logout.err("Version Error:model[" + model + "], CSV tool version["
						+ VersionUtil.getDispVersion() + "], version on the system data[" + iuVersion + "].");
			MsgDlg.showWarningMsg(this, "Resource_MsgDlg_VersionErr");
			return;
		}

		//旧ロジックのバージョンとライセンスチェックは別に行う.
		if ((VersionUtil.VERSION_100 != version) && (VersionUtil.VERSION_200 != version)) {

			// ライセンスチェック.
			checkLicense(version);

			//ボタンのライセンスチェック.
			if (!isEnableDownloadButton(actionCommand)) {
				// checkLicense has just set each button's enabled state from the device's
				// licences, so reading the button state back tells whether the chosen download is
				// allowed.
				return;
			}

		} else {		// 旧ロジック.

			// チャートトレンドは対応していないのでボタン無効化.
			setChTrendBtnStatus(false);

			// ライセンスチェック.
			if (!checkLicenseOld(actionCommand)) {
				// Old versions do not support chart trend, so the button is disabled first, and
				// only the account, power or energy licence is checked.
				return;
			}
		}

		//現在時刻（サーバー）をチェック.
		//現在時刻（サーバー）が23:50～23:59の場合は、エラーとする.
		//現在時刻（サーバー）が00:00～00:20:00の場合は、エラーとする.
		Calendar calendar = httpcom.chkClock();

		// The device's own clock is used, not the local one, to decide whether downloads are
		// allowed right now.
		if (calendar == null) {
			Logout.err("Failed to get the nowtime data.");
			MsgDlg.showWarningMsg(this, "Resource_MsgDlg_ClockGetErr");
			return;
		}
		// Downloads are refused from 23:50:00 through 23:59:59 and from 00:00:00 through 00:20:00.
		// For example, 00:20:00 is rejected while 00:20:01 passes, because minute 20 only fails
		// when the second is 0.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		if ((hour == 23) && (50 <= min) && (min <= 59)) {

			Logout.err("Time Error:The time is [" + hour + ":" + min + ":" + sec + "].");
			// The time format from the system data chooses between the message for a 12-hour clock
			// and the one for a 24-hour clock.
			if ("12".equals(timeFormat)) {
				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_ClockErrAP");
			} else {
				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_ClockErr");
			}
			return;
		} else if ((hour == 0) && ((0 <= min) && (min <= 19) || ((min == 20) && (sec == 0)))) {

			// Second branch of the same time window: any minute from 0 to 19 after midnight, or
			// exactly 00:20:00.
			Logout.err("Time Error:The time is [" + hour + ":" + min + ":" + sec + "].");
			if ("12".equals(timeFormat)) {
				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_ClockErrAP");
			} else {
				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_ClockErr");
			}
			return;
		}

		// Defaults used when no energy range is chosen. Counts sizes the wait dialog on the old
		// path, and -1 marks that no refine value was set.
		int counts = 250;
		int refineType = -1;
		EnergyCsvRecord[] ecRecs = null;
		int refineStartYear = -1;
		int refineStartMonth = -1;
		int refineStartDay = -1;
		int refineEndYear = -1;
		int refineEndMonth = -1;
		int refineEndDay = -1;

		// エネルギーダウンロードのみ対応.
		if (ACTION_COMMAND_ENERGY.equals(actionCommand)) {

			// Calendar.MONTH is zero-based, so one is added. For example, a device date in March
			// gives month 3 for the energy dialog.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);

			EnergyDlg edlg = new EnergyDlg(this, dateFormat, year, month, day);

			try {

				edlg.setVisible(true);

				// If the dialog was closed without its action button, the download is abandoned;
				// the finally block still disposes of the dialog.
				if (!edlg.isDoingBtn()) {
					return;
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// 変数を受け取る.
				refineType = edlg.getRefineType();
				// These are the static startDate and endDate fields. getEnergyManagerData
				// overwrites them with the full default range for the month and year types.
				startDate = edlg.getStartDate();
				endDate = edlg.getEndDate();
				refineStartYear = edlg.getRefineStartYear();
				refineStartMonth = edlg.getRefineStartMonth();
				refineStartDay = edlg.getRefineStartDay();
				refineEndYear = edlg.getRefineEndYear();
				refineEndMonth = edlg.getRefineEndMonth();
				refineEndDay = edlg.getRefineEndDay();

				// エネルギー管理データ取得
				ecRecs = getEnergyManagerData(refineType, startDate, endDate);

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				// A null result has already been reported by getEnergyManagerData. Otherwise the
				// number of records becomes the progress count for the old download path.
				if (null == ecRecs) {
					return;
				}

				//数を再設定.
				counts = ecRecs.length;

			} finally {
				// Disposing in finally frees the dialog on every exit from this block, including
				// the early returns.
				edlg.dispose();
			}
		}

		//CSVダウンロード.
		boolean dlFinished = false;
		// Only VERSION_100 uses the old worker. VERSION_200 takes the old licence check above but
		// downloads through the newer DownloadWork classes.
		if (VersionUtil.VERSION_100 == version) {

			dlFinished = downloadCSVOld(evt, systemData, refineType, ecRecs, counts);

		} else {

			String stIPAddr = cmbConnect.getSelectedItem().toString();
			String dlPath = txtFolderName.getText();

			// 積算.
			if (ACTION_COMMAND_ACCOUNT.equals(actionCommand)) {

				dlFinished = downloadCSVAcc(stIPAddr, dlPath, deviceID, dateFormat, csvSeparator);

			// 瞬時値.
			} else if (ACTION_COMMAND_POWER.equals(actionCommand)) {

				dlFinished = downloadCSVAccM(stIPAddr, dlPath, deviceID, dateFormat, decimalPoint, csvSeparator);

			// エネルギー.
			} else if (ACTION_COMMAND_ENERGY.equals(actionCommand)) {
				// Instrument and self-measurement data are fetched only for the 5-minute (0) and
				// 30-minute (1) types; for the other types both stay null.
				HashMap<String, String>[] measureDatas = null;
				HashMap<String, String> measureSelfData = null;

				// (0)5分間隔,(1)30分間隔の場合のみ、計器情報取得及びセルフ計測を記載.
				if ((0 == refineType) || (1 == refineType)) {

					// dev_info(計器情報)の取得
					measureDatas = httpcom.getMeasureDataA();
					// A failure in either fetch is shown as a general download failure.
					if (measureDatas == null) {

						Logout.err("Failed to get measure data.");
						MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DLFail");
						return;
					}

					measureSelfData = httpcom.getMeasureSelfData();
					if (measureSelfData == null) {

						Logout.err("Failed to get measure self data.");
						MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DLFail");
						return;
					}
				}

				dlFinished = downloadCSVEm(stIPAddr, dlPath, model, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator, refineType, refineStartYear, refineStartMonth, refineStartDay, refineEndYear, refineEndMonth, refineEndDay, ecRecs, measureDatas, measureSelfData);

			// チャートトレンド
			} else if (ACTION_COMMAND_CHTREND.equals(actionCommand)) {

				dlFinished = downloadCSVCht(stIPAddr, dlPath, calendar, deviceID, tempUnit, pressUnit, dateFormat, decimalPoint, csvSeparator);
			}
		}

		// The history is only updated after a completed download, so failed or cancelled attempts
		// never become history entries.
		if (dlFinished) {
			saveHistory();

			//コンボボックスに履歴を追加.
			//一度クリアしてファイルから再読込。
			cmbConnect.removeActionListener(this);
			// The action listener is removed while the combo box is reloaded, so the resulting
			// comboBoxChanged events do not re-enable buttons that the licence check just set.
			cmbConnect.removeAllItems();
			for (int i = 0 ; i < histFile.getHistoryCnt() ; i++) {
				cmbConnect.addItem(histFile.getHistStr().get(i));
			}
			cmbConnect.addActionListener(this);
		}
	}

	/**
	 * 旧ダウンロードロジック.
	 *
	 * @param evt イベント
	 * @param systemData システム情報
	 * @param refineType エネルギー時の取得期間タイプ
	 * @param ecRecs EnergyCsvRecord
	 * @param counts カウント
	 * @return ダウンロードが完了している場合 true
	 */
	private boolean downloadCSVOld(ActionEvent evt, String[] systemData, int refineType, EnergyCsvRecord[] ecRecs, int counts) {

		//ダウンロード開始.
		Logout.info("Start the download[" + evt.getActionCommand() + "]");

		long lStartTime = System.currentTimeMillis();

		WaitDlg wDlg = new WaitDlg(this, counts, true);

		// The worker gets the wait dialog so it can report progress and close it; execute starts
		// the work in the background before the dialog is shown.
		DownloadWorker downloadWorker = new DownloadWorker(this, wDlg
					, txtFolderName.getText(), systemData, evt.getActionCommand(), ecRecs, refineType);

		downloadWorker.execute();

		// ダウンロード中はウェイトダイアログを表示する.
		wDlg.setVisible(true);

		long lEndTime = System.currentTimeMillis();

		Logout.debug("[" + evt.getActionCommand() + "] end [time(ms)=" + (lEndTime - lStartTime) + "]");

		//ユーザーからのキャンセルが発生した時は、処理が正常に完了していない.
		if (wDlg.isCancel) {
			// After a cancel, the background worker is told to stop, and false is returned even if
			// some files were already written.
			downloadWorker.setCancel();	// 別スレッドを止めるための処理.

			return false;

		}
		if (downloadWorker.resFlg) {
			Logout.info("Finish the download.");
			MsgDlg.showInfoMsg(this, "Resource_MsgDlg_DLComplete");
		}

		// resFlg holds the worker's success result and is returned whether or not the completion
		// message was shown.
		return downloadWorker.resFlg;
	}

	/**
	 * 積算のダウンロードを行う.
	 *
	 * @param ip IPアドレス
	 * @param folderPath 保存先フォルダ
	 * @param deviceID デバイスID
	 * @param dateFormat 日付フォーマット
	 * @param csvSeparator セパレータ
	 * @return ダウンロードが完了した場合 true
	 */
	private boolean downloadCSVAcc(String ip, String folderPath, String deviceID, String dateFormat, String csvSeparator) {

		// Account downloads need only the connection, folder and format settings; the factory
		// builds the work, and downloadCSV runs it.
		DownloadWork dlWork = DownloadWorkAcc.makeCSVDownloadWork(
				ip, folderPath, deviceID, dateFormat, csvSeparator);

		return downloadCSV(dlWork);
	}

	/**
	 * 瞬時値のダウンロードを行う.
	 *
	 * @param ip IPアドレス
	 * @param folderPath 保存先フォルダ
	 * @param deviceID デバイスID
	 * @param dateFormat 日付フォーマット
	 * @param decimalPoint 小数点
	 * @param csvSeparator セパレータ
	 * @return ダウンロードが完了した場合 true
	 */
	private boolean downloadCSVAccM(String ip, String folderPath, String deviceID, String dateFormat, String decimalPoint, String csvSeparator) {

		// Same as the account download, plus the decimal point setting that the power CSV uses.
		DownloadWork dlWork = DownloadWorkAccM.makeCSVDownloadWork(
				ip, folderPath, deviceID, dateFormat, decimalPoint, csvSeparator);

		return downloadCSV(dlWork);
	}

	/**
	 * エネルギー管理のダウンロードを行う.
	 *
	 * @param ip IPアドレス
	 * @param folderPath 保存先フォルダ
	 * @param model モデル
	 * @param deviceID デバイスID
	 * @param version バージョン
	 * @param tempUnit 温度単位
	 * @param dateFormat 日付フォーマット
	 * @param decimalPoint 小数点
	 * @param csvSeparator セパレータ
	 * @param refineType CSV期間区分
	 * @param refineStartYear 開始年単位
	 * @param refineStartMonth 開始月単位
	 * @param refineStartDay 開始日単位
	 * @param refineEndYear 終了年単位
	 * @param refineEndMonth 終了月単位
	 * @param refineEndDay 終了日単位
	 * @param ecRecs エネルギー情報レコード
	 * @param measureDatas 計器情報
	 * @param measureSelfData 自己計量設定
	 * @return ダウンロード完了した場合 true
	 */
	private boolean downloadCSVEm(String ip, String folderPath, String model, String deviceID, int version, String tempUnit, String dateFormat, String decimalPoint, String csvSeparator, int refineType, int refineStartYear, int refineStartMonth, int refineStartDay, int refineEndYear, int refineEndMonth, int refineEndDay, EnergyCsvRecord[] ecRecs, HashMap<String, String>[] measureDatas, HashMap<String, String> measureSelfData) {

		// refineType chooses the builder: 0 is 5-minute, 1 is 30-minute, 2 is daily, 3 is monthly,
		// 4 is yearly. Any other value leaves dlWork null, and false is returned.
		DownloadWorkEM dlWork = null;

		if (0 == refineType) {

			dlWork = DownloadWorkEM5Min.makeCSVDownloadWork(ip, folderPath,
					model, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator,
					refineStartYear, refineStartMonth, refineStartDay,
					refineEndYear, refineEndMonth, refineEndDay, ecRecs,
					measureDatas, measureSelfData);

		} else if (1 == refineType) {

			dlWork = DownloadWorkEM30Min.makeCSVDownloadWork(ip, folderPath,
					model, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator,
					refineStartYear, refineStartMonth, refineStartDay,
					refineEndYear, refineEndMonth, refineEndDay, ecRecs,
					measureDatas, measureSelfData);

		} else if (2 == refineType) {

			dlWork = DownloadWorkEMDay.makeCSVDownloadWork(ip, folderPath,
					model, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator,
					refineStartYear, refineStartMonth, refineStartDay,
					refineEndYear, refineEndMonth, refineEndDay, ecRecs);

		} else if (3 == refineType) {

			// The monthly and yearly builders take only ecRecs[0], the single record that
			// getEnergyManagerData creates for these types. Only the 5-minute and 30-minute
			// builders take the measure data.
			dlWork = DownloadWorkEMMonth.makeCSVDownloadWork(ip, folderPath,
					model, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator, ecRecs[0]);

		} else if (4 == refineType) {

			// The yearly builder does not take the model argument, unlike the other energy
			// builders.
			dlWork = DownloadWorkEMYear.makeCSVDownloadWork(ip, folderPath, deviceID, version, tempUnit, dateFormat, decimalPoint, csvSeparator, ecRecs[0]);
		}

		if (dlWork != null) {

			return downloadCSV(dlWork);
		}

		return false;
	}

	/**
	 * チャートトレンドのダウンロードを行う.
	 *
	 * @param ip IPアドレス
	 * @param folderPath 保存先フォルダ
	 * @param cal 現在日時
	 * @param deviceID デバイスID
	 * @param tempUnit 温度単位
	 * @param pressUnit 圧力単位
	 * @param dateFormat 日付フォーマット
	 * @param decimalPoint 小数点
	 * @param csvSeparator セパレータ
	 * @return ダウンロードが完了した場合 true
	 */
	private boolean downloadCSVCht(String ip, String folderPath, Calendar cal, String deviceID, String tempUnit, String pressUnit, String dateFormat, String decimalPoint, String csvSeparator) {

		// The dialog starts from the device's current date and uses the device's date format.
		ChTrendSelectDialog dlg = new ChTrendSelectDialog(this, cal, dateFormat);

		ChTrendSelectDialog.CH_TREND_CATEGORY category = null;
		Calendar s = null;
		Calendar e = null;

		try {
			dlg.setVisible(true);

			if (!dlg.isSelected()) {
				// Closing the dialog without a selection ends the download with no message.
				return false;
			}

			// 取得.
			category = dlg.getCategory();
			s = dlg.getStart();
			e = dlg.getEnd();

		} finally {
			dlg.dispose();
		}

		// チェック.
		if ((category == null) || (s == null) || (e == null)) {

			// A missing category or date stops the download silently rather than building work
			// with null values.
			return false;
		}

		// Calendar months are zero-based, so one is added to each month passed on. Only the
		// 30-minute builder also takes the pressure unit.
		DownloadWork dlWork = null;
		switch (category) {
		case CHT_5MIN :
			dlWork = DownloadWorkCht5Min.makeCSVDownloadWork(ip, folderPath, deviceID, tempUnit, dateFormat, decimalPoint, csvSeparator, 
					s.get(Calendar.YEAR), s.get(Calendar.MONTH) + 1, s.get(Calendar.DATE), 
					e.get(Calendar.YEAR), e.get(Calendar.MONTH) + 1, e.get(Calendar.DATE));
			break;

		case CHT_30MIN:
			dlWork = DownloadWorkCht30Min.makeCSVDownloadWork(ip, folderPath, deviceID, tempUnit, pressUnit, dateFormat, decimalPoint, csvSeparator, 
					s.get(Calendar.YEAR), s.get(Calendar.MONTH) + 1, s.get(Calendar.DATE), 
					e.get(Calendar.YEAR), e.get(Calendar.MONTH) + 1, e.get(Calendar.DATE));
			break;

		default:
			// An unknown category leaves dlWork null, and the method returns false.
			break;
		}

		if (dlWork != null) {

			return downloadCSV(dlWork);
		}

		return false;
	}

	/**
	 * ダウンロードを行う.
	 *
	 * @param dlWork DownloadWork
	 * @return ダウンロードが完了した場合 true
	 */
	private boolean downloadCSV(DownloadWork dlWork) {

		// The progress dialog holds the worker so its cancel button can cancel it.
		CSVDownloadWorker worker = new CSVDownloadWorker(dlWork);
		ProgressDialog dlg = new ProgressDialog(this, worker);

		String strMessage = resource.getString("Resource_ProgressMsg");
		String strButton  = resource.getString("Resource_ProgressCancel");
		dlg.setLabelMessageText(strMessage);
		dlg.setButtonCancelText(strButton);

		try {
			// The worker is started before the dialog is shown, and setVisible is expected to
			// return once the work has finished or been cancelled.
			worker.execute();
			dlg.setVisible(true);

			// get() is only called when the worker was not cancelled, because Future.get on a
			// cancelled task throws a CancellationException.
			if (!worker.isCancelled()) {

				// Of the three results, only DONE returns true; NO_DATA and ERROR each show their
				// own warning and fall through to false.
				DownloadWork.RESULT result = worker.get();

				//結果表示.
				if (DownloadWork.RESULT.DONE == result) {
					Logout.info("Finish the download.");
					MsgDlg.showInfoMsg(this, "Resource_MsgDlg_DLComplete");

					return true;

				} else if (DownloadWork.RESULT.NO_DATA == result) {
					Logout.err("File does not exist in the target folder.");
					MsgDlg.showWarningMsg(this, "Resource_MsgDlg_NoFile");

				} else if (DownloadWork.RESULT.ERROR == result) {

					//ログ
					Logout.err("Failed to download data.");

					// The worker's detail message, if any, is logged after the general failure
					// line.
					String message = worker.getMessage();
					if (message != null) {
						Logout.err(message);
					}

					MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DLFail");
				}

			// ユーザーによるキャンセル.
			} else {
				Logout.info("Exit by \"Cancel\".");
			}

		} catch (InterruptedException e) {
			// Interrupted, execution and runtime failures are all only logged; no message box is
			// shown for them, and false is returned.
			Logout.err("Failed to download data.(InterruptedException)" + e.getMessage());
			e.printStackTrace();

		} catch (ExecutionException e) {
			Logout.err("Failed to download data.(ExecutionException)" + e.getMessage());
			e.printStackTrace();

		} catch (RuntimeException e) {
			Logout.err("Failed to download data.(RuntimeException)" + e.getMessage());
			e.printStackTrace();

		} finally {
			// The progress dialog is disposed on every path, including the success return.
			dlg.dispose();
		}

		return false;
	}

	/**
	 * エネルギー管理データの取得.
	 *
	 * @param refineType CSV期間区分
	 * @param strStartDate 開始日
	 * @param strEndDate 終了日
	 * @return EnergyCsvRecord
	 */
	private EnergyCsvRecord[] getEnergyManagerData(int refineType, String strStartDate, String strEndDate) {

		// The 5-minute, 30-minute and daily types are fetched from the device by the name set in
		// ft. The monthly and yearly types need no request and get one fixed record built locally.
		EnergyCsvRecord[] ecRecs = null;
		String ft = null;

		switch (refineType) {
		case 0 :
			ft = "5MIN";
			break;
		case 1 :
			ft = "30MIN";
			break;
		case 2 :
			ft = "1DAY";
			break;
		case 3 :

			//月単位
			ecRecs = new EnergyCsvRecord[1];
			// The monthly record names a data file and an index range from 1 to 25 that the month
			// download reads.
			AttrRecord ar = new AttrRecord();
			ar.addElement(new Attr("FileName", "ENE1MON.dat"));
			ar.addElement(new Attr("StartIndex", "1"));
			ar.addElement(new Attr("EndIndex", "25"));
			ecRecs[0] = new EnergyCsvRecord(ar);

			// The monthly and yearly types ignore the dialog's dates and widen the static range to
			// the full default span, from START_DATE_MIN to END_DATE_MAX.
			startDate = START_DATE_MIN;
			endDate = END_DATE_MAX;
			break;

		case 4 :

			//年単位
			ecRecs = new EnergyCsvRecord[1];
			AttrRecord ar1 = new AttrRecord();
			ar1.addElement(new Attr("FileName", "ENE1YEAR.dat"));
			ar1.addElement(new Attr("StartIndex", "1"));
			ar1.addElement(new Attr("EndIndex", "5"));
			ecRecs[0] = new EnergyCsvRecord(ar1);

			startDate = START_DATE_MIN;
			endDate = END_DATE_MAX;
			break;
		default :
			break;
		}

		// ft is only set to one of these three literals in the switch above, so this is true
		// exactly for refine types 0, 1 and 2.
		if ((ft != null) && ((ft == "5MIN") || (ft == "30MIN") || (ft == "1DAY"))) {

			//データが無い場合に true が設定される
			boolean[] cntFlag = new boolean[1];
			// The one-element array is an output parameter: getEnergyManagerData sets it to tell
			// an empty result apart from a failed request when it returns null.
			cntFlag[0] = false;

			// 取得.
			ecRecs = httpcom.getEnergyManage(ft, strStartDate, strEndDate, cntFlag);
			if (ecRecs == null) {
				// No data shows the same "no file" warning used for downloads; a failed request
				// shows the energy manager error. Both return null, so the caller stops.
				if (cntFlag[0]) {
					Logout.info("EnergyCsvRecord:No data is available");
					MsgDlg.showWarningMsg(this, "Resource_MsgDlg_NoFile");
				} else {
					Logout.err("Failed to get the energy management data.");
					MsgDlg.showWarningMsg(this, "Resource_MsgDlg_EnergyManagerErr");
				}
				return null;
			}
		}

		return ecRecs;
	}

	/**
	 * ダウンロード時の保存条件チェック.
	 *
	 * @param actionCommand ボタンアクション
	 * @return ダウンロードの保存条件的に問題が無い場合 true
	 */
	private boolean chkInputData(String actionCommand) {

		//保存先フォルダの存在チェック.
		if (!CommonFunc.isDirPath(txtFolderName.getText(), false)) {
			// The false argument means the folder is only checked, not created.
			Logout.err("Error:The save destination folder is not exist.");
			MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DirNotExist");
			return false;
		}

		//ファイルパス長を見て、インポートできない場合は、エラーを表示.
		//（ファイルパスが255文字を超えないようにする）
		if (!chkDownPathLen(actionCommand)) {
			// Path-length problems are caught before any download starts, so writing files cannot
			// fail later because the path is too long.
			Logout.err("Error:The save destination folder is too long.");
			MsgDlg.showWarningMsg(this, "Resource_MsgDlg_DirPathTooLong");
			return false;
		}

		// nullだと落ちる場合があるので空にする.
		if (cmbConnect.getSelectedItem() == null) {
			// A null selection is replaced with an empty string while the listener is removed, so
			// this does not fire comboBoxChanged. Later toString calls on the selection then
			// cannot throw.
			cmbConnect.removeActionListener(this);
			cmbConnect.setSelectedItem("");
			cmbConnect.addActionListener(this);
		}

		return true;
	}

	/**
	 * ダウンロードの保存先フォルダパスの長さチェック.
	 *
	 * @param actionCommand ボタンアクション
	 * @return ダウンロードの保存先フォルダパスが問題無い場合 true
	 */
	private boolean chkDownPathLen(String actionCommand) {

		// ダウンロード種別ごとのパス長を加算する.
		int folderLen = 0;

		// Each download type adds its own fixed length for the files it writes. The chart trend
		// command adds nothing, so only the folder length is checked for it.
		if (actionCommand.equals(ACTION_COMMAND_ACCOUNT)) {
			folderLen += ACCOUNT_PATH_LEN;

		} else if (actionCommand.equals(ACTION_COMMAND_POWER)) {
			folderLen += POWER_PATH_LEN;

		} else if (actionCommand.equals(ACTION_COMMAND_ENERGY)) {
			folderLen += ENERGY_PATH_LEN;
		}

		//カレントのフォルダパス長.
		folderLen += txtFolderName.getText().length();

		// The limit is 255 characters in total. For example, an account download to a
		// 170-character folder gives 90 + 170 = 260 and is rejected, while a 165-character folder
		// gives exactly 255 and passes.
		if (folderLen > 255) {
			return false;

		} else {
			return true;
		}
	}

	/**
	 * ログイン認証を行う.
	 *
	 * @return 認証されている場合 true
	 */
	private boolean chkLogin() {

		//ログインチェック.
		if (!isAuthorize()) {

			//ログインダイアログを開く.
			LoginDlg lDlg = new LoginDlg(this);
			// The login dialog's result is read right after setVisible returns, and cancelling it
			// aborts the download.
			lDlg.setVisible(true);
			if (!lDlg.isLoginPressed()) {

				return false;
			}

			//認証前にフラグを戻しておく.
			authSuccess = false;

			//名前とパスワードが入力されていない場合はエラー.
			if (lDlg.user.isEmpty() || lDlg.passwd.isEmpty()) {

				// An empty user name or password is rejected locally, without a network request.
				Logout.err("User authentication error:No input the name or password.");

				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_LoginErr");
				return false;
			}

			//ログインを試行.
			if (!httpcom.checkLogin(lDlg.user, lDlg.passwd)) {

				// A failed login leaves authSuccess false, so the next download asks for
				// credentials again.
				Logout.err("User authentication error.");
				MsgDlg.showWarningMsg(this, "Resource_MsgDlg_LoginErr");
				return false;
			}

			//認証OKのipアドレス.
			authSuccess = true;
			// The authenticated URL is stored in the same form that isAuthorize builds from the
			// selection, so the two strings can be compared directly.
			authIpUrl = "http://" + cmbConnect.getSelectedItem().toString();
		}

		return true;
	}

	/**
	 * 認証されているかを確認.
	 *
	 * @return アクセス先に対して認証が通っている場合 true
	 */
	private boolean isAuthorize() {

		// A login is reused only while authSuccess is set and the selected host still gives the
		// same URL. Switching hosts forces a new login; switching back to the authenticated host
		// reuses it.
		if (!authSuccess) {
			return false;
		}

		//認証したURLと異なる場合はログインし直し.
		if (!("http://" + cmbConnect.getSelectedItem().toString()).equals(authIpUrl)) {

			// Returning false here makes chkLogin open the login dialog for the newly selected
			// host.
			return false;
		}

		return true;
	}

	/**
	 * 設定を保存.
	 */
	private void saveSettings() {

		//ipは履歴の先頭の物を取得.
		String ipAddr = "192.168.1.1";
		// The saved host is the first history entry, not the text currently in the combo box. With
		// no history, the fixed default entry is saved instead.
		if (histFile.getHistoryCnt() > 0) {
			ipAddr = histFile.getHistStr().get(0);
		}

		//保存先フォルダパス.
		String strFolder = "";
		// A folder that no longer exists is saved as an empty string, so the next start falls back
		// to the default folder.
		if (CommonFunc.isDirPath(txtFolderName.getText(), false)) { 	//フォルダ存在チェックも一緒にする.
			strFolder = txtFolderName.getText();
		}

		//保存.
		setFile.saveSettings(ipAddr, strFolder);

		return;
	}

	/**
	 * 履歴を保存.
	 */
	private void saveHistory() {

		//ipアドレス.
		String ip = cmbConnect.getSelectedItem().toString();

		//保存.
		histFile.saveSettings(ip);

		return;
	}

	/**
	 * 積算ダウンロードボタン、瞬時値ダウンロードボタンのenableを設定.
	 *
	 * @param enable enableにする場合 true
	 */
	public void setAccountBtnStatus(boolean enable) {

		// One flag drives both the account and power buttons, matching the single licence value
		// checkLicense and checkLicenseOld use for both.
		btnDownLoadAccount.setEnabled(enable);
		btnDownLoadPower.setEnabled(enable);

		return;
	}

	/**
	 * エネルギー管理ダウンロードボタンのenableを設定.
	 *
	 * @param enable enableにする場合 true
	 */
	public void setEnergyBtnStatus(boolean enable) {

		btnDownLoadEnergy.setEnabled(enable);
		return;
	}

	/**
	 * チャートトレンドボタンのenableを設定.
	 *
	 * @param enable enableにする場合 true
	 */
	private void setChTrendBtnStatus(boolean enable) {

		// Unlike the account and energy setters, this one checks for null, so it can run even
		// before the chart trend button is created.
		if (this.btnDownLoadChTrend != null) {
			this.btnDownLoadChTrend.setEnabled(enable);
		}

		return;
	}

	/**
	 * ボタン押下のライセンスチェック.
	 *
	 * @param ac ボタンアクションコマンド
	 * @return 対応するボタンが有効な場合 true
	 */
	private boolean isEnableDownloadButton(String ac) {

		// Maps each command to the enable state of its button. Unknown commands count as not
		// allowed.
		if (ACTION_COMMAND_ACCOUNT.equals(ac)) {
			return btnDownLoadAccount.isEnabled();

		} else if (ACTION_COMMAND_POWER.equals(ac)) {
			return btnDownLoadPower.isEnabled();

		} else if (ACTION_COMMAND_ENERGY.equals(ac)) {
			return btnDownLoadEnergy.isEnabled();

		} else if (ACTION_COMMAND_CHTREND.equals(ac)) {
			return btnDownLoadChTrend.isEnabled();

		} else {
			return false;
		}
	}

	/**
	 * モジュールの権利状態チェックを行う.
	 *
	 * @param version バージョン
	 */
	private void checkLicense(int version) {

		// The module numbers passed to checkLicense are the device's licence identifiers; each
		// result enables or disables its button directly.
		boolean canAccount = httpcom.checkLicense(3);
		boolean canEnergy = httpcom.checkLicense(27);
		boolean canCht = httpcom.checkLicense(35);

		// バージョン500以上ではモジュール38の権利もチャートトレンドのライセンスとみなす.
		if (500 <= version) {
			// For versions of 500 and above, either of the two chart trend licences is enough.
			canCht |= httpcom.checkLicense(38);
		}

		// 権利に応じてボタンの有効無効を切り替え.
		setAccountBtnStatus(canAccount);
		setEnergyBtnStatus(canEnergy);
		setChTrendBtnStatus(canCht);

		// フラグをセット.
		licensed[0] = canAccount;
		// Only the account and energy results are kept in licensed; the chart trend result lives
		// only in its button's enabled state.
		licensed[1] = canEnergy;

		return;
	}

	/**
	 * 権利チェック（旧ロジック）.
	 *
	 * @param ac ボタンアクションコマンド
	 * @return 権利がある場合 true
	 */
	private boolean checkLicenseOld(String ac) {

		// The old path always queries both licences and updates both buttons, whichever command
		// was pressed.
		licensed[0] = httpcom.checkLicense(3);
		licensed[1] = httpcom.checkLicense(27);

		setAccountBtnStatus(licensed[0]);
		setEnergyBtnStatus(licensed[1]);

		// The account and power downloads share licence flag 0. The chart trend command, and any
		// other command, returns false on this path.
		if (ac.equals(ACTION_COMMAND_ACCOUNT) || ac.equals(ACTION_COMMAND_POWER)) {
			return licensed[0];

		} else if (ac.equals(ACTION_COMMAND_ENERGY)) {
			return licensed[1];

		} else {
			return false;
		}
	}

	//===========================================
	//
	// KeyListener実装.
	//
	//===========================================
	/**
	 * キーを押下.
	 *
	 * @param e イベント
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * キーを離した.
	 *
	 * @param e イベント
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * KeyTyped.
	 *
	 * @param e イベント
	 */
	public void keyTyped(KeyEvent e) {

		//キー入力があった場合はボタンを有効化する.
		setAccountBtnStatus(true);
		// Typing in the combo box may change the host, so all download buttons are enabled again
		// until the next licence check on that host.
		setEnergyBtnStatus(true);
		setChTrendBtnStatus(true);
	}
}
