// Stand-in for FML's IModBusEvent: marks events that belong on a mod bus and not on the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
