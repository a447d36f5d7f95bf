/*
 * Synthesizes key events: each call updates the pressed-key map, then sends a synthesized KeyData
 * on the key data channel with no reply.
 */
package input;

import keys.KeyData;

import messaging.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/** Sends key events to the engine and keeps the pressed keys. */
public final class KeyDispatcher {

    public final BinaryMessenger messenger;
    /**
     * Physical to logical key, for keys now down.
     */
    public final Map<Long, Long> pressedKeys = new HashMap<>();

    public KeyDispatcher(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void synthesizeEvent(boolean down, long logicalKey, long physicalKey, long timestamp) {
        if (down) {
            pressedKeys.put(physicalKey, logicalKey);
        } else {
            pressedKeys.remove(physicalKey);
        }
        messenger.send("flutter/keydata", new KeyData(timestamp, down, logicalKey, physicalKey, true).toBytes(), null);
    }
}
