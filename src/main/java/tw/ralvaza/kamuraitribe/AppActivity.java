/*
 * Hosts the Cocos2d-x game activity and forwards each lifecycle step to JniHelper after the base
 * class has run it.
 */
package tw.ralvaza.kamuraitribe;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JniHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		JniHelper.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it instead of the launching intent.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		JniHelper.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		JniHelper.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		JniHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// JniHelper handles activity results first; the base class only gets results that
		// JniHelper returns false for.
		if (!JniHelper.onActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
