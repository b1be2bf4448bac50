/*
 * A combo box whose editor text is limited in length and, optionally, to a set of allowed
 * characters. Every key event from the editor text field is routed through processKeyEvent. That
 * method consumes typed characters that would go past maxVal or are not in valid, and checks a
 * Ctrl+V paste against both rules before passing the event on. nowLen carries the editor text
 * length from one key event to the next.
 */
package melbenex.part;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class JComboRestBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private String valid = "";	// 有効文字
	private int maxVal = 5;		// 最大入力数
	private int nowLen = 0;		// 現在入力数

	public JComboRestBox(String valid, int maxVal) {

		// A null or empty valid keeps "", which allows any character, and a maxVal of 0 or less
		// keeps the default 5.
		if (valid != null && !valid.isEmpty()) {
			this.valid = valid;
		}

		if (maxVal > 0) {
			this.maxVal = maxVal;
		}

		// エディタのキー入力を自身の判定処理へ渡す
		this.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// Consuming the event inside this listener stops the editor from inserting the
			// character.
			@Override
			public void keyPressed(KeyEvent e) {
				processKeyEvent(e);
			}
			@Override
			public void keyReleased(KeyEvent e) {
				processKeyEvent(e);
			}
			@Override
			public void keyTyped(KeyEvent e) {
				processKeyEvent(e);
			}
		});

	}

	@Override
	public void processKeyEvent(KeyEvent e) {
		// 入力文字
		char inChar = e.getKeyChar();
		// 入力コード
		int keyCode = e.getKeyCode();
		// テキストフィールドの取得
		JTextField tf = null;
		// The default editor component is a JTextField; any other type fails the cast, and the
		// method returns without filtering.
		try{
			tf = (JTextField) this.getEditor().getEditorComponent();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(tf==null)return;

		// *** 文字選択判定 ****************************
		int strS = tf.getSelectionStart();	// 選択開始位置
		// Selected text will be replaced, so its length is taken off nowLen. Typed events carry
		// key code 0, which the length and character rules below test for, and backspace is exempt
		// from the length rule.
		int strE = tf.getSelectionEnd();	// 選択終了位置

		// 選択文字がある場合
		if ( (strE - strS) > 0 ){
			// 現在入力数より引く
			this.nowLen -= (strE - strS);
		}

		// *** 特殊キーの処理 **************************
		// 貼り付けの処理
		if(e.isControlDown() && keyCode == KeyEvent.VK_V){
			// For example, with maxVal 5 and nowLen 2, pasting "abc" gives 2+3-1 = 4 and passes,
			// while "abcd" gives 5 and is consumed; a clipboard read failure is consumed too.
			try {
				Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
				// コピーされたテキストをスタリングに変換します
				String clip = (String) cp.getData(DataFlavor.stringFlavor);

				// 結合表入力数オーバーしているか判定
				if(this.nowLen + clip.length() - 1 >= this.maxVal) {
					// 入力を無効にする
					e.consume();
				}
				// 有効文字が設定されている場合
				else if ( !this.valid.isEmpty() ){
					// 文字を１文字ずつ検証
					for (int i = 0; i < clip.length(); i++) {
						char ch = clip.charAt(i);
						// 許可文字範囲外の場合
						if ( this.valid.indexOf(ch) == -1 ){
							// 入力を無効にする
							e.consume();
						}
					}
				}
			} catch (Exception ec){
				// 入力を無効にする
				e.consume();
			}
		}

		// *** 有限判定 ********************************
		if ( this.nowLen >= this.maxVal && keyCode == 0 && inChar != '\b'  ){
			// 入力を無効にする
			e.consume();
		} // *** 有効文字判定 ****************************************
		else if ( (!this.valid.isEmpty()) && (keyCode == 0) ){
			// 入力キーが許可文字以外の場合
			if (this.valid.indexOf(inChar) == -1) {
				// 入力を無効にする
				e.consume();
			}
		}

		// The length is read before the editor acts on this event, so a typed character is not yet
		// counted; with maxVal 5 and 5 characters present, the next typed character is consumed.
		this.nowLen = tf.getText().length();

		super.processKeyEvent(e);
	}
}
