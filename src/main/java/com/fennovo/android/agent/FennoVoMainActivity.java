package com.fennovo.android.agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.fennovo.android.agent.ui.BookmarksActivity;
import com.fennovo.android.agent.ui.DownloadDetailsActivity;
import com.fennovo.android.agent.ui.info.InformationTabs;
import com.fennovo.android.agent.ui.legal.LegalListView;
import com.fennovo.android.agent.ui.message.AdminMessageList;
import com.fennovo.android.agent.ui.settings.Settings;
import com.fennovo.android.agent.ui.settings.corporate.CorporateSettings;
import com.fennovo.android.agent.ui.support.FennoVoSupport;

/**
 * The main screen once the device is enrolled (Splash and EnrollmentHandshakeActivity start it
 * with no extras): each table row opens one of the agent's screens.
 */
public class FennoVoMainActivity extends FennoVoBaseActivity
{
    private TableRow informationRow;

    private TableRow complianceRow;

    private TableRow corporateSettingsRow;

    private TableRow messagesRow;

    private TableRow downloadsRow;

    private TableRow bookmarksRow;

    private TableRow supportRow;

    private TableRow legalRow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fennovo_main);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents()
    {
        informationRow = (TableRow) findViewById(R.id.main_information_table);
        complianceRow = (TableRow) findViewById(R.id.main_compliance_table);
        corporateSettingsRow = (TableRow) findViewById(R.id.main_corporate_settings_table);
        messagesRow = (TableRow) findViewById(R.id.main_messages_table);
        downloadsRow = (TableRow) findViewById(R.id.main_downloads_table);
        bookmarksRow = (TableRow) findViewById(R.id.main_bookmarks_table);
        supportRow = (TableRow) findViewById(R.id.main_support_table);
        legalRow = (TableRow) findViewById(R.id.main_legal_table);
    }

    @Override
    public void addListener()
    {
        openOnClick(informationRow, InformationTabs.class);
        openOnClick(complianceRow, Settings.class);
        openOnClick(corporateSettingsRow, CorporateSettings.class);
        openOnClick(messagesRow, AdminMessageList.class);
        openOnClick(downloadsRow, DownloadDetailsActivity.class);
        openOnClick(bookmarksRow, BookmarksActivity.class);
        openOnClick(supportRow, FennoVoSupport.class);
        openOnClick(legalRow, LegalListView.class);
    }

    private void openOnClick(View row, final Class<?> screen)
    {
        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(FennoVoMainActivity.this, screen));
            }
        });
    }
}
