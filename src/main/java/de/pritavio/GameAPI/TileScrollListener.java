/*
 * Receives pixel steps from TileScroller.scroll and a notice when its tile index wraps.
 */
package de.pritavio.GameAPI;

public interface TileScrollListener {
	public void onScroll(int newOffset);
	public void onWrap(TileScroller scroller);
}
