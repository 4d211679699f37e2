package com.cyrolin.vokol.android;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** VokolTheme's colours and alpha, the theme attributes of interest_box.xml, and Utils' string helpers. */
public class ThemeUtilsTest extends AppTest {

    private static final int PRIMARY500 = 0xFFD0C39A;

    @Test
    public void paletteAndResourceColoursPerConstant() {
        // In enum order; constants without a colour of their own fall back to primary500.
        int[] background = {0xFFF5F5F5, PRIMARY500, 0xFFB1A682, 0xFFC12828, 0xFF981B1B, 0xFF000000, 0xFFFFFFFF,
                PRIMARY500, PRIMARY500, PRIMARY500};
        for (BackgroundColor c : BackgroundColor.values()) {
            assertEquals(c.name(), background[c.ordinal()], VokolTheme.Instance.getColorForBackgroundColor(c));
        }
        int[] font = {0xFFF5F5F5, PRIMARY500, 0xFFB1A682, 0xFFC12828, 0xFF981B1B, 0xFF000000, 0xFFFFFFFF,
                0x8A000000, 0x80FFFFFF, 0xFF212121};
        for (FontColor c : FontColor.values()) {
            assertEquals(c.name(), font[c.ordinal()], VokolTheme.Instance.getColorForFontColor(c));
        }
    }

    @Test
    public void alphaScalesTheColoursOwnAlpha() {
        assertEquals(0x7F981B1B, VokolTheme.Instance.addAlphaToColor(0xFF981B1B, 0.5f));
        assertEquals(0x00FFFFFF, VokolTheme.Instance.addAlphaToColor(0x00FFFFFF, 0.5f));
    }

    @Test
    public void interestBoxShowsChosenAsWhiteOnAccent() {
        View box = LayoutInflater.from(app()).inflate(R.layout.interest_box, null);
        TextView interest = (TextView) box.findViewById(R.id.interest_text);
        assertEquals(0x8A000000, interest.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) interest.getBackground().getCurrent()).getColor());
        interest.setEnabled(true);
        assertEquals(0xFFFFFFFF, interest.getCurrentTextColor());
        assertEquals(0xFF981B1B, ((ColorDrawable) interest.getBackground().getCurrent()).getColor());
    }

    @Test
    public void stringHelpers() {
        assertEquals("A, B", Utils.buildLabelText("A", "B", ", "));
        assertEquals("B", Utils.buildLabelText("", "B", ", "));
        assertEquals("A", Utils.buildLabelText("A", null, ", "));
        assertNull(Utils.buildLabelText(null, "", ", "));

        assertEquals("@jane", Utils.prependAtSign("jane"));
        assertEquals("@jane", Utils.prependAtSign("@jane"));
        assertEquals("", Utils.prependAtSign(""));

        assertTrue(Utils.isStringEqual("TRUE", "true"));
        assertFalse(Utils.isStringEqual(null, null));

        assertEquals("A", Utils.getCharForNumber(1));
        assertEquals("Z", Utils.getCharForNumber(26));
        assertNull(Utils.getCharForNumber(0));
        assertNull(Utils.getCharForNumber(27));
    }
}
