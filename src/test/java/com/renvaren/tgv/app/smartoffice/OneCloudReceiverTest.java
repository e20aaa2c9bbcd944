package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.box.onecloud.android.OneCloudData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneCloudReceiverTest {

    @Test
    public void boxViewFileRequestStartsTheViewerWithItsData() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.box.android.VIEW_FILE").putExtra("file_name", "plan.docx"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RenvarenViewer.class.getName(), started.getComponent().getClassName());
        assertEquals("com.box.android.VIEW_FILE", started.getAction());
        assertTrue(started.getParcelableExtra("one_cloud") instanceof OneCloudData);
    }
}
