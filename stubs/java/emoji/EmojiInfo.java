package emoji;

import com.vdurmont.emoji.Emoji;

/**
 * Adapter over emoji-java's Emoji: one emoji, equal to another of the same unicode.
 */
public final class EmojiInfo {
    public final String unicode;

    EmojiInfo(Emoji emoji) {
        unicode = emoji.getUnicode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EmojiInfo && unicode.equals(((EmojiInfo) other).unicode);
    }

    @Override
    public int hashCode() {
        return unicode.hashCode();
    }
}
