package com.zalvevio;

import static org.junit.Assert.*;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class PlayScreenTest extends SceneTestBase {

    @Test
    public void startShowsSceneAndPlaysMusic() throws Exception {
        PlayScreen a = start();
        RelativeLayout main = a.findViewById(R.id.main_screen);
        assertEquals(15, main.getChildCount());
        assertSame(a.vistaImagenCapaFondo, main.getChildAt(1));
        assertTrue(a.bmp.isPlaying());
        assertEquals(asset("music/track1.mp3"), playing(a.bmp));
    }
}
