/*
 * Shows a modal, borderless dialog centred over its owner frame that tracks a SwingWorker. The
 * constructor registers the dialog as the worker's property listener. "progress" events move the
 * 0–100 bar, and a "state" event carrying DONE hides the dialog. The cancel button cancels the
 * worker with interruption and hides the dialog itself. The message and button texts start empty
 * and are set through the two setters.
 */
package melbenex.newif.part;

import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * ダウンロード進捗状態ダイアログウィンドウを表します。
 */
public class ProgressDialog extends JDialog implements ActionListener, PropertyChangeListener {
	
	/**
	 * 親フレームです。
	 */
	private Frame Owner;

	/**
	 * バックグラウンドワーカーです。
	 */
	private SwingWorker<?, ?> Worker;

	/**
	 * メッセージです。
	 */
	private JLabel LabelMessage;

	/**
	 * プログレスバーです。
	 */
	private JProgressBar ProgressBar;

	/**
	 * キャンセルボタンです。
	 */
	private JButton ButtonCancel;

	//-------------------------------------------------------
	// 構成
	//-------------------------------------------------------

	/**
	 * コンストラクタです。
	 * @param owner 親のウィンドウです。
	 */
	public ProgressDialog(Frame owner, SwingWorker<?, ?> worker) {
		super(owner);
		// ユーザ登録のプロパティ変更レスナの登録　(必須)
		worker.addPropertyChangeListener( this );
		this.Owner = owner;
		this.Worker = worker;
		// The owner must be non-null and assigned before this call, because setCenterPos reads its
		// location and size.
		this.createComponent();

	}

	//-------------------------------------------------------
	// 処理
	//-------------------------------------------------------

	/**
	 * メッセージのテキストを設定します。
	 * @param text テキストです。
	 */
	public void setLabelMessageText(String text){
		this.LabelMessage.setText(text);
	}

	/**
	 * キャンセルボタンのテキストを設定します。
	 * @param text テキストです。
	 */
	public void setButtonCancelText(String text){
		this.ButtonCancel.setText(text);
	}

	/**
	 * コンポーネントを生成します。
	 */
	private void createComponent(){	
		// 画面サイズの初期化
		this.setSize(400, 148);

		// 画面位置の初期化
		this.setResizable(false);
		// Centring uses the size just set, so setSize has to come first.
		this.setCenterPos();
		// Being modal, showing the dialog blocks the caller until propertyChange or the cancel
		// button hides it.
		this.setModal(true);

		//透明ウィンドウの背景
		this.setBackground(SystemColor.inactiveCaption);
		// ウィンドウを枠なしにする
		this.setUndecorated(true);
		// このウィンドウを前面に表示する
		this.toFront();

		this.LabelMessage = new JLabel();
		this.LabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		LabelMessage.setBounds(15, 19, 370, 27);
		LabelMessage.setFont(new Font("Dialog", Font.BOLD, 20));
		this.add(LabelMessage);

		// The 0–100 range matches the range SwingWorker allows for its progress property.
		this.ProgressBar = new JProgressBar(0, 100);
		this.ProgressBar.setBounds(35, 52, 330, 26);
		this.ProgressBar.setStringPainted(true);
		this.add(ProgressBar);

		ButtonCancel = new JButton();
		ButtonCancel.addActionListener(this);
		ButtonCancel.setBounds(147, 95, 106, 25);
		this.add(ButtonCancel);
		
		// The null layout keeps the explicit bounds set above.
		this.setLayout(null);
	}

	// *** 表示位置の計算と再設定 ******************
	private void setCenterPos() {
		// 親フレーム（FRAME）のウィンドウ座標(X座標,Y座標)を取得
		int moto_X = this.Owner.getLocation().x;
		int moto_Y = this.Owner.getLocation().y;
		// 親フレーム（FRAME）のサイズ(W,H)を取得
		int moto_W = this.Owner.getWidth();
		// For example, an owner at (100,100) sized 800x600 puts this 400x148 dialog at (300,326).
		int moto_H = this.Owner.getHeight();
		// ダイアログの表示位置を親フレームの中央に再設定
		this.setBounds(
				((moto_X + (moto_W / 2))
				- (this.getSize().width / 2)),
				((moto_Y + (moto_H / 2))
				- (this.getSize().height / 2)),
				this.getWidth(),
				this.getHeight());
	}

	// *** ボタン押下イベント ********************	
	public void actionPerformed(ActionEvent e) {	
		// キャンセルボタンの場合
		if (e.getSource() == ButtonCancel) {
			// cancel(true) allows the worker thread to be interrupted, and the dialog is hidden at
			// once instead of waiting for a state event.
			this.Worker.cancel(true);
			this.setVisible(false);
		}
	}

	// *** プロパティの変化をさせるリスナーの設定 ************	
	public void propertyChange( PropertyChangeEvent e ){
		try {	
			// プロパティの「state」の実行状態が完了の場合は、自身を閉じる
			if ("state".equals(e.getPropertyName())) {
				// 完了(DONE) になったらダイアログを閉じる
				if (SwingWorker.StateValue.DONE.equals(e.getNewValue())) {
					// Hiding ends the modal wait in the code that showed the dialog.
					this.setVisible(false);
				}
			}
			// プロパティの「progress」の場合は、GUI情報を更新する
			else if ("progress".equals(e.getPropertyName())) {
				// 処理を行う
				Integer progress = (Integer) e.getNewValue();
				// The cast matches the Integer values SwingWorker fires for progress, and runtime
				// exceptions in this handler are swallowed.
				this.setProgress(progress.intValue());
			}
		} catch(RuntimeException ex){
		}
	}
	
	/**
	 * 進捗率を設定します。
	 */
	private void setProgress(int progresss){
		this.ProgressBar.setValue(progresss);
	}
}
