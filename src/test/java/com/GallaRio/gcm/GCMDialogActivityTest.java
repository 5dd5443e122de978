/*
 * Starts GCMDialogActivity with a message, a title and the Gcmtopchk flag, and checks that both
 * texts reach their views and the button row stays hidden. It then checks that the activity
 * finishes by itself about two seconds after setup.
 */
package com.GallaRio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.GallaRio.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GCMDialogActivityTest {

  @Test
  public void showsThePushOnItsLayoutAndClosesAfterTwoSeconds() {
    Intent i = new Intent(ApplicationProvider.getApplicationContext(), GCMDialogActivity.class)
        .putExtra("GcmMessage", "새 영상이 올라왔습니다")
        .putExtra("Gcmtitle", "알림")
        .putExtra("Gcmtopchk", true);
    ActivityController<GCMDialogActivity> c = Robolectric.buildActivity(GCMDialogActivity.class, i).setup();
    GCMDialogActivity a = c.get();

    assertEquals("새 영상이 올라왔습니다", ((TextView) a.findViewById(R.id.dialog_pushmsg_txt)).getText().toString());
    assertEquals("알림", ((TextView) a.findViewById(R.id.dialog_pushmsg_title)).getText().toString());
    assertEquals(View.GONE, a.findViewById(R.id.dialog_pushmsg_btn_layout).getVisibility());

    // The two idles bracket the close. After 1.9 s of main-looper time the activity is still open,
    // and by 2.1 s it is finishing, so a delay outside that window fails one of the two asserts.
    ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
    assertFalse(a.isFinishing());
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    assertTrue(a.isFinishing());
  }
}
