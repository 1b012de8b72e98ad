package fonts;

import android.net.Uri;

/**
 * One font that a font provider answered: a result code (0 is OK) and the uri of the font file.
 */
public class FontResult {
    public int resultCode;
    public Uri uri;

    public FontResult(int resultCode, Uri uri) {
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
