package com.GallaRio.tablet;

import com.GallaRio.activity.RecordActivity;

/**
 * The tablet main screen's camera choice: records and hands the video to the upload screen as
 * RecordActivity does.
 */
public class Tab_RecordActivity extends RecordActivity {
}
