/*
 * Shows an untitled screen with the text from the intent's "message" extra and an OK button that
 * closes it.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.utils.CommonUtils;

public class AdminMessage extends Activity {

	private Button okButton;
	private TextView messageText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.admin_message_layout);
		
		okButton = (Button)findViewById(R.id.adminMsgOkBtn);
		messageText = (TextView)findViewById(R.id.adminMsgText);
		String msg = getIntent().getStringExtra("message");
		
		// A null or blank extra leaves the text the layout already defines.
		if(!CommonUtils.isNullOrBlank(msg)) {
			
			messageText.setText(msg);
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AdminMessage.this.finish();
			}
		});
	}
	
}
