package emoji;

import com.vdurmont.emoji.Fitzpatrick;

/**
 * Adapter over emoji-java: one emoji found in a text, where it starts, and its skin tone, if any.
 */
public final class EmojiMatch {
    public final EmojiInfo emoji;
    public final int start;
    public final Fitzpatrick fitzpatrick;

    EmojiMatch(EmojiInfo emoji, int start, Fitzpatrick fitzpatrick) {
        this.emoji = emoji;
        this.start = start;
        this.fitzpatrick = fitzpatrick;
    }
}
