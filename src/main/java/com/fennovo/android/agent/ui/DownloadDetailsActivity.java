/*
 * Hosts a NewDownloadListFragment in the frame_content container, replacing whatever that
 * container holds each time onCreate runs, including on recreation.
 */
package com.fennovo.android.agent.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.fennovo.android.agent.NewDownloadListFragment;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;

public class DownloadDetailsActivity extends FennoVoBaseActivity {
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_download_details);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		invalidateOptionsMenu();
		NewDownloadListFragment newdownloadlistfragment = new NewDownloadListFragment();
		ft.replace(R.id.frame_content, newdownloadlistfragment);
		ft.commit();
	}
	/**
	 * Both base activity hooks are left empty; all content comes from the fragment.
	 */
	@Override
	public void addListener() {
		
	}

	@Override
	public void initComponents() {
		
	}

}
