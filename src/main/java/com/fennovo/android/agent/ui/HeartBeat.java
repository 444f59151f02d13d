/*
 * Lets the user enter a heartbeat frequency, checks it, and sends it to the server from a
 * background task. initComponents fills the field from the stored frequency and leaves it blank
 * when that value is zero or less. addListener checks the input when the button is clicked and
 * clears the field's error once text is typed. FrequencyUpdateTask shows a progress dialog, builds
 * and enqueues a form-encoded POST of the device registration id and frequency, stores the
 * frequency locally, then reports the outcome as a toast.
 */
package com.fennovo.android.agent.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HeartBeat extends FennoVoBaseActivity {

	/**
	 * Keys used in the HTTP POST.
	 */
	private static final String HEART_BEAT = "heartbeat";
	private static final String DEVICE_REG_ID = "deviceUDID";

    /**
     * Status code for frequency update notification.
     */
    private static final String INTERNET_NOT_AVAILABLE = "INTERNET_NOT_AVAILABLE";
    private static final String FREQUENCY_UPDATED = "FREQUENCY_UPDATED";
    private static final String SERVER_URL_NOT_FOUND = "SERVER_URL_NOT_FOUND";
	
	private AgentPreferences prefs;
	private Button updateButton = null;
	private EditText frequencyField = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.heartbeat);
	    initComponents();
	    addListener();
    }

	
	@Override
    public void initComponents() {
	    prefs = new AgentPreferences(HeartBeat.this);
	    updateButton = (Button) findViewById(R.id.heartbeat_freq_update_btn);
	    frequencyField = (EditText) findViewById(R.id.heartbeat_freq_edt);
	    if(prefs.getHeartbeatFrequency() <= 0) {
	    	frequencyField.setText("");
	    } else {
	    	frequencyField.setText(String.valueOf(prefs.getHeartbeatFrequency()));
	    }
    }

	
	@Override
    public void addListener() {
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, then non-digits, then range. The regex also matches
				// an empty string, so the emptiness check must come first to give its own message.
				if(TextUtils.isEmpty(frequencyField.getText())) {
					frequencyField.setError("Frequency can not be empty.");
				} else if(!frequencyField.getText().toString().matches("^[0-9]*$")) {
					frequencyField.setError("Frequency must be a numeric value.");
				} else {
					int freqValue;
					try {
						// Digits alone can still overflow int. "99999999999" passes the regex,
						// throws NumberFormatException here, becomes 0 and is then rejected by the
						// range check.
						freqValue = Integer.valueOf(frequencyField.getText().toString());
					} catch (NumberFormatException e) {
						freqValue = 0;
					}
					// For example, 25 starts the update task, while 0 sets the range error on the
					// field.
					if(freqValue > 0 && freqValue < 40) {
						FrequencyUpdateTask freqUpdatTask = new FrequencyUpdateTask(HeartBeat.this, freqValue);
						freqUpdatTask.execute();
					} else {
						frequencyField.setError("Frequency should be in between 1 - 40.");
					}
				}
		    }			
		});
		
		frequencyField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					// Typing any character removes an error left by the last failed check.
					if(s != null && s.length() > 0) {
						if(frequencyField.getError() != null) {
							frequencyField.setError(null);
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
    }

	/**
	 * Returns one of the three status strings, or null, as a raw Object that onPostExecute casts
	 * back to String.
	 */
	private final class FrequencyUpdateTask extends AsyncTask {
		ProgressDialog progressDialog = null;
		Context context = null;
		int frequency = 0;
		AgentPreferences prefs;

		public FrequencyUpdateTask(Context context, int frequency) {
			this.context = context;
			progressDialog = new ProgressDialog(this.context);
			this.frequency = frequency;
			this.prefs = new AgentPreferences(this.context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(getResources().getString(R.string.frq_updating_dilog_msg));
			progressDialog.show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return updateFrequency();
		}

		@Override
		protected void onPostExecute(Object result) {
			String flag = (String) result;
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null flag, returned when frequency is zero or less, matches none of the branches
			// and only closes the progress dialog.
			if(INTERNET_NOT_AVAILABLE.equalsIgnoreCase(flag)) {
				Toast.makeText(context, getResources().getString(R.string.chk_internet_connection_msg), Toast.LENGTH_LONG).show();
			} else if (FREQUENCY_UPDATED.equalsIgnoreCase(flag)) {
				Toast.makeText(context, getResources().getString(R.string.frq_update_success_msg), Toast.LENGTH_SHORT).show();
			} else if(SERVER_URL_NOT_FOUND.equalsIgnoreCase(flag)){
                Toast.makeText(context, getResources().getString(R.string.frq_update_failed_msg), Toast.LENGTH_LONG).show();
            }
		}
		
		private String updateFrequency() {
			String updateFlag = null;
			if (frequency <= 0) {
				return updateFlag;
			}
			
			if (CommonUtils.isNetworkConnected(context)) {
				/**
				 * Contains parameters for creating HTTP POST.
				 */
				Map<String, String> params = new HashMap<String, String>();
				params.put(DEVICE_REG_ID, prefs.getFcmRegistrationId());
				params.put(HEART_BEAT, String.valueOf(frequency));
				
				// A stored update URL equal to "NSY", in any case, stops here with
				// SERVER_URL_NOT_FOUND, before any request is built or the frequency is stored.
				if("NSY".equalsIgnoreCase(prefs.getHeartbeatFrequencyUpdateUrl())) {
					updateFlag = SERVER_URL_NOT_FOUND;
					return updateFlag;
				}
				
				// The request id joins this class name with the current time in milliseconds.
				final HttpRequest request = HttpRequest.create(getClass().getName() + System.currentTimeMillis(),
						prefs.getHeartbeatFrequencyUpdateUrl(), HttpRequest.HttpMethod.POST.toString(),
						MainApplication.getInstance().enabledFlag, new LoggingCallback());
				request.setParams(params);
				request.addHeader("Content-Type", "application/x-www-form-urlencoded");
				RequestQueue.getInstance().enqueue(request);
				// Store the new frequency locally.
				prefs.editor = prefs.sharedPreferences.edit();
				prefs.editor.putInt("heartbeat_frequency", frequency);
				prefs.editor.commit();
				updateFlag = FREQUENCY_UPDATED;
			} else {
				updateFlag = INTERNET_NOT_AVAILABLE;
			}

			return updateFlag;
		}

	}
}
