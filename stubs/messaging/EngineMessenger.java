// Stand-in for the Flutter engine: keeps what is sent on each channel, answers with an empty reply.
package messaging;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EngineMessenger implements BinaryMessenger {

    public final Map<String, List<ByteBuffer>> sent = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        sent.computeIfAbsent(channel, c -> new ArrayList<>()).add(message);
        if (reply != null) {
            reply.reply(null);
        }
    }
}
