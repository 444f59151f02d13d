package com.fennovo.android.agent.services;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.database.FennoVoDbHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The agent's database singletons outlive a Robolectric test, and with them the rows an earlier
 * test left; this rule lets a test start on the database of its own application, and leaves the
 * next test to open its own.
 */
public class FreshDatabase extends ExternalResource {

    @Override
    protected void before() {
        reset();
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FennoVoDbHelper.class, "_helper_instance", null);
    }
}
