/*
 * Checks, under Robolectric, that the credits screen gives its title and every credit label one
 * shared font that is not the default one, shows the credits title string, and opens one address
 * per image button. The activity is built with setup(), so it is created, started and resumed
 * before any view is read.
 */
package com.zalvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The credits screen. */
@RunWith(RobolectricTestRunner.class)
public class CreditsScreenTest {

    @Test
    public void labelsUseTheFontAndButtonsOpenTheirAddresses() {
        CreditsScreen a = Robolectric.buildActivity(CreditsScreen.class).setup().get();
        TextView title = a.findViewById(R.id.txtCreditos);
        Typeface font = title.getTypeface();
        assertNotNull(font);
        // Comparing with the default typeface is how the test tells that a font was set on the
        // title at all.
        assertNotEquals(Typeface.DEFAULT, font);
        int[] labels = {R.id.txtProgramming, R.id.txtMusic, R.id.txtDesign, R.id.txtProgramming_author,
                R.id.txtMusic_author, R.id.txtDesign_author_BCS, R.id.txtDesign_author_Lola};
        for (int id : labels) {
            // assertSame needs the very Typeface object the title holds, not just an equal one.
            assertSame(font, ((TextView) a.findViewById(id)).getTypeface());
        }
        assertEquals(a.getString(R.string.credits_title), title.getText().toString());

        int[] buttons = {R.id.imageButtonBCS, R.id.imageButtonFacebook, R.id.imageButtonTwitter};
        String[] addresses = {"http://www.examplestudio.example", "https://www.facebook.com/examplestudio",
                "https://twitter.com/examplestudio"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the oldest intent not yet read, so each click is
            // checked against its own intent in button order.
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(addresses[i]), opened.getData());
        }
    }
}
