/*
 * Receives AnimatedSprite.paint events: repeats finished, or sprite outside the clip area.
 */
package de.pritavio.GameAPI;

public interface AnimationListener {
	public void onAnimationEnd(AnimatedSprite sprite);
	public void onOutOfView(AnimatedSprite sprite);
}
