/*
 * A first-in-first-out window over an ArrayList: with capacity 3, adding a, b, c and d leaves b, c
 * and d.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most capacity items; adding to a full list drops the oldest.
 */
public class BoundedList<T> {
    private final int capacity;
    private final List<T> items = new ArrayList<>();

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public void add(T item) {
        if (items.size() == capacity) {
            items.remove(0);
        }
        items.add(item);
    }

    /**
     * The live list, not a copy, so changes made through it bypass the capacity check.
     */
    public List<T> items() {
        return items;
    }
}
