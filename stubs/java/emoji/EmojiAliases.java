package emoji;

import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiManager;

/**
 * Adapter over emoji-java's EmojiManager: the emoji of an alias such as ":smile:", or null.
 */
public final class EmojiAliases {

    public static EmojiInfo find(String alias) {
        final Emoji emoji = EmojiManager.getForAlias(alias);
        return emoji == null ? null : new EmojiInfo(emoji);
    }
}
