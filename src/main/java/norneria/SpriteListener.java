/*
 * Callback interface for receiving an event concerning a Shot.
 */
package norneria;

public interface SpriteListener {
  public abstract void onSpriteEvent(Shot sprite);
}
