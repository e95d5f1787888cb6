// Stand-in for appcompat-v7's AlertDialog (served only as an AAR that needs AppCompat themes):
// the platform's android.app.AlertDialog with the Builder members that the project calls.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private View mView;
		private DialogInterface.OnCancelListener mOnCancelListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}

		public AlertDialog show() {
			AlertDialog dialog = new AlertDialog(mContext);
			dialog.setView(mView);
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.show();
			return dialog;
		}
	}
}
