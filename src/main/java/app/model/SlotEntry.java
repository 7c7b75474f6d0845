package app.model;

/** What was chosen for one slot of ItemSlots. */
public interface SlotEntry {
}
