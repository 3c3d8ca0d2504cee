package emoji;

import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;

/**
 * Adapter over emoji-java's EmojiParser: the emojis of a text, in order.
 */
public final class EmojiScanner extends EmojiParser {

    public static ArrayList<EmojiMatch> findMatches(String text) {
        final ArrayList<EmojiMatch> matches = new ArrayList<EmojiMatch>();
        for (UnicodeCandidate candidate : getUnicodeCandidates(text)) {
            matches.add(new EmojiMatch(new EmojiInfo(candidate.getEmoji()),
                    candidate.getEmojiStartIndex(), candidate.getFitzpatrick()));
        }
        return matches;
    }
}
