/*
 * Shows a one-button alert dialog whose title and message travel in the fragment arguments. The
 * nested Builder fills those arguments and shows the fragment with the class name as its tag.
 * Pressing the button always reports index 0 through JniHelper, which the tests see as
 * nativeOnDialogButtonTouched[0].
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * タイトルと本文、ボタン一つのシステムダイアログ。ボタンの index は JniHelper.onDialogButtonTouched へ渡す。
 */
public class SystemDialogFragment extends DialogFragment {
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String BUTTON_OK = "確定";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Title and text are read from the arguments rather than from fields, so a fragment the
		// framework recreates shows the same content.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(KEY_TITLE))
				.setMessage(getArguments().getString(KEY_DESCRIPTION))
				.setPositiveButton(BUTTON_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JniHelper.onDialogButtonTouched(0);
					}
				})
				.create();
	}

	static final class Builder {
		private final Activity mActivity;
		/**
		 * Filled by the setters and handed to the fragment in show(); a setter that is never
		 * called leaves its text null.
		 */
		private final Bundle mArguments = new Bundle();

		Builder(Activity activity) {
			mActivity = activity;
		}

		Builder setTitle(String title) {
			mArguments.putString(KEY_TITLE, title);
			return this;
		}

		Builder setDescription(String description) {
			mArguments.putString(KEY_DESCRIPTION, description);
			return this;
		}

		void show() {
			SystemDialogFragment fragment = new SystemDialogFragment();
			fragment.setArguments(mArguments);
			fragment.show(mActivity.getFragmentManager(), SystemDialogFragment.class.getName());
		}
	}
}
