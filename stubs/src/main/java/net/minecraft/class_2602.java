package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayPacketListener: the client's side of the packets the server sends.
 */
public interface class_2602 {
    void onBlockUpdate(class_2338 pos, class_2680 state);

    void onBlockEntityUpdate(class_2622 packet);
}
