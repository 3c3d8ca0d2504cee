package emoji;

import com.vdurmont.emoji.EmojiParser;

import java.util.List;

/**
 * Adapter over emoji-java's EmojiParser: opens its protected scan for the emojis of a text, in
 * order.
 */
public final class EmojiScanner extends EmojiParser {

    public static List<UnicodeCandidate> findMatches(String text) {
        return getUnicodeCandidates(text);
    }
}
