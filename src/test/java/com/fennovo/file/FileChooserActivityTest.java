package com.fennovo.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovo.android.agent.R;
import com.fennovo.fragments.FileListingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    @Test
    public void aFilePickedFromDownloadsIsReturnedToTheCaller() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File report = new File(downloads, "report.pdf");
        assertTrue(report.createNewFile() || report.exists());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        start.putExtra("DefaultSourceName", "1M Email Container");
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
        chooser.findViewById(R.id.download_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView files = null;
        long end = System.currentTimeMillis() + 10000;
        while ((files == null || files.getAdapter() == null || files.getAdapter().getCount() == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            files = chooser.findViewById(R.id.file_list_container).findViewById(android.R.id.list);
        }
        shadowOf(files).performItemClick(0);

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(report.getPath(), shadowOf(chooser).getResultIntent().getData().getPath());
    }

    @Test
    public void aListedFolderIsListedAgainAfterRotation() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        assertTrue(new File(downloads, "report.pdf").createNewFile());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        ActivityController<FileChooserActivity> controller =
                Robolectric.buildActivity(FileChooserActivity.class, start).setup();
        controller.get().findViewById(R.id.download_layout).performClick();
        shownFiles(controller.get(), 1);

        controller.recreate();

        assertEquals(1, shownFiles(controller.get(), 1).getCount());
    }

    @Test
    public void viewingAFoundFileOpensThatFile() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File newer = new File(downloads, "agenda.pdf");
        File older = new File(downloads, "budget.txt");
        assertTrue(newer.createNewFile() && older.createNewFile());
        older.setLastModified(newer.lastModified() - 100000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
        chooser.findViewById(R.id.download_layout).performClick();
        shownFiles(chooser, 2);
        FileListingFragment listing =
                (FileListingFragment) chooser.getFragmentManager().findFragmentById(R.id.file_list_container);

        listing.onQueryTextChange("budget");
        shownFiles(chooser, 1);
        listing.onContextItemSelected(new RoboMenuItem(R.id.view_attachment) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });

        assertEquals("budget.txt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theSyncContainerAsDefaultSourceIsReturnedAsChosen() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        start.putExtra("DefaultSourceName", "1M Sync Container");
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
        chooser.findViewById(R.id.default_source_layout).performClick();

        assertEquals("1M Sync Container", shadowOf(chooser).getResultIntent().getStringExtra("SelectionSource"));
    }

    private static ListView shownFiles(Activity chooser, int rows) throws InterruptedException {
        ListView files = null;
        long end = System.currentTimeMillis() + 10000;
        while ((files == null || files.getCount() != rows) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            files = chooser.findViewById(R.id.file_list_container).findViewById(android.R.id.list);
        }
        return files;
    }
}
