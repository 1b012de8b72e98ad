package parsing;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

/**
 * Finds the emoji metadata in an OpenType font: the 'Emji' entry of its 'meta' table.
 */
public final class MetadataParser {
    private static final int META_TAG = 0x6D657461; // 'meta'
    private static final int EMJI_TAG = 0x456D6A69; // 'Emji'

    private MetadataParser() {
    }

    /** The bytes of the font's emoji metadata; throws IOException when the font has none. */
    public static ByteBuffer parse(MappedByteBuffer font) throws IOException {
        ByteBuffer buf = font.duplicate();
        int numTables = buf.getShort(4) & 0xFFFF;
        for (int i = 0; i < numTables; i++) {
            int record = 12 + 16 * i;
            if (buf.getInt(record) != META_TAG) {
                continue;
            }
            // meta table: version, flags, reserved, dataMapsCount, then {tag, offset, length} maps
            // whose offsets count from the table's start.
            int meta = buf.getInt(record + 8);
            int maps = buf.getInt(meta + 12);
            for (int j = 0; j < maps; j++) {
                int map = meta + 16 + 12 * j;
                if (buf.getInt(map) == EMJI_TAG) {
                    int start = meta + buf.getInt(map + 4);
                    buf.limit(start + buf.getInt(map + 8)).position(start);
                    return buf.slice();
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
