/*
 * Displays a title and message read from the launching intent's extras. It has a close button and,
 * unless the intent marks a foreground launch, a button that starts SplashActivity and then
 * finishes this screen.
 */
package com.talvofen.speedcam.fb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.SplashActivity;

public class FcmActivity extends AppCompatActivity {
	private static final String TAG = "FcmActivity";

	public static final String EXTRA_FROM_FOREGROUND = "extra_from_foreground";

	/**
	 * Both buttons share this listener, which routes by view id; each case finishes the activity.
	 */
	private View.OnClickListener mButtonClickListener = view -> {
		int id = view.getId();
		switch (id) {
			case R.id.bt_goToApp:
				Intent i = new Intent(FcmActivity.this, SplashActivity.class);
				startActivity(i);
				finish();
				break;
			case R.id.bt_close:
				finish();
				break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fcm);

		String title = "";
		String message = "";
		if (getIntent() != null && getIntent().getExtras() != null) {
			Log.d(TAG, "has extras");

			// A missing key gives null rather than the empty default, because the cast result
			// replaces it. A value that is not a String would throw ClassCastException.
			title = (String) getIntent().getExtras().get("custom_title");
			message = (String) getIntent().getExtras().get("custom_message");
		}

		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);

		findViewById(R.id.bt_close).setOnClickListener(mButtonClickListener);
		Button bt_goToApp = findViewById(R.id.bt_goToApp);
		// if launched from foreground, hide the Go to app button, else show it
		boolean launchFromForeground = false;
		if (getIntent()!=null) {
			launchFromForeground = getIntent().getBooleanExtra(EXTRA_FROM_FOREGROUND, false);
		}
		// When the go-to-app button is hidden it gets no listener; otherwise the shared listener
		// handles its clicks.
		if (launchFromForeground) {
			bt_goToApp.setVisibility(View.GONE);
		} else {
			bt_goToApp.setOnClickListener(mButtonClickListener);
		}
	}
}
