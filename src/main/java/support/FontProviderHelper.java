package support;

import android.content.Context;

import fonts.FontResult;

/**
 * Handed in: the font provider that answers with the emoji font.
 */
public interface FontProviderHelper {
    FontResult fetchFont(Context context);
}
