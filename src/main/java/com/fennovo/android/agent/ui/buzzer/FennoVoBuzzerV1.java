package com.fennovo.android.agent.ui.buzzer;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.LocateDeviceCommand;
import com.fennovo.android.agent.services.LocateDeviceServiceV1;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Locate command with a message from the administrator: shows the message, rings until OK when
 * the command asks for it (ShouldRing), and locates the device through LocateDeviceServiceV1.
 */
public class FennoVoBuzzerV1 extends Activity {

    private static final String TAG = "FennoVoBuzzerV1";
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_admin_buzzer);
        ((TextView) findViewById(R.id.adminMsgText)).setText(getIntent().getStringExtra(LocateDeviceCommand.LOCATOR_MESSAGE));
        ((Button) findViewById(R.id.adminMsgOkBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startService(new Intent(this, LocateDeviceServiceV1.class));
        if (getIntent().getBooleanExtra("ShouldRing", false)) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception while playing buzzer- " + e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
