package com.fennovo.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.fennovo.android.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            files = (ListView) chooser.findViewById(R.id.file_list_container).findViewById(android.R.id.list);
        }
        shadowOf(files).performItemClick(0);

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(report.getPath(), shadowOf(chooser).getResultIntent().getData().getPath());
    }
}
