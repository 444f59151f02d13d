/*
 * Displays the clear_application_data_layout screen with no listeners, fields or state of its own.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fennovo.android.agent.R;

public class ClearApplicationData extends Activity {
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.clear_application_data_layout);
	}
}
