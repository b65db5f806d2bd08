// Stand-in for Forge's NetworkEvent: the per-message Context that handlers receive.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** Plumbing: built by SimpleChannel for each delivered message. */
        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player for a message to the server; null on the client. */
        public ServerPlayer getSender() { return sender; }

        public NetworkDirection getDirection() { return direction; }

        /** Everything runs on the one game thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (Throwable t) {
                // Like the game's task queue: the failure is logged and the game goes on.
                System.err.println("[network] error in queued work: " + t);
                t.printStackTrace();
                return CompletableFuture.failedFuture(t);
            }
        }

        public void setPacketHandled(boolean handled) { this.packetHandled = handled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
