/*
 * Drives PlayScreen through SceneTestBase's frame-by-frame clock on a landscape 640 x 360 screen,
 * reading its package-visible players, views and wake lock directly. The tests cover the loading
 * dialog and the scene's layers, the moon's five tones with their stars, the earth's radio clips,
 * the alien's hide, the draggable rocket, the flyby chosen by the stored event, the fallback
 * banner and its timers, what pause and resume do to players, usage time and the wake lock, and
 * the screen-state receiver. Every sound lasts TRACK_MS, so idle(TRACK_MS) runs any tone or clip
 * to its end.
 */
package com.zalvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/** The scene, on a 640 x 360 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class PlayScreenTest extends SceneTestBase {

    @Test
    public void startShowsSceneAndPlaysMusic() throws Exception {
        // Only create() runs here, so the loading dialog can be seen before the activity is
        // started and resumed.
        controller = Robolectric.buildActivity(PlayScreen.class).create();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(controller.get().getString(R.string.async_loading), shadowOf(loading).getMessage());
        PlayScreen a = controller.start().resume().visible().get();
        // The loading task runs inline, so a short idle is enough for its dialog to close.
        idle(100);
        assertFalse(loading.isShowing());
        // Picasso decodes the star background on its own threads.
        for (int i = 0; i < 50 && a.vistaImagenCapaFondo.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(10);
        }
        assertNotNull(a.vistaImagenCapaFondo.getDrawable());
        RelativeLayout main = a.findViewById(R.id.main_screen);
        // The scene has 15 children, with the background at index 1 and the menu line last, so the
        // menu is drawn above everything else.
        assertEquals(15, main.getChildCount());
        assertSame(a.vistaImagenCapaFondo, main.getChildAt(1));
        assertSame(a.linea_menu, main.getChildAt(14));
        assertEquals(View.VISIBLE, a.alienAnimation.vistaImagenAnimation.getVisibility());
        assertTrue(a.bmp.isPlaying());
        assertEquals(asset("music/track1.mp3"), playing(a.bmp));
    }

    @Test
    public void moonPlaysFiveTonesEachWithItsStar() throws Exception {
        PlayScreen a = start();
        View moon = a.moonAnimation.vistaImagenAnimation;
        ImageView[] stars = {a.vistaImagenEstrella1, a.vistaImagenEstrella2, a.vistaImagenEstrella3,
                a.vistaImagenEstrella4, a.vistaImagenEstrella5};
        // The first tap starts tone 1; idle(10) lets it begin.
        moon.performClick();
        idle(10);
        // On each pass the current tone plays with its star shown and the music lowered to 0.3;
        // further taps on the moon or earth start nothing, and one track length later the star is
        // hidden and, on the first four passes, the next tone is playing.
        for (int i = 0; i < 5; i++) {
            assertEquals(asset("sfx/ship" + (i + 1) + ".mid"), playing(a.bmpsfx));
            assertEquals(View.VISIBLE, stars[i].getVisibility());
            assertEquals(0.3f, shadowOf(a.bmp).getLeftVolume(), 0);
            moon.performClick();
            a.vistaImagenCentroRotacion.performClick();
            assertNull("taps are ignored meanwhile", a.bmpRadio);
            idle(TRACK_MS);
            assertEquals(View.INVISIBLE, stars[i].getVisibility());
        }
        // After the fifth tone the music is back at full volume and no tone plays; a new tap
        // starts again at tone 1 with the first star.
        assertEquals(1f, shadowOf(a.bmp).getLeftVolume(), 0);
        assertFalse(a.bmpsfx.isPlaying());
        moon.performClick();
        idle(10);
        assertEquals(asset("sfx/ship1.mid"), playing(a.bmpsfx));
        assertEquals(View.VISIBLE, stars[0].getVisibility());
    }

    @Test
    public void earthPlaysRadioClipsNeverTheSameTwiceInARow() throws Exception {
        PlayScreen a = start();
        List<DataSource> clips = new ArrayList<>();
        for (int i = 1; i <= 4; i++) clips.add(asset("sfx/radio" + i + ".mp3"));
        DataSource last = null;
        // Eight taps: each one plays one of the four clips, never the previous clip, with the
        // music lowered to 0.3. A moon tap during the clip starts no tone, and the volume returns
        // to 1 once the clip ends.
        for (int i = 0; i < 8; i++) {
            a.vistaImagenCentroRotacion.performClick();
            DataSource clip = playing(a.bmpRadio);
            assertTrue(clips.contains(clip));
            assertNotEquals(last, clip);
            assertEquals(0.3f, shadowOf(a.bmp).getLeftVolume(), 0);
            a.moonAnimation.vistaImagenAnimation.performClick();
            assertFalse("the moon waits for the radio", a.bmpsfx.isPlaying());
            idle(TRACK_MS);
            assertEquals(1f, shadowOf(a.bmp).getLeftVolume(), 0);
            last = clip;
        }
    }

    @Test
    public void alienHidesOnlyOnItsFifthFrameThenMoves() {
        PlayScreen a = start();
        ImageView alien = a.alienAnimation.vistaImagenAnimation;
        AnimationDrawable idle = (AnimationDrawable) alien.getBackground();
        // A touch on the first frame changes nothing; the clock then steps 20 ms at a time, up to
        // 3 s, until the idle animation shows frame index 4, the fifth frame.
        touch(alien, MotionEvent.ACTION_DOWN, 5, 5);
        assertSame("first frame: nothing", idle, alien.getBackground());
        for (int t = 0; t < 3000 && idle.getCurrent() != idle.getFrame(4); t += 20) idle(20);
        assertSame(idle.getFrame(4), idle.getCurrent());
        // A touch now swaps in a 4-frame hide animation; 1500 ms later a 5-frame animation
        // replaces it and the alien is shown at one of four spots.
        touch(alien, MotionEvent.ACTION_DOWN, 5, 5);
        AnimationDrawable hide = (AnimationDrawable) alien.getBackground();
        assertEquals(4, hide.getNumberOfFrames());
        idle(1500);
        assertEquals(5, ((AnimationDrawable) alien.getBackground()).getNumberOfFrames());
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) alien.getLayoutParams();
        List<List<Integer>> spots = Arrays.asList(spot(0.090f, 0.638f), spot(0.252f, 0.724f),
                spot(0.377f, 0.591f), spot(0.639f, 0.599f));
        assertTrue(spots.contains(Arrays.asList(p.leftMargin, p.topMargin)));
        assertEquals(View.VISIBLE, alien.getVisibility());
    }

    private static List<Integer> spot(float x, float y) {
        // Turns fractions of the screen into margins, truncating: 0.090 * 640 = 57.6 gives 57 and
        // 0.638 * 360 = 229.68 gives 229.
        return Arrays.asList((int) (640 * x), (int) (360 * y));
    }

    @Test
    public void rocketFollowsTheFingerInsideTheScreen() {
        PlayScreen a = start();
        ImageView rocket = a.vistaImagenDraggable;
        AnimationDrawable frames = (AnimationDrawable) rocket.getBackground();
        // Touching the rocket starts its frame animation; the two moves leave it at margins (50,
        // 20).
        touch(rocket, MotionEvent.ACTION_DOWN, 10, 10);
        idle(50);
        assertTrue(frames.isRunning());
        touch(rocket, MotionEvent.ACTION_MOVE, 100, 100);
        touch(rocket, MotionEvent.ACTION_MOVE, 150, 120);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rocket.getLayoutParams();
        assertEquals(Arrays.asList(50, 20), Arrays.asList(p.leftMargin, p.topMargin));
        idle(20);
        // Moves far outside the screen are clamped so that a 128 px box stays on screen: at most
        // 640 - 128 = 512 and 360 - 128 = 232, and never below 0.
        touch(rocket, MotionEvent.ACTION_MOVE, 2000, 2000);
        assertEquals(Arrays.asList(640 - 128, 360 - 128), Arrays.asList(p.leftMargin, p.topMargin));
        touch(rocket, MotionEvent.ACTION_MOVE, -900, -900);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(p.leftMargin, p.topMargin));
        // Lifting the finger stops the animation and shows its first frame again.
        touch(rocket, MotionEvent.ACTION_UP, -900, -900);
        assertFalse(frames.isRunning());
        assertSame(frames.getFrame(0), frames.getCurrent());
    }

    @Test
    public void storedEventChoosesTheFlybyImage() {
        // Event 1 gives the astronaut, 3 the UFO, and 7, which is outside 1 to 3, the astronaut
        // too; 6100 ms later the next pass still uses the same image.
        int[][] cases = {{1, R.drawable.astronauta_transparente}, {3, R.drawable.ovni2},
                {7, R.drawable.astronauta_transparente}};
        for (int[] c : cases) {
            config().edit().putInt("evento", c[0]).commit();
            PlayScreen a = start();
            assertEquals(c[1], a.iEvento);
            idle(6100);
            assertEquals("the same image every pass", c[1], a.iEvento);
            assertNotNull(a.vistaImagenOvni.getAnimation());
        }
    }

    @Test
    public void rocketsFlybyAlternatesImagesAndDirection() {
        // Event 2 alternates the two rocket images, one pass every 6000 ms (1500 + 4500); even
        // passes cross left to right and odd passes right to left.
        config().edit().putInt("evento", 2).commit();
        PlayScreen a = start();
        int[] images = {R.drawable.ufo_rocket_two, R.drawable.ufo_rocket_one};
        for (int pass = 0; pass < 4; pass++) {
            assertEquals(images[pass % 2], a.iEvento);
            idle(1500);
            // A quarter of the way across: near the left edge going right, near the right going left.
            float x = offsetX(a.vistaImagenOvni);
            assertEquals(View.VISIBLE, a.vistaImagenOvni.getVisibility());
            assertTrue("pass " + pass + " x " + x, pass % 2 == 0 ? x < 100 : x > 350);
            idle(4500);
        }
    }

    private static float offsetX(View v) {
        Transformation t = new Transformation();
        // Samples the running animation at the current animation time and returns the x
        // translation from its matrix.
        v.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_X];
    }

    @Test
    public void bannerFallsBackToTheHouseBannerAndItsLink() {
        PlayScreen a = start();
        FrameLayout frame = a.findViewById(R.id.framePubli_Play);
        // No ad view is added: the frame stays empty and hidden but has a background, and a click
        // on it opens a market details page with ACTION_VIEW.
        assertEquals(0, frame.getChildCount());
        assertEquals(View.GONE, frame.getVisibility());
        assertNotNull(frame.getBackground());
        frame.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=com.BlackCorner.esforzados"), opened.getData());
    }

    @Test
    public void bannerShowsAfterFiftySecondsForTenUntilTheScreenCloses() throws Exception {
        // The banner's timers run on the wall clock. A second screen is closed while its banner shows.
        FrameLayout closed = start().findViewById(R.id.framePubli_Play);
        // The first screen's controller is kept so that it can be closed while its banner is
        // showing.
        ActivityController<PlayScreen> closing = controller;
        PlayScreen a = start();
        FrameLayout frame = a.findViewById(R.id.framePubli_Play);
        // These are real sleeps, about 61 s in all: hidden at 49 s, both banners shown at 51 s,
        // and 10 s later only the screen that was never closed has hidden its banner again.
        Thread.sleep(49_000);
        idle(10);
        assertEquals(View.GONE, frame.getVisibility());
        Thread.sleep(2_000);
        idle(10);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.VISIBLE, closed.getVisibility());
        closing.pause().stop().destroy();
        Thread.sleep(10_000);
        idle(10);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals("its timers stopped with it", View.VISIBLE, closed.getVisibility());
    }

    @Test
    public void pauseStopsPlayersStoresTimeAndReleasesTheWakeLock() throws Exception {
        // Usage starts at 5000 ms, so the amount pause adds can be read off; it must cover the 300
        // ms sleep and no more than the wall time since before.
        config().edit().putLong("tiempoUso", 5000).commit();
        long before = System.currentTimeMillis();
        PlayScreen a = start();
        Thread.sleep(300);
        a.vistaImagenCentroRotacion.performClick();
        assertTrue(a.wakeLock.isHeld());
        controller.pause();
        assertFalse(a.bmp.isPlaying());
        assertFalse(a.bmpRadio.isPlaying());
        assertEquals("music back at full volume", 1f, shadowOf(a.bmp).getLeftVolume(), 0f);
        assertFalse(a.wakeLock.isHeld());
        long used = config().getLong("tiempoUso", 0) - 5000;
        assertTrue(used >= 300 && used <= System.currentTimeMillis() - before);

        Thread.sleep(300);
        long resumed = System.currentTimeMillis();
        controller.resume();
        assertTrue(a.wakeLock.isHeld());
        // After resuming, a radio clip plays and ends, then the moon plays tone 1 and, one track
        // length later, tone 2 with the second star.
        a.vistaImagenCentroRotacion.performClick();
        assertTrue(a.bmpRadio.isPlaying());
        idle(TRACK_MS);
        a.moonAnimation.vistaImagenAnimation.performClick();
        idle(10);
        idle(TRACK_MS);
        assertEquals(asset("sfx/ship2.mid"), playing(a.bmpsfx));
        assertEquals(View.VISIBLE, a.vistaImagenEstrella2.getVisibility());
        // Pausing stops the tone, restores full volume and hides the lit star; only the time since
        // resume is added to usage.
        controller.pause();
        assertFalse(a.bmpsfx.isPlaying());
        assertEquals(1f, shadowOf(a.bmp).getLeftVolume(), 0f);
        assertEquals("no star stays lit", View.INVISIBLE, a.vistaImagenEstrella2.getVisibility());
        long more = config().getLong("tiempoUso", 0) - 5000 - used;
        assertTrue("only the time since resuming", more >= 0 && more <= System.currentTimeMillis() - resumed);
        // After another resume the tone sequence starts again at tone 1.
        controller.resume();
        a.moonAnimation.vistaImagenAnimation.performClick();
        idle(10);
        assertEquals("the tones start over", asset("sfx/ship1.mid"), playing(a.bmpsfx));
        assertEquals(View.VISIBLE, a.vistaImagenEstrella1.getVisibility());
    }

    @Test
    public void screenReceiverFollowsTheScreenWhilePlayScreenRuns() {
        PlayScreen a = start();
        // The broadcasts turn the static wasScreenOn flag off and on again while the screen runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        assertFalse(PlayScreen.ScreenReceiver.wasScreenOn);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(10);
        assertTrue(PlayScreen.ScreenReceiver.wasScreenOn);
        // After destroy, no registered receiver's name contains ScreenReceiver, so the receiver
        // has been unregistered.
        controller.pause().stop().destroy();
        for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(r.toString(), r.toString().contains("ScreenReceiver"));
        }
    }
}
