/*
 * Encodes and decodes part of Flutter's standard message format: null, Integer, Long and lists of
 * these, nested to any depth. Encoding writes recursively into a byte stream and wraps the bytes;
 * decoding switches the buffer to little-endian order and reads recursively from its current
 * position.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Flutter's standard message format for null, integers and lists. */
public final class MessageCodec {

    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, message);
        return ByteBuffer.wrap(out.toByteArray());
    }

    public Object decodeMessage(ByteBuffer message) {
        return message == null ? null : read(message.order(ByteOrder.LITTLE_ENDIAN));
    }

    // A type byte, then little-endian content. A list's size is one byte below 254, else 254 and two
    // bytes, or 255 and four.
    private static void write(ByteArrayOutputStream out, Object value) {
        if (value instanceof List<?> list) {
            int size = list.size();
            out.write(12);
            // Size marker: 300 elements give 254, then the bytes 0x2C and 0x01; 70000 elements
            // give 255, then four bytes.
            out.write(size < 254 ? size : size < 65536 ? 254 : 255);
            writeBytes(out, size, size < 254 ? 0 : size < 65536 ? 2 : 4);
            list.forEach(element -> write(out, element));
        } else if (value instanceof Integer || value instanceof Long) {
            int count = value instanceof Integer ? 4 : 8;
            // Integer is type 3 with four bytes and Long is type 4 with eight; any other value
            // type, Short included, throws.
            out.write(count == 4 ? 3 : 4);
            writeBytes(out, ((Number) value).longValue(), count);
        } else if (value == null) {
            out.write(0);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, long value, int count) {
        for (int i = 0; i < count; i++) {
            // write keeps only the low eight bits of the shifted value, so bytes come out least
            // significant first.
            out.write((int) (value >> (8 * i)));
        }
    }

    private static Object read(ByteBuffer in) {
        byte type = in.get();
        if (type == 0 || type == 3 || type == 4) {
            // The Object casts stop the conditional from widening getInt's int to long, so type 3
            // decodes as an Integer.
            return type == 0 ? null : type == 3 ? (Object) in.getInt() : (Object) in.getLong();
        } else if (type != 12) {
            throw new IllegalArgumentException("Message corrupted: type " + type);
        }
        int size = in.get() & 0xff;
        // 254 means an unsigned 16-bit size follows; 255 means a signed 32-bit one.
        size = size == 254 ? in.getShort() & 0xffff : size == 255 ? in.getInt() : size;
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(read(in));
        }
        return list;
    }
}
