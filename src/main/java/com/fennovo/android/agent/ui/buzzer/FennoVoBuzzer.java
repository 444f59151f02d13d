package com.fennovo.android.agent.ui.buzzer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.LocationUpdater;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.LocationUpdaterService;
import com.fennovo.android.agent.services.UserLocationListener;
import com.fennovo.android.agent.utils.NetworkInfoUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom buzzer.
 * <p/>
 * Triggered by a management command; plays the default ringtone in a loop
 * and tries to report the device location.
 * If user presses the OK button the ringing is stopped.
 *
 */
public class FennoVoBuzzer extends Activity {

    private final static String TAG = "FennoVoBuzzer";
    private static final String NO_OF_SOUND = "no_of_sound";
    private static final int REQUEST_CODE = 50;
    private static final String TIME_INTERVAL = "time_interval";
    private static final String LOCATOR_MESSAGE = "locator_message";

    private int soundCount = 1;
    private int intervalSeconds = 30;
    private String locatorMessage = "";

    private AgentPreferences helper = null;
    private Button okButton ;
    TextView messageText;

    public static final long DEFAULT_TIME_UPDATE = 0;
    public static final long DEFAULT_DISTANCE_UPDATE = 0;
    private static final int SECONDS_IN_MILLISECONDS = 1000;
    private int remainingCount;
    MediaPlayer mediaPlayer;
    LocationManager locationManager;
    DatabaseManager database;

    private static final String FLAG = "flag";
    private boolean fromLocator;


    /**
     * Runs once per launch: reads the extras if present, updates the shared retry counter, then
     * starts ringing and locating, and wires OK to cancel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_admin_buzzer);
        database = DatabaseManager.getInstance(getApplicationContext());
        okButton = (Button) findViewById(R.id.adminMsgOkBtn);
        messageText = (TextView) findViewById(R.id.adminMsgText);
        mediaPlayer = new MediaPlayer();
        helper = new AgentPreferences(this);

        if (getIntent().hasExtra(NO_OF_SOUND)) {
            String sCounter = getIntent().getExtras().getString(NO_OF_SOUND);
            String iSeconds = getIntent().getExtras().getString(TIME_INTERVAL);
            locatorMessage = getIntent().getExtras().getString(LOCATOR_MESSAGE);
            messageText.setText(locatorMessage);
            // Each launch that carries extras uses up one retry. For example, retryCount 2 is
            // stored as 1, then 0; the third launch reaches -1 and cancels without storing.
            remainingCount = MainApplication.getInstance().retryCount;
            fromLocator = getIntent().getExtras().getBoolean(FLAG);
            remainingCount--;

            if (remainingCount >= 0) {
                AppLogger.debug(TAG, "Count = " + remainingCount);
                MainApplication.getInstance().retryCount = remainingCount;
            } else {
                AppLogger.debug(TAG, "Count is zero...");
                // finish() only schedules the close, so the extras below are still parsed after
                // cancelling.
                cancelBuzzer();

            }

            // Both extras arrive as strings and must be numeric; null or other text makes parseInt
            // throw NumberFormatException out of onCreate.
            soundCount = Integer.parseInt(sCounter);
            AppLogger.debug(TAG, "No of times : " + soundCount);
            intervalSeconds = Integer.parseInt(iSeconds);
            AppLogger.debug(TAG, "interval : " + intervalSeconds);
        } else {
            AppLogger.debug(TAG, "No Extras");
        }

        // The player was created a few lines above, so this check always passes here. onResume
        // repeats the same check, so startBuzzer can run again whenever the player is not playing.
        if(!mediaPlayer.isPlaying()){
            startBuzzer();
        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBuzzer();
            }
        });



    }

    private void startBuzzer() {
        final RecentLocation recentLocation = new RecentLocation();
        try {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, no listener is registered. A FAILED record with 0/0
            // coordinates is stored and sent at once, and the ringtone below still plays.
            if(!isGPSEnabled && !isNetworkEnabled){

                recentLocation.setTrackedWhen(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                recentLocation.setLatitude(0d);
                recentLocation.setLongitude(0d);
                String cityName = "";
                recentLocation.setCityName(cityName);
                recentLocation.setProviderType("");
                recentLocation.setTrackingType("LOCATION_COMMAND");
                recentLocation.setStatus("FAILED");
                recentLocation.setReason("LOCATION_SERVICE_DISABLED");
                database.saveRecentLocation(recentLocation);

                LocationUpdater locationUpdater = new LocationUpdater(getApplicationContext());
                locationUpdater.sendLocation(recentLocation);



            }else {


                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

                // The first fix ends the buzzer without OK: the listener stores and sends the
                // location, unregisters itself, stops the sound and finishes.
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                        recentLocation.setTrackedWhen(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        recentLocation.setLatitude(location.getLatitude());
                        recentLocation.setLongitude(location.getLongitude());
                        String cityName = getCityName(location);
                        recentLocation.setCityName(cityName);
                        recentLocation.setTrackingType("LOCATION_COMMAND");
                        recentLocation.setStatus("SUCCESS");
                        recentLocation.setReason("");
                        // providerName is read when the fix arrives, so after the GPS fallback it
                        // reports NETWORK. Wi-Fi or cell is chosen from the current connection,
                        // not from the fix itself.
                        if ( providerName.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
                            //Wireless Network from where we got the location
                            if (NetworkInfoUtils.isWifiConnected()) {
                                recentLocation.setProviderType("Wi-Fi");
                            } else {
                                recentLocation.setProviderType("Cell Triangulation");
                            }
                        } else {
                            recentLocation.setProviderType("GPS");
                        }
                        database.saveRecentLocation(recentLocation);

                        LocationUpdater locationUpdater = new LocationUpdater(getApplicationContext());
                        locationUpdater.sendLocation(recentLocation);

                        locationManager.removeUpdates(this);
                        AppLogger.debug(TAG, "Location updates removed");

                        mediaPlayer.stop();
                        finish();
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                };

                // Created on the main thread, so the fallback runs there rather than on the Timer
                // thread. That keeps providerName and the location calls on one thread.
                final Handler handler = new Handler();
                if (isGPSEnabled) {
                    AppLogger.debug(this.getClass().getName(), "Trying to get the location using GPS");
                    providerName = LocationManager.GPS_PROVIDER;
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DEFAULT_TIME_UPDATE, DEFAULT_DISTANCE_UPDATE, locationListener);


                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The switch happens at most once; once providerName is
                                    // NETWORK, later runs do nothing.
                                    if (providerName.equals(LocationManager.GPS_PROVIDER)) {
                                        providerName = LocationManager.NETWORK_PROVIDER;
                                        AppLogger.debug(UserLocationListener.TAG, "Falling back to NETWORK to get location");
                                        locationManager.removeUpdates(locationListener);
                                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                            // If the network provider was turned off during the
                                            // wait, no request is made and no fix can arrive.
                                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, DEFAULT_TIME_UPDATE, DEFAULT_DISTANCE_UPDATE, locationListener);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    //Waits for 40 seconds, if unable to get the location from GPS switches to Network
                    timer.schedule(task, 40000L);
                } else if (isNetworkEnabled) {
                    providerName = LocationManager.NETWORK_PROVIDER;
                    AppLogger.debug(UserLocationListener.TAG, "GPS not enabled. Trying to get the location using NETWORK");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, DEFAULT_TIME_UPDATE, DEFAULT_DISTANCE_UPDATE, locationListener);
                }
            }



            // The ring stream is forced to maximum and the ringer to normal so the sound is heard
            // on a silenced device. Neither setting is restored in this class.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, soundUri);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            // If the ring volume still reads 0 after the change, nothing plays, but any location
            // request above stays active.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();

                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        finish();
                        AppLogger.debug(TAG, "Buzzer Stop");
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                        finish();
                        AppLogger.debug(TAG, "Mediaplayer Released");
                    }
                });
            }
        } catch (IOException e) {
            // Logged only; the activity stays open without sound.
            AppLogger.error(TAG, "Default Ringtone file not found");
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception while playing buzzer- " + e.getMessage(), e);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mediaPlayer == null || !mediaPlayer.isPlaying()){
            startBuzzer();
        }
    }

    LocationListener locationListener;
    String providerName = null;

    /**
     * Looks up the city name of the given location
     *
     * @return String
     */
    final String getCityName(Location currentLocation) {
        Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        String cityName = "";
        try {
            List<Address> listAddresses = geoCoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
            if (listAddresses.size() > 0) {
                cityName = listAddresses.get(0).getLocality();
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage());
        }
        return cityName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already finished the activity; this still stops the sound and resets the
        // counter.
        cancelBuzzer();
    }

    /**
     * Stops sound, clears the retry counter and closes the screen. Any PendingIntent with the same
     * request code and target activity is cancelled first.
     */
    private void cancelBuzzer(){
        Intent intent = new Intent(getApplicationContext(), FennoVoBuzzer.class);
        PendingIntent penPendingIntent = PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE, intent, 0);
        penPendingIntent.cancel();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        AppLogger.debug(TAG, "Canceling Buzzer...");
        // Until retryCount is set again elsewhere, a later launch with extras decrements it to -1
        // and cancels at once.
        MainApplication.getInstance().retryCount = 0;

        // Tracking is stopped only when the preference says it is not needed, so continuous
        // tracking keeps running.
        if(helper.isLocationTrackingRequired() == false){
            LocationUpdaterService.stopTracking(this);
        }
        //This finishes the buzzer
        finish();
    }
}
