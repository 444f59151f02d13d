/*
 * Shows a non-cancelable alert dialog whose text comes from the launching intent's "Message"
 * extra, and finishes the activity when OK is pressed. onCreate stores the message in a field
 * before showing the fragment, and the fragment's onCreateView reads that field and fills the
 * activity's view fields, so the fragment works only when hosted by this activity class.
 */
package com.fennovo.android.agent.ui.support;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.R;

public class ContentMgtHelperActivity extends Activity {
	private TextView titleText;
	private Button okButton;
	private String message;

	private static final String TAG = "SettingsDialogActiity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before the dialog is shown, because onCreateView reads this field.
		message = getIntent().getStringExtra("Message");
		final FragmentManager fm = getFragmentManager();
		// After re-creation the fragment manager restores the dialog under this tag, so the lookup
		// prevents showing a second copy.
		if (fm.findFragmentByTag("Agent Alert") == null) {
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.show(fm, "Agent Alert");
		}
	}

	// Public and static, as the fragment manager requires of a fragment it may re-create.
	public static final class AlertDialogFragment extends DialogFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The cast fails with ClassCastException if the fragment is attached to any other
			// activity.
			final ContentMgtHelperActivity activity = (ContentMgtHelperActivity) getActivity();
			View view = inflater.inflate(R.layout.activity_content_mgt,
					container, false);
			getDialog().setTitle("Agent Alert");
			// Back press and outside touches no longer dismiss the dialog, leaving the OK button
			// as the way out.
			setCancelable(false);
			activity.titleText = (TextView) view.findViewById(R.id.title);
			activity.titleText.setText(activity.message);

			activity.okButton = (Button) view.findViewById(R.id.btn_ok);
			activity.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogFragment.this.getDialog().dismiss();
					// Finishing after dismissing closes the host activity too, so it does not stay
					// behind the closed dialog.
					activity.finish();
				}
			});

			return view;
		}
	}

}
