/*
 * Called by ScrollText.paint on every frame once scrolling has passed its end.
 */
package de.pritavio.GameAPI;

public interface ScrollEndListener {
	public void onScrollEnd(ScrollText scrollText);
}
