/*
 * Calls TextSanitizer.sanitize and EmojiInputFilter.filter directly on fixed strings, with a
 * SpannableStringBuilder as the field's current text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules for typed subtitle text: sanitizing before it reaches a mark, and the emoji filter of
 * the inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void sanitizeDropsEmojiAndSymbolsButKeepsTextAndLines() {
        // Letters, spaces and the newline survive; only the two marked characters are removed.
        assertEquals("Hi 你好\n2nd line", TextSanitizer.sanitize("Hi \uD83D\uDE00你好\u2764\n2nd line"));
        assertEquals("", TextSanitizer.sanitize(null));
        assertEquals("", TextSanitizer.sanitize("\uD83D\uDC4D"));
    }

    @Test
    public void emojiFilterRejectsEmojiUnlessAllowed() {
        SpannableStringBuilder dest = new SpannableStringBuilder("ab");
        String emoji = "x\uD83D\uDE00";
        // The whole insert is refused as an empty string, the plain x included; plain text gives
        // null, which an InputFilter uses to keep the source as typed.
        assertEquals("", new EmojiInputFilter().filter(emoji, 0, emoji.length(), dest, 2, 2));
        assertNull(new EmojiInputFilter().filter("plain", 0, 5, dest, 2, 2));
        // The byte constructor, given 0, lets the same text through unchanged.
        assertEquals(emoji, new EmojiInputFilter((byte) 0).filter(emoji, 0, emoji.length(), dest, 2, 2));
    }
}
