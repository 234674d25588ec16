/*
 * Runs the play screen over a content provider registered under the "media" authority, whose
 * queries answer with the paths held in two static lists, one per storage volume. The tests cover
 * the order of the default tracks, random play, matching the user's folder in both stores, the
 * fallbacks with their toasts, the media menu's buttons and hide timer, the lock, and back.
 * tracks() reads the playing source and then moves the clock by TRACK_MS, the length SceneTestBase
 * gives every track, so each step lands on the next track.
 */
package com.zalvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The music, the media menu, the lock and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class MusicTest extends SceneTestBase {

    /** The device's media store: rows with the DATA column, by volume. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The lists are static so that userMusic can fill them before Robolectric creates the
         * provider; userMusic clears them each time, since they outlive a single test.
         */
        static final List<String> external = new ArrayList<>(), internal = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column and ignores projection, selection and order, so
            // any filtering by folder is done by the screen.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            // A URI whose first path segment is "external" gets the external list; every other
            // volume gets the internal one.
            for (String path : uri.getPathSegments().get(0).equals("external") ? external : internal) {
                c.addRow(new Object[] {path});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void userMusic(String folder, List<String> external, List<String> internal) {
        config().edit().putBoolean("cbMyMusic", true).putString("ruta", folder).commit();
        MediaStoreProvider.external.clear();
        MediaStoreProvider.external.addAll(external);
        MediaStoreProvider.internal.clear();
        MediaStoreProvider.internal.addAll(internal);
        // Registering under the "media" authority, the one the platform's MediaStore URIs use,
        // routes the screen's queries to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private List<DataSource> tracks(PlayScreen a, int count) {
        List<DataSource> played = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            played.add(playing(a.bmp));
            idle(TRACK_MS);
        }
        return played;
    }

    @Test
    public void defaultTracksPlayInOrderAndWrap() throws Exception {
        PlayScreen a = start();
        DataSource one = asset("music/track1.mp3"), two = asset("music/track2.mp3");
        // The two default tracks play in order and the third track wraps back to the first.
        assertEquals(Arrays.asList(one, two, one, two), tracks(a, 4));
        assertTrue(a.bmp.isPlaying());
    }

    @Test
    public void randomNeverRepeatsTheTrackThatJustPlayed() throws Exception {
        // Six tracks give five consecutive pairs to compare.
        config().edit().putBoolean("cbRandom", true).commit();
        PlayScreen a = start();
        List<DataSource> played = tracks(a, 6);
        for (int i = 1; i < played.size(); i++) {
            assertNotEquals("track " + i, played.get(i - 1), played.get(i));
        }
    }

    @Test
    public void userTracksComeFromBothStoresOnceEach() {
        // The expectation is b, then c, then b again: the folder name matches without regard to
        // case (KIDS, Kids, kids), x.mp3 lies outside the folder, and b, found in both stores, is
        // played only once per round.
        userMusic("/music/KIDS", Arrays.asList(
                "/storage/emulated/legacy/Music/Kids/b.mp3", "/storage/emulated/0/Other/x.mp3"),
                Arrays.asList("/storage/emulated/0/Music/Kids/b.mp3", "/system/Music/kids/c.mp3"));
        PlayScreen a = start();
        DataSource b = DataSource.toDataSource("/storage/emulated/0/Music/Kids/b.mp3");
        DataSource c = DataSource.toDataSource("/system/Music/kids/c.mp3");
        assertEquals(Arrays.asList(b, c, b), tracks(a, 3));
        // The setting stays on when tracks are found.
        assertTrue(config().getBoolean("cbMyMusic", false));
    }

    @Test
    public void userMusicFallsBackToDefaultTracks() throws Exception {
        // A folder with no tracks in it.
        userMusic("/Music/Kids", Arrays.asList("/storage/emulated/0/Other/x.mp3"), Arrays.asList());
        PlayScreen a = start();
        assertEquals(asset("music/track1.mp3"), playing(a.bmp));
        // With no match the screen shows the folder_empty toast, turns the setting off and plays
        // the default tracks instead.
        assertEquals(a.getString(R.string.folder_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(config().getBoolean("cbMyMusic", true));
        idle(TRACK_MS);
        assertEquals(asset("music/track2.mp3"), playing(a.bmp));

        // No folder at all.
        userMusic("", Arrays.asList("/storage/emulated/0/Music/Kids/b.mp3"), Arrays.asList());
        a = start();
        assertEquals(asset("music/track1.mp3"), playing(a.bmp));
        // An empty folder path gets the path_empty toast in its place.
        assertEquals(a.getString(R.string.path_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(config().getBoolean("cbMyMusic", true));
    }

    private View scene(PlayScreen a) {
        return a.findViewById(R.id.main_screen);
    }

    @Test
    public void mediaMenuShowsSkipsPausesAndHides() throws Exception {
        PlayScreen a = start();
        View main = scene(a);
        ImageButton prev = a.findViewById(R.id.Button_lmm1), play = a.findViewById(R.id.Button_lmm2),
                next = a.findViewById(R.id.Button_lmm3);
        ToggleButton lock = a.findViewById(R.id.toggleButton_lml1);
        // A tap on the scene shows both the media menu and the lock.
        tap(main, 400, 300);
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());

        DataSource one = asset("music/track1.mp3"), two = asset("music/track2.mp3");
        // Next moves from track1 to track2, a second next wraps to track1, and prev wraps back to
        // track2.
        tap(next, 5, 5);
        assertEquals(two, playing(a.bmp));
        tap(next, 5, 5);
        assertEquals(one, playing(a.bmp));
        tap(prev, 5, 5);
        assertEquals(two, playing(a.bmp));

        // Pausing swaps in the play icon and makes next do nothing; playing again restores the
        // pause icon.
        play.performClick();
        assertFalse(a.bmp.isPlaying());
        assertEquals(R.drawable.play_icon_white, shadowOf(play.getDrawable()).getCreatedFromResId());
        tap(next, 5, 5);
        assertEquals("no skipping while paused", two, playing(a.bmp));
        play.performClick();
        assertTrue(a.bmp.isPlaying());
        assertEquals(R.drawable.pause_icon_white, shadowOf(play.getDrawable()).getCreatedFromResId());

        // 9500 ms after the tap, past the 9 s the menus stay up, both are hidden.
        idle(9500);
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void touchingAMenuButtonKeepsTheMenusUp() {
        PlayScreen a = start();
        View prev = a.findViewById(R.id.Button_lmm1), lock = a.findViewById(R.id.toggleButton_lml1);
        tap(scene(a), 400, 300);
        // Untouched, the menus are gone 9 s after the tap; a touch in the hold starts it again.
        idle(3500);
        touch(prev, MotionEvent.ACTION_DOWN, 5, 5);
        idle(6200);
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        idle(2000);
        assertEquals(View.GONE, prev.getVisibility());
    }

    @Test
    public void lockedBackDoesNothingAndTapShowsOnlyTheLock() {
        PlayScreen a = start();
        ToggleButton lock = a.findViewById(R.id.toggleButton_lml1);
        // With the lock on, back neither finishes the activity nor stops the music.
        lock.performClick();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(a.bmp.isPlaying());
        // A tap while locked brings up only the lock, so that it can be switched off.
        tap(scene(a), 400, 300);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Button_lmm1).getVisibility());
    }

    @Test
    public void unlockedBackStopsPlayersAndReturnsTen() {
        PlayScreen a = start();
        // A radio clip is started so the test can see that back stops it as well.
        a.vistaImagenCentroRotacion.performClick();
        a.onBackPressed();
        assertFalse(a.bmpRadio.isPlaying());
        assertTrue(a.isFinishing());
        // Back with the lock off finishes the activity with result code 10, and the music player
        // ends in state END, that is, released.
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.bmp).getState());
    }
}
