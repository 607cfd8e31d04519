/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/UpdatesActivity.java,
 * which does not compile yet (updates area, issue 4). NotificationHelper only names the class; the
 * screen itself is not here. The coordinator drops this file when the real one comes off the
 * exclusion list.
 */
package com.talvofen.speedcam;

import androidx.appcompat.app.AppCompatActivity;

public class UpdatesActivity extends AppCompatActivity {
}
