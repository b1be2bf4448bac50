/*
 * A text field limited to maxVal characters and, when valid is non-empty, to those characters.
 * processKeyEvent consumes any typed character that breaks either rule, and any Ctrl+V whose
 * clipboard text would, before handing the event to the superclass. Because the event is consumed,
 * the field's key bindings do not insert the character. nowLen holds the text length as of the
 * previous key event.
 */
package melbenex.part;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class JInputRestField  extends JTextField {

	private static final long serialVersionUID = 1L;

	private String valid = "";	// 有効文字
	private int maxVal = 5;		// 最大入力数
	private int nowLen = 0;		// 現在入力数

	public JInputRestField(String valid, int maxVal) {

		// A null or empty valid allows any character, and a non-positive maxVal keeps 5.
		if (valid != null && !valid.isEmpty()) {
			this.valid = valid;
		}

		if (maxVal > 0) {
			this.maxVal = maxVal;
		}

		// This makes AWT deliver key events to processKeyEvent even when no KeyListener is
		// registered.
		this.enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// 入力文字
		char inChar = e.getKeyChar();
		// 入力コード
		int keyCode = e.getKeyCode();

		// *** 文字選択判定 ****************************
		int strS = this.getSelectionStart();// 選択開始位置
		// A selection will be replaced by the input, so its length is removed from nowLen before
		// the checks.
		int strE = this.getSelectionEnd();	// 選択終了位置

		// 選択文字がある場合
		if ( (strE - strS) > 0 ){
			// 現在入力数より引く
			this.nowLen -= (strE - strS);
		}

		// *** 特殊キーの処理 **************************
		// 貼り付けの処理
		if(e.isControlDown() && keyCode == KeyEvent.VK_V){
			// For example, with maxVal 10 and nowLen 8, a 3-character paste gives 8+3-1 = 10 and
			// is consumed; non-text clipboard content is consumed as well.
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

		// This is read before super inserts anything, so a typed character is counted only from
		// the next event.
		this.nowLen = this.getText().length();

		super.processKeyEvent(e);

	}
}
