/*
 * Packs one key event into the seven little-endian longs the engine reads.
 */
package keys;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A key event as the engine reads it. */
public final class KeyData {

    public final long timestamp;
    public final boolean down;
    public final long logicalKey;
    public final long physicalKey;
    public final boolean synthesized;

    public KeyData(long timestamp, boolean down, long logicalKey, long physicalKey, boolean synthesized) {
        this.timestamp = timestamp;
        this.down = down;
        this.logicalKey = logicalKey;
        this.physicalKey = physicalKey;
        this.synthesized = synthesized;
    }

    public ByteBuffer toBytes() {
        ByteBuffer packet = ByteBuffer.allocateDirect(7 * 8).order(ByteOrder.LITTLE_ENDIAN);
        // Order: zero, timestamp, 0 for down or 1 for up, physical key, logical key, synthesized
        // as 1 or 0, zero; a synthesized up at 1500 for keys 7 and 97 gives {0, 1500, 1, 7, 97, 1,
        // 0}.
        packet.putLong(0).putLong(timestamp).putLong(down ? 0 : 1).putLong(physicalKey).putLong(logicalKey)
                .putLong(synthesized ? 1 : 0).putLong(0);
        return packet.rewind();
    }
}
