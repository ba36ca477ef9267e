/*
 * Two no-argument callbacks; implementers keep any highlight state themselves.
 */
package unnamed;

/**
 * A channel cell that shows when a drag has picked it up.
 */
public interface ChannelSelectable {
    void select();

    void deselect();
}
