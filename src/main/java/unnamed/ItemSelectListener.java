/*
 * Callback that receives the chosen item as a plain Object; SelectionPopup passes it the element
 * of the tapped row.
 */
package unnamed;

public interface ItemSelectListener {
    void onItemSelected(Object obj);
}
