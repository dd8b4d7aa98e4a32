/*
 * Runs an alert as a started service: onStartCommand plays a tone, starts a handler loop that
 * toggles system screen brightness between 1 and 255 every 900 ms, and registers a receiver that
 * dims the screen to 50 on the "com.bright.off" broadcast. When the tone ends, stop() releases the
 * player and speaks the ride message stored in SessionManager. Finishing or failing that speech
 * stops the loop, restores brightness 255 and stops the service. The speech engine, handler,
 * runnable and blink flag are fields shared by these callbacks, and onDestroy releases whatever is
 * still held.
 */
package com.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.Window;

import com.jalritec.partner.R;
import com.jalritec.partner.Utils.SessionManager;

import java.util.HashMap;
import java.util.Locale;

public class Hearing_visualtask extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    TextToSpeech textToSpeech;
    /**
     * Static, so the player is shared by every instance of the class; stop() nulls it after
     * release, which makes a repeated stop() call do nothing.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Starts as ERROR and changes only when the engine reports a successful init.
     */
    int status = TextToSpeech.ERROR;
    Context mcontext;
    private Receiver receiver;
    Handler handler;
    Runnable runnable;
    /**
     * Chooses the next blink step: false makes the next tick dim the screen, true makes it
     * brighten.
     */
    boolean on_off=false;
    /**
     * Delay in milliseconds before the first blink step and between later ones.
     */
    private long RunnableTime = 900;
    private int brightness;
    private Window window;
    private ContentResolver cResolver;
    SessionManager sessionManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        mcontext=this;
        sessionManager=new SessionManager(mcontext);

        // A start while an alert runs replaces its receiver, speech engine and blinking.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bright.off");
        registerReceiver(receiver, intentFilter);

        // Keeps a successful init result in status, which stop() later checks before setting the
        // language again; until then status is ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != android.speech.tts.TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    status = i;
                }
            }
        });

        String volume_string = "80";
        // With 80, log(80)/log(100) is about 4.382/4.605 = 0.952, so the volume set below is about
        // 1 - 0.952 = 0.048 on each channel.
        float log1 = (float) (Math.log(Integer.parseInt(volume_string)) / Math.log(100));
        float log2 = (float) (Math.log(Integer.parseInt(volume_string)) / Math.log(100));

        mediaPlayer = MediaPlayer.create(this, R.raw.tintong);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets index 20 on the music stream, with flags 0 so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

        // Player volume = 1 - log(volume) / log(base)
        try {
            mediaPlayer.setVolume(1 - log1, 1 - log2);
        } catch (Exception ignored) {
        }
        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Passes the field's current value, so a tone that ends before init finishes skips
                // the language setup in stop().
                stop(status);
            }
        });

        hasWriteSettingsPermission(this);

        // Each run flips brightness and reposts itself, so blinking goes on until removeCallbacks
        // is called; starting from on_off false, the first tick after 900 ms dims to 1, the next
        // restores 255, and so on.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (on_off)
                {
                    ScreenOn();
                } else {
                    ScreenOff();
                }
                handler.postDelayed(runnable, RunnableTime);
            }
        };
        System.out.println("--------------Hearing Visual Task-----------");
        // Created after the runnable and before the first post, because the runnable reads this
        // field when it reposts.
        handler = new Handler();
        handler.postDelayed(runnable, RunnableTime);

        // START_STICKY asks the system to restart the service after it is killed, which reruns
        // this method with a new tone and blink loop.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        stopSelf();
        // mcontext is set only in onStartCommand, so a service destroyed without ever being
        // started skips this cleanup.
        if (mcontext != null) {
            removerunnable();
            hasWriteSettingsPermission(this);
            // Leaves the screen at full brightness whichever blink step was applied last.
            changeScreenBrightness(this, 255);
            try {
                // The player is stopped and released here only while it is playing; after stop()
                // it is already null.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the blink loop from reposting and asks the service to stop.
     */
    private void removerunnable() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            stopSelf();
        }
    }



    /**
     * The engine is built with its own anonymous listener, so this method is not called for it.
     */
    @Override
    public void onInit(int status) {

    }

    public void stop(int status) {
        // Only the first call after a tone does anything, since the player is nulled below.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // status comes from the init callback and stays ERROR if init failed or hasn't ended.
            if (status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.UK);
                textToSpeech.setOnUtteranceCompletedListener(this);
            }

            HashMap<String, String> myHashAlarm = new HashMap();
            // The utterance id lets the engine report progress for this utterance to the listener
            // set below.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1234");

            // QUEUE_FLUSH drops anything still queued, so only the ride message is spoken.
            if (textToSpeech.speak(sessionManager.getHearing_ridemessage(), TextToSpeech.QUEUE_FLUSH, myHashAlarm) == TextToSpeech.ERROR) {
                // No speech and so no callback below: the alert ends with the tone.
                textToSpeech.shutdown();
                handler.removeCallbacks(runnable);
                changeScreenBrightness(mcontext,255);
                stopSelf();
            }
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {

                }

                @Override
                public void onDone(String s) {
                    // Release speech, stop blinking and restore full brightness
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                        textToSpeech.shutdown();
                        handler.removeCallbacks(runnable);
                        changeScreenBrightness(mcontext,255);
                        stopSelf();
                    }
                }

                @Override
                public void onError(String s) {
                    // Does the same cleanup as onDone, so the alert also ends when speech fails.
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                    handler.removeCallbacks(runnable);
                    changeScreenBrightness(mcontext,255);
                    stopSelf();
                }
            });
        }
    }

    /**
     * Sets the flag first so that the next tick calls ScreenOn.
     */
    public void ScreenOff() {
        on_off=true;
        changeScreenBrightness(this,1);
    }

    public void ScreenOn() {
        on_off=false;
        changeScreenBrightness(this,255);
    }

    /**
     * True when the app may write system settings; changeScreenBrightness writes nothing unless it
     * is.
     */
    private boolean hasWriteSettingsPermission(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Switches to manual mode first so automatic brightness does not override the value. Writing
     * needs the WRITE_SETTINGS grant, which canWrite reports; without it nothing is changed.
     */
    private void changeScreenBrightness(Context context, int screenBrightnessValue) {

        if (!hasWriteSettingsPermission(this)) {
            return;
        }
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        );
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                screenBrightnessValue
        );
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onStartCommand admits only this action.
            if (intent.getAction().equalsIgnoreCase("com.bright.off")) {
                Brightoff();
            }
        }

    }

    /*-----------Brightness--------------------*/
    private void Brightoff() {

        boolean permiss = hasWriteSettingsPermission(this);
        // The blink loop keeps running, so its next tick overwrites this level with 1 or 255.
        changeScreenBrightness(this, 50);

    }

    /**
     * Registered in stop() but empty; the progress listener set there is what ends the alert.
     */
    @Override
    public void onUtteranceCompleted(String s) {

    }
}
