/*
 * Shows a text-entry dialog that native code uses as its keyboard: an EditText with "完成" (done)
 * and "取消" (cancel) buttons in one row. Int codes for the input mode, the flag and the return key
 * are translated into Android input type and IME option bits. A finished entry goes to
 * nativeDoneCallback with the text, and the cancel button calls nativeCancelCallback.
 * mOpenKeyboard lets only one dialog exist at a time. Both openKeyboard and closeKeyboard touch
 * views, so they must run on the UI thread.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Keyboard {
	private Activity mActivity = null;
	private EditText mInputEditText = null;
	private LinearLayout mLayout = null;
	private AlertDialog mDialog;
	/**
	 * True from the end of openKeyboard until closeKeyboard or a dialog cancel. It guards both
	 * against a second open and against closing nothing.
	 */
	private boolean mOpenKeyboard = false;

	//リターンキータイプ
	private final int kReturnTypeDefault = 0;
	/**
	 * These ints are compile-time constants, which lets them serve as switch case labels. They
	 * must match the codes native code sends.
	 */
	private final int kReturnTypeDone = 1;
	private final int kReturnTypeSend = 2;
	private final int kReturnTypeSearch = 3;
	private final int kReturnTypeGo = 4;

	//入力形式
	private final int kInputModeAny = 0;
	private final int kInputModeEmailAddr = 1;
	private final int kInputModeNumeric = 2;
	private final int kInputModePhoneNumber = 3;
	private final int kInputModeUrl = 4;
	private final int kInputModeDecimal = 5;
	private final int kInputModeSingleLine = 6;

	//入力形式フラグ
	private final int kInputFlagPassword = 0;
	private final int kInputFlagSensitive = 1;
	private final int kInputFlagInitialCapsWord = 2;
	private final int kInputFlagInitialCapsSentence = 3;
	private final int kInputFlagInitialCapsAllCharacters = 4;

	private Keyboard() {}

	static Keyboard create(Activity activity) {
		Keyboard ret = new Keyboard();
		ret.mActivity = activity;
		return ret;
	}

	public void openKeyboard(final String placeholder,
	                         final int inputMode,
	                         final int returnType,
	                         final int inputFlag,
	                         final int maxLength)
	{
		// A call while a dialog is already open is ignored completely, including its new
		// placeholder and limits.
		if (!mOpenKeyboard){
			mLayout = new LinearLayout(mActivity);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mInputEditText = new EditText(mActivity);
			mInputEditText.setHint(placeholder);
			LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the text field take whatever width the two buttons leave.
			editTextParams.weight = 1.0F;
			mInputEditText.setFocusable(true);
			mInputEditText.requestFocus();
			mLayout.addView(mInputEditText, editTextParams);

			//文字数制限
			if (maxLength > 0) {
				// A maxLength of 0 or less sets no filter, so input length is unlimited.
				mInputEditText.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(maxLength)
				});
			}

			//入力モード設定
			int inputModeConstraints = 0;
			int inputFlagConstraints = 0;
			// A mode outside 0–6 leaves 0, so the result has no input class unless the password
			// branch below supplies one. For example, mode 2 gives TYPE_CLASS_NUMBER |
			// TYPE_NUMBER_FLAG_SIGNED.
			switch (inputMode)
			{
				case kInputModePhoneNumber:
					inputModeConstraints = InputType.TYPE_CLASS_PHONE;
					break;
				case kInputModeDecimal:
					inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
					break;
				case kInputModeNumeric:
					inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
					break;
				case kInputModeEmailAddr:
					inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
					break;
				case kInputModeUrl:
					inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
					break;
				case kInputModeAny:
					inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
					break;
				case kInputModeSingleLine:
					inputModeConstraints = InputType.TYPE_CLASS_TEXT;
					break;
				default:
					break;
			}
			// Flag code 0 means password, so a caller that passes 0 gets masked input. A code
			// outside 0–4 adds no bits.
			switch (inputFlag)
			{
				//入力されたテキストをドット文字で表示
				case kInputFlagPassword:
					// The mode keeps only its flags, so its class and variation can't combine with
					// these into an unmasked type; a number mode stays a number password.
					if ((inputModeConstraints & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
						inputFlagConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
					} else {
						inputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
					}
					// Example: mode 5 (decimal) with flag 0 gives TYPE_CLASS_NUMBER |
					// TYPE_NUMBER_VARIATION_PASSWORD, and the mode keeps DECIMAL | SIGNED, so the
					// field is a masked signed decimal number.
					inputModeConstraints &= InputType.TYPE_MASK_FLAGS;
					break;
				//ユーザー辞書を無効化
					case kInputFlagSensitive:
					// This flag and the caps flags are only OR'd onto the mode bits. With an
					// unknown mode they produce a type that has no class.
					inputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
					break;
				//文字毎に起こす（英文）
				case kInputFlagInitialCapsWord:
					inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
					break;
				//文章の最初だけ大文字に
				case kInputFlagInitialCapsSentence:
					inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
					break;
				//英数を全て大文字に
				case kInputFlagInitialCapsAllCharacters:
					inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
					break;
				default:
			}

			mInputEditText.setInputType(inputModeConstraints | inputFlagConstraints);

			//リターンキーのタイプ設定
			int oldImeOptions = mInputEditText.getImeOptions();
			// IME_FLAG_NO_EXTRACT_UI stops the IME from opening its full-screen editor, for
			// example in landscape.
			mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | oldImeOptions);
			// Options are read again so the return-key action is added on top of the no-extract
			// flag.
			oldImeOptions = mInputEditText.getImeOptions();
			switch (returnType) {
				case kReturnTypeDefault:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
					break;
				case kReturnTypeDone:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_DONE);
					break;
				case kReturnTypeSend:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEND);
					break;
				case kReturnTypeSearch:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
					break;
				case kReturnTypeGo:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_GO);
					break;
				default:
					mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
					break;
			}

			//リターンキーが押された時の処理
			mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Any real IME action ends input. For IME_NULL (the Enter key), only key down
					// does, so the matching key up does not send the text a second time.
					if (actionId != EditorInfo.IME_NULL || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
						Editable value = mInputEditText.getText();
						// Native code receives the text before the dialog is torn down.
						nativeDoneCallback(value.toString());
						closeKeyboard();
						return true;
					}
					return false;
				}
			});

			Button doneButton = new Button(mActivity);
			doneButton.setText("完成");
			LinearLayout.LayoutParams doneButtonParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mLayout.addView(doneButton, doneButtonParams);
			doneButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Editable value = mInputEditText.getText();
					nativeDoneCallback(value.toString());
					closeKeyboard();
				}
			});

			Button cancelButton = new Button(mActivity);
			cancelButton.setText("取消");
			LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mLayout.addView(cancelButton, cancelButtonParams);
			cancelButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					nativeCancelCallback();
					closeKeyboard();
				}
			});
			// Dismissing with back or an outside touch only clears the flag; neither native
			// callback runs on that path.
			mDialog = new AlertDialog.Builder(mActivity)
					.setView(mLayout)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							mOpenKeyboard = false;
						}
					})
					.show();
			// FLAG_FULLSCREEN is added to the activity's window and is not cleared by
			// closeKeyboard.
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Asks the IME to show for the new field right after the dialog appears.
			imm.showSoftInput(mInputEditText, 0);
			mOpenKeyboard = true;
		}
	}

	public void closeKeyboard() {
		if (mOpenKeyboard){
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden through the field's window token while the dialog's
			// window still exists.
			imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
			ViewGroup p = (ViewGroup) mLayout.getParent();
			// The layout is detached from its parent before the dialog is cancelled. Cancelling
			// also fires onCancel, which clears the flag too.
			p.removeView(mLayout);
			mDialog.cancel();
			mOpenKeyboard = false;
		}
	}

	//native
	private static native void nativeDoneCallback(String message);
	private static native void nativeCancelCallback();
}
