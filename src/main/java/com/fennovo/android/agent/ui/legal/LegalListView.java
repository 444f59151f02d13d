/*
 * Legal screen with three rows: the end-user licence agreement, the SQLCipher licence and the
 * privacy policy. onCreate sets the layout, then initComponents finds the rows and addListener
 * attaches a click handler to each. That order matters because the handlers attach to the rows
 * that initComponents looked up. The EULA and privacy rows open their own activities, while the
 * SQLCipher row shows licence text from the app assets in a scrolling dialog.
 */
package com.fennovo.android.agent.ui.legal;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennovo.android.agent.EulaActivity;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;

public class LegalListView extends FennoVoBaseActivity {

    protected static final String TAG = "LegalListView";
    private TableRow eulaRow;
    private TableRow sqlCipherRow;
    private TableRow privacyPolicyRow;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_layout);
        initComponents();
        addListener();
    }

    @Override
    public void initComponents() {
        eulaRow = (TableRow) findViewById(R.id.legal_eula_tr);
        sqlCipherRow = (TableRow) findViewById(R.id.legal_sqlCipher_tr);
        privacyPolicyRow = (TableRow) findViewById(R.id.privacy_policy_tr);
    }

    @Override
    public void addListener() {
        eulaRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(LegalListView.this, EulaActivity.class);
                startActivity(intent);
            }
        });
        sqlCipherRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new dialog is built and filled on every tap.
                final Dialog dialog = new Dialog(LegalListView.this);
                dialog.setTitle(R.string.legal_sqlcipher_services);
                dialog.setContentView(R.layout.scrollable_dialog_layout);
                TextView dialogTxtView1 = (TextView) dialog.findViewById(R.id.dialogTxtView1);
                final AssetManager assetManager = getAssets();
                InputStream inputStream = null;
                try {
                    // Reads the whole asset at once, sizing the buffer from available(). The bytes
                    // are decoded with the platform default charset.
                    inputStream = assetManager.open("SqlCipher_Licence.txt");
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    String text = new String(buffer);
                    dialogTxtView1.setText(text);
                } catch (IOException ioException) {
                    AppLogger.error(TAG, "Exception occured while reading from file " + ioException);
                }
                dialog.show();
            }
        });
        privacyPolicyRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(LegalListView.this, PrivacyPolicyView.class);
                // Starts the privacy page as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up/home closes this screen. Every item, matched or not, is reported as handled because
        // true is always returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
