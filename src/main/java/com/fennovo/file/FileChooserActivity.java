package com.fennovo.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovo.android.agent.R;
import com.fennovo.communicator.utils.AppChooserAdapter;
import com.fennovo.communicator.utils.Constant;
import com.fennovo.communicator.utils.SDCardCheck;
import com.fennovo.fragments.FileListingFragment;
import com.fennovo.fragments.SlidingDrawerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the file chooser: SlidingDrawerFragment lists the sources (extras DefaultSourceName and
 * ThirdPartySources are handed on to it) and FileListingFragment the files of the chosen source.
 * A picked file comes back to the caller as the result intent (data = the file's path, extra
 * SelectionSource); choosing the caller's own container returns only SelectionSource.
 */
public class FileChooserActivity extends Activity implements FileSelectionListener, ItemSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_view);
        if (savedInstanceState == null) {
            Bundle drawerArgs = new Bundle();
            drawerArgs.putString(Constant.THIRD_PARTY_SOURCES.KEY_DEFAULT_SOURCE_NAME,
                    getIntent().getStringExtra(Constant.THIRD_PARTY_SOURCES.KEY_DEFAULT_SOURCE_NAME));
            drawerArgs.putString(Constant.THIRD_PARTY_SOURCES.KEY_THIRD_PARTY_SOURCE,
                    getIntent().getStringExtra(Constant.THIRD_PARTY_SOURCES.KEY_THIRD_PARTY_SOURCE));
            showFragment(R.id.file_drawer_container, new SlidingDrawerFragment(), drawerArgs);
        }
    }

    private void showFragment(int containerId, Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public void onItemSelected(String itemName) {
        Bundle args = new Bundle();
        if (Constant.THIRD_PARTY_SOURCES.SOURCE_PHOTOS.equals(itemName)) {
            args.putBoolean(FileListingFragment.KEY_IS_PHOTOS_SELECTED, true);
        } else if (Constant.THIRD_PARTY_SOURCES.SOURCE_DOWNLOAD.equals(itemName)) {
            args.putString(FileListingFragment.KEY_PATH,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        } else if (Constant.THIRD_PARTY_SOURCES.SOURCE_INTERNAL_STORAGE.equals(itemName)) {
            args.putString(FileListingFragment.KEY_PATH, Environment.getExternalStorageDirectory().getPath());
        } else if (Constant.THIRD_PARTY_SOURCES.SOURCE_SD_CARD.equals(itemName)) {
            args.putString(FileListingFragment.KEY_PATH, SDCardCheck.getSDCardPath());
        } else {
            // The caller's own container (1M Email / 1M Sync): the caller lists it itself.
            Intent intent = new Intent();
            intent.putExtra(Constant.THIRD_PARTY_SOURCES.KEY_SELECTION_SOURCE, itemName);
            onFileSelected(intent);
            return;
        }
        showFragment(R.id.file_list_container, new FileListingFragment(), args);
    }

    @Override
    public void onFileSelected(Intent fileIntent) {
        setResult(RESULT_OK, fileIntent);
        finish();
    }

    /**
     * Lists the apps that can open the file (AppChooserAdapter rows) and opens it with the one
     * tapped.
     */
    @Override
    public void viewSelectedFile(boolean encrypted, Uri filePath, String name, boolean allowDeletion, long size, String mime) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(filePath, mime);
        final List<String> appNames = new ArrayList<String>();
        final List<String> appPackages = new ArrayList<String>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(viewIntent, 0)) {
            appNames.add(info.loadLabel(getPackageManager()).toString());
            appPackages.add(info.activityInfo.packageName);
        }
        View view = getLayoutInflater().inflate(R.layout.activity_viewer_app_list, null);
        ListView appList = (ListView) view.findViewById(R.id.app_list);
        appList.setAdapter(new AppChooserAdapter(this, appNames, appPackages));
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(name).setView(view).create();
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                viewIntent.setPackage(appPackages.get(position));
                startActivity(viewIntent);
            }
        });
        dialog.show();
    }

    @Override
    public void deleteSelectedFile(String path) {
        new File(path).delete();
    }

    @Override
    public void deleteSelectedFile(String identifier, String path) {
        deleteSelectedFile(path);
    }
}
