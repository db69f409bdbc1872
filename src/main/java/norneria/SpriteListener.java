package norneria;

public interface SpriteListener {
  public abstract void onSpriteEvent(Actor sprite);
}
