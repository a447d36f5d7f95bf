/*
 * Declares sending a byte message on a named channel; KeyDispatcher passes null for the reply.
 */
package messaging;

import java.nio.ByteBuffer;

/** The engine's messenger. */
public interface BinaryMessenger {

    void send(String channel, ByteBuffer message, BinaryReply reply);

    interface BinaryReply {

        void reply(ByteBuffer answer);
    }
}
