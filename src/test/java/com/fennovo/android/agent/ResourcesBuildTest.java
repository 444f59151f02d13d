package com.fennovo.android.agent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources aapt builds are the ones that the library R classes in the tree name by number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesBuildTest {

    @Test
    public void libraryIdsResolveToTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.obrorio.R.string.app_name);
        assertEquals(context.getString(R.string.app_name), context.getString(com.fennovo.android.madp.downloads.R.string.app_name));
        assertEquals("layout", context.getResources().getResourceTypeName(com.obrorio.R.layout.file_view));
        assertEquals("swipe_to_refresh", context.getResources().getResourceEntryName(com.dormelor.madp.utilities.R.layout.swipe_to_refresh));
    }
}
