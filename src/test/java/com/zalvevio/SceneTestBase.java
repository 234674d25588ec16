package com.zalvevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** The device's part for PlayScreen's tests: media info, a landscape screen, the loading task run inline. */
abstract class SceneTestBase {
    static final int TRACK_MS = 1000;

    ActivityController<PlayScreen> controller;

    @Before
    public void device() {
        // Players throw on a call in the wrong state, as a device's do.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // Asset tracks are told apart by their place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Vsyncs come only as the clock is moved, so the endless flyby does not hold idle() forever.
        ShadowChoreographer.setPaused(true);
    }

    static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    PlayScreen start() {
        controller = Robolectric.buildActivity(PlayScreen.class).setup();
        idle(100);
        return controller.get();
    }

    /** Moves the clock a frame at a time, so that every frame of the animations is drawn. */
    static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < millis; t += frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, millis - t)));
        }
    }

    static DataSource asset(String path) throws IOException {
        try (AssetFileDescriptor d = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
            return DataSource.toDataSource("asset@" + d.getStartOffset());
        }
    }

    static DataSource playing(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    /** Presses and lifts a finger at (x, y) in the view's own coordinates. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
