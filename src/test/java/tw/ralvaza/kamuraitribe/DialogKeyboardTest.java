/*
 * Drives the system dialog and the text-input keyboard dialog as the native side would, and checks
 * what they send back. The dialog's button must report index 0. The keyboard dialog maps its mode,
 * return type, flag and length arguments onto the EditText. It reports Done with the field's text
 * and Cancel with no text, and it ignores a second open while one is showing.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DialogKeyboardTest extends AppTest {
	@Test
	public void dialogShowsTitleAndDescriptionAndItsButtonSendsIndexZero() throws Throwable {
		jni("showDialog", "維護公告", "伺服器維護中");
		// getLatestDialog returns the dialog shown most recently, here the one showDialog just
		// opened.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("維護公告", shadowOf(dialog).getTitle().toString());
		assertEquals("伺服器維護中", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(received("nativeOnDialogButtonTouched[0]"));
	}

	/** The keyboard's row: the text field, "完成" and "取消". */
	private LinearLayout openKeyboard(int inputMode, int returnType, int inputFlag, int maxLength) throws Throwable {
		jni("openKeyboard", "暱稱", inputMode, returnType, inputFlag, maxLength);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The keyboard dialog is expected to focus its text field, so the focused view's parent
		// gives the row.
		return (LinearLayout) ((EditText) dialog.getCurrentFocus()).getParent();
	}

	@Test
	public void keyboardAppliesItsSettingsAndDoneSendsTheText() throws Throwable {
		// The test expects mode 1 with flag 2 to give an email field with words capitalized,
		// return type 1 to give the Done action, and 8 to become the first filter's length limit.
		EditText text = (EditText) openKeyboard(1, 1, 2, 8).getChildAt(0);
		assertEquals("暱稱", text.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS, text.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, text.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		assertEquals(8, ((InputFilter.LengthFilter) text.getFilters()[0]).getMax());

		text.setText("a@b.tw");
		// The editor action alone, without the Done button, must send the text and dismiss the
		// dialog.
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertTrue(received("nativeDoneCallback[a@b.tw]"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPasswordStaysMaskedInNumericAndEmailModes() throws Throwable {
		EditText text = (EditText) openKeyboard(2, 0, 0, 0).getChildAt(0);
		// With flag 0 the field is a password. Mode 2 keeps the number class with a signed
		// password variation, while mode 1 gives a text password.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_NUMBER_FLAG_SIGNED, text.getInputType());
		// Closed between the two opens, because a second open is ignored while one is showing.
		jni("closeKeyboard");
		text = (EditText) openKeyboard(1, 0, 0, 0).getChildAt(0);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());
	}

	@Test
	public void doneAndCancelButtonsAnswerAndASecondOpenIsIgnoredUntilClosed() throws Throwable {
		LinearLayout row = openKeyboard(6, 0, 0, 0);
		// Kept so the end of the test can check that the Done button also dismissed this first
		// dialog.
		Dialog first = ShadowDialog.getLatestDialog();
		((EditText) row.getChildAt(0)).setText("ok");
		((Button) row.getChildAt(1)).performClick();
		idle();
		assertTrue(received("nativeDoneCallback[ok]"));

		row = openKeyboard(0, 0, 0, 0);
		((Button) row.getChildAt(2)).performClick();
		idle();
		assertTrue(received("nativeCancelCallback[]"));

		row = openKeyboard(0, 0, 0, 0);
		Dialog open = ShadowDialog.getLatestDialog();
		// Opening again while the dialog shows must not create a new dialog, so the latest one
		// stays the same.
		jni("openKeyboard", "second", 0, 0, 0, 0);
		assertSame(open, ShadowDialog.getLatestDialog());
		jni("closeKeyboard");
		assertFalse(open.isShowing());
		assertFalse(first.isShowing());
	}
}
