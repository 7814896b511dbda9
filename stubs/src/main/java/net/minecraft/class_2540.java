/*
 * Writes go to a byte array, and the first read snapshots it, so bytes written after reading
 * starts are never read, unlike Minecraft's single shared buffer.
 */
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for Minecraft's PacketByteBuf: bytes written by a payload's codec and read back by it.
 */
public class class_2540 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public class_2540 method_10807(class_2338 pos) {
        return write(() -> {
            // Minecraft packs a block position into one long; here it takes three ints.
            out.writeInt(pos.method_10263());
            out.writeInt(pos.method_10264());
            out.writeInt(pos.method_10260());
        });
    }

    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    public class_2540 method_10814(String string) {
        return write(() -> out.writeUTF(string));
    }

    public String method_19772() {
        return read(() -> in().readUTF());
    }

    public class_2540 method_52964(boolean value) {
        return write(() -> out.writeBoolean(value));
    }

    public class_2540 method_52941(float value) {
        return write(() -> out.writeFloat(value));
    }

    public class_2540 method_53002(int value) {
        return write(() -> out.writeInt(value));
    }

    public boolean readBoolean() {
        return read(() -> in().readBoolean());
    }

    public float readFloat() {
        return read(() -> in().readFloat());
    }

    public int readInt() {
        return read(() -> in().readInt());
    }

    private DataInputStream in() {
        if (in == null) {
            in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return in;
    }

    private class_2540 write(IoAction action) {
        try {
            action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private <T> T read(IoRead<T> action) {
        try {
            return action.read();
        } catch (IOException e) {
            throw new IllegalStateException("Read past the end of the buffer", e);
        }
    }

    private interface IoAction {
        void run() throws IOException;
    }

    private interface IoRead<T> {
        T read() throws IOException;
    }
}
