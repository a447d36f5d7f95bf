package channels;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import plugin.InstanceManager;
import plugin.ReplyAdapter;

/** A channel to the Dart side. */
public final class FlutterApiChannel {

    public InstanceManager instanceManager;
    public final BinaryMessenger binaryMessenger;
    private final String name;
    private final MessageCodec codec;

    // The task queue is for incoming messages; sending needs none.
    public FlutterApiChannel(BinaryMessenger binaryMessenger, String name, MessageCodec codec, Object taskQueue) {
        this.binaryMessenger = binaryMessenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, ReplyAdapter reply) {
        binaryMessenger.send(name, codec.encodeMessage(message), answer -> reply.reply(codec.decodeMessage(answer)));
    }
}
