/*
 * Callback that receives the adapter position of a tapped row.
 */
package unnamed;

public interface ItemClickListener {
  void onItemClick(int position);
}
