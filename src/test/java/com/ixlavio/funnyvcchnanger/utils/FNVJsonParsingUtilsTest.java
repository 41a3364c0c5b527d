/*
 * Checks that FNVJsonParsingUtils.parsingListEffectObject turns a JSON array of voice effects into
 * FNVEffectPOJO objects. Absent or empty input yields null, one bad entry voids the whole list,
 * and keys left out fall back to false flags and null arrays.
 */
package com.ixlavio.funnyvcchnanger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class FNVJsonParsingUtilsTest {
    /**
     * A minimal valid entry; its empty reverb array still comes back as a null reverb, as
     * optionalFieldsDefaultToOff shows.
     */
    private static final String PLAIN = "{\"id\":\"1\",\"name\":\"Normal\",\"pitch\":0,\"rate\":0,\"flanger\":false,\"reverb\":[]}";

    @Test
    public void noTextGivesNoList() {
        assertNull(FNVJsonParsingUtils.parsingListEffectObject(null));
        assertNull(FNVJsonParsingUtils.parsingListEffectObject(""));
        // An empty array gives null, not an empty list, so a caller gets the same result as for
        // bad input.
        assertNull(FNVJsonParsingUtils.parsingListEffectObject("[]"));
    }

    @Test
    public void oneMalformedEntryDropsTheWholeList() {
        String noReverb = "{\"id\":\"2\",\"name\":\"X\",\"pitch\":1,\"rate\":1,\"flanger\":true}";
        // Chorus needs seven numbers: six fail here, while the seven in optionalFieldsDefaultToOff
        // pass.
        String shortChorus = "{\"id\":\"2\",\"name\":\"X\",\"pitch\":1,\"rate\":1,\"flanger\":true,\"reverb\":[],\"chorus\":[1,2,3,4,5,6]}";
        String textPitch = "{\"id\":\"2\",\"name\":\"X\",\"pitch\":\"high\",\"rate\":1,\"flanger\":true,\"reverb\":[]}";
        for (String bad : new String[]{noReverb, shortChorus, textPitch}) {
            // The bad entry is the failure message, so a failing run names the entry that was
            // accepted.
            assertNull(bad, FNVJsonParsingUtils.parsingListEffectObject("[" + PLAIN + "," + bad + "]"));
        }
    }

    @Test
    public void optionalFieldsDefaultToOff() {
        String full = "{\"id\":\"2\",\"name\":\"X\",\"pitch\":-3,\"rate\":20,\"flanger\":true,\"reverse\":true,"
                + "\"echo\":true,\"3d\":true,\"reverb\":[-3,1000,0.5],\"eq\":[100,12,15],\"chorus\":[1,2,3,4,5,6,7]}";
        ArrayList<FNVEffectPOJO> effects = FNVJsonParsingUtils.parsingListEffectObject("[" + PLAIN + "," + full + "]");

        FNVEffectPOJO plain = effects.get(0);
        assertEquals("Normal", plain.getName());
        // PLAIN has no reverse, echo, mono or 3d keys, so all of them read false, and flanger is
        // false as given.
        assertFalse(plain.isReverse() || plain.isEcho() || plain.isMono() || plain.isFlanger() || plain.isD3d());
        assertNull(plain.getReverb());
        assertNull(plain.getEq());
        assertNull(plain.getChorus());

        FNVEffectPOJO effect = effects.get(1);
        assertEquals(-3, effect.getPitch());
        assertEquals(20, effect.getRate());
        assertTrue(effect.isReverse() && effect.isEcho() && effect.isFlanger() && effect.isD3d());
        // mono is absent from the full entry too, so it stays false even with every other flag on.
        assertFalse(effect.isMono());
        assertArrayEquals(new float[]{-3, 1000, 0.5f}, effect.getReverb(), 0);
        assertArrayEquals(new float[]{100, 12, 15}, effect.getEq(), 0);
        assertArrayEquals(new float[]{1, 2, 3, 4, 5, 6, 7}, effect.getChorus(), 0);
    }
}
