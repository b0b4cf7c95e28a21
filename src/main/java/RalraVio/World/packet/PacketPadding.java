/*
 * Empty final class that declares no fields or methods of its own.
 */
package RalraVio.World.packet;

public final class PacketPadding {
}
