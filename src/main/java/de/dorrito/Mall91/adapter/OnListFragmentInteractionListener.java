package de.dorrito.Mall91.adapter;

/**
 * Told by the list adapters when a row is tapped.
 *
 * @param <T> the type of the rows' items
 */
public interface OnListFragmentInteractionListener<T> {

    /**
     * @param item the item of the tapped row
     */
    void onListFragmentInteraction(T item);
}
