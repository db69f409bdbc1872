/*
 * Callback an Explosion uses to report a hit to its owner.
 */
package norneria;

public interface HitListener {
  public abstract void onHit(Explosion explosion);
}
