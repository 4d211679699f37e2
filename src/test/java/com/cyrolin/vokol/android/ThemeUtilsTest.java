/*
 * Checks VokolTheme's background colour fallback and alpha scaling, and the state colours of the
 * interest box layout. It also checks several of Utils' string helpers, including their results on
 * empty, null and out-of-range input.
 */
package com.cyrolin.vokol.android;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** VokolTheme's colours and alpha, the theme attributes of interest_box.xml, and Utils' string helpers. */
public class ThemeUtilsTest extends AppTest {

    /**
     * The colour expected when a background has no colour of its own.
     */
    private static final int PRIMARY500 = 0xFFD0C39A;

    @Test
    public void backgroundWithoutColourOfItsOwnFallsBackToPrimary500() {
        assertEquals(PRIMARY500, VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.transparent));
    }

    @Test
    public void alphaScalesTheColoursOwnAlpha() {
        // The colour's alpha is scaled, and any fraction is dropped: 0xFF times 0.5 is 127.5,
        // giving 0x7F. A zero alpha stays zero, and the RGB part is left alone.
        assertEquals(0x7F981B1B, VokolTheme.Instance.addAlphaToColor(0xFF981B1B, 0.5f));
        assertEquals(0x00FFFFFF, VokolTheme.Instance.addAlphaToColor(0x00FFFFFF, 0.5f));
    }

    @Test
    public void interestBoxShowsChosenAsWhiteOnAccent() {
        // With no parent the layout is inflated on its own, so only its own theme attributes
        // decide the colours.
        View box = LayoutInflater.from(app()).inflate(R.layout.interest_box, null);
        TextView interest = (TextView) box.findViewById(R.id.interest_text);
        assertEquals(0x8A000000, interest.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) interest.getBackground().getCurrent()).getColor());
        // Enabling the box is its chosen state: the text turns white and the background takes the
        // accent colour.
        interest.setEnabled(true);
        assertEquals(0xFFFFFFFF, interest.getCurrentTextColor());
        assertEquals(0xFF981B1B, ((ColorDrawable) interest.getBackground().getCurrent()).getColor());
    }

    @Test
    public void stringHelpers() {
        // buildLabelText joins the two parts with the separator, drops a part that is empty or
        // null, and returns null when neither is left.
        assertEquals("A, B", Utils.buildLabelText("A", "B", ", "));
        assertEquals("B", Utils.buildLabelText("", "B", ", "));
        assertEquals("A", Utils.buildLabelText("A", null, ", "));
        assertNull(Utils.buildLabelText(null, "", ", "));

        // An "@" is added only when it is missing, and an empty handle stays empty.
        assertEquals("@jane", Utils.prependAtSign("jane"));
        assertEquals("@jane", Utils.prependAtSign("@jane"));
        assertEquals("", Utils.prependAtSign(""));

        // The comparison ignores case, but two nulls do not count as equal.
        assertTrue(Utils.isStringEqual("TRUE", "true"));
        assertFalse(Utils.isStringEqual(null, null));

        // The numbers 1 to 26 map to A to Z, and any number outside that range gives null.
        assertEquals("A", Utils.getCharForNumber(1));
        assertEquals("Z", Utils.getCharForNumber(26));
        assertNull(Utils.getCharForNumber(0));
        assertNull(Utils.getCharForNumber(27));
    }
}
