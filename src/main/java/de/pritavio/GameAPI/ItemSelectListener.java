/*
 * Receives the current item when Menu.activate is called.
 */
package de.pritavio.GameAPI;

public interface ItemSelectListener {
	public void onItemSelected(MenuItem item);
}
