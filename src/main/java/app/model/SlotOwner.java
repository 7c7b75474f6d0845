package app.model;

/** The chooser's own information kept with ItemSlots. */
public interface SlotOwner {
}
