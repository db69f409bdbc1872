/*
 * Plays a horizontal strip of equal-width frames cut from one image, drawing the current frame at
 * a fixed position through TiledImage.drawTile. Callers alternate advance, which steps frame, mode
 * and repeats through nextFrame, with paint. Paint draws the frame or, once the finished sentinel
 * is reached, notifies the listener; it also reports when the position lies outside the clip area.
 * reset restores the starting mode, frame and repeat count.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends TiledImage {

	public static final int FORWARD = 1;
	public static final int BACKWARD = 2;
	public static final int PING_PONG = 3;
	public static final int INFINITE = -1;
	/**
	 * Sentinel frame value meaning the repeats are used up; paint draws nothing while frame holds
	 * it.
	 */
	private static final int FINISHED_FRAME = 80;
	
	AnimationListener listener;
	int frameWidth, frameHeight, initialMode, initialRepeats;
	public int frame=0, mode, repeats, y, x,lastFrame;
	
	public AnimatedSprite(Image image, int frameWidth, int mode, int repeatCount, int x, int y) {
		super(image);
		
		this.frameWidth = frameWidth;
		this.frameHeight = image.getHeight();
		// Frames fill the image left to right, e.g. a 96-pixel-wide image with frameWidth 32 gives
		// lastFrame 2.
		lastFrame = (image.getWidth()/frameWidth)-1;
		
		if(mode == FORWARD || mode == PING_PONG) frame = 0;
		else frame = lastFrame;
		initialMode = mode;
		this.mode = mode;
		
		this.repeats = repeatCount;
		initialRepeats = repeats;
		
		this.x = x;
		this.y = y;
	}
	
	public void reset() {
		mode = initialMode;
		if(initialMode == BACKWARD) frame = lastFrame;
		else frame = 0;
		repeats = initialRepeats;
	}
	
	public void paint(Graphics g) {
		// Once finished, onAnimationEnd is called on every paint until reset moves frame off the
		// sentinel.
		if(frame == FINISHED_FRAME) {
			if(listener != null) listener.onAnimationEnd(this);
		}
		else super.drawTile(g,x,y,frame,0,frameWidth,image.getHeight());
		
		notifyIfOffscreen(g);
	}
	
	private void notifyIfOffscreen(Graphics g) {
		// The clip width and height stand for the view; x below -frameWidth means the whole frame
		// lies left of it.
		if(listener != null && (x < -frameWidth || x > g.getClipWidth() || y < -frameHeight || y > g.getClipHeight())) {
			listener.onOutOfView(this);
		}
	}
	
	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}
	
	public void advance() {
		frame = nextFrame(frame);
	}
	
	/**
	 * It is not a pure lookup, because it may change mode and repeats, so calling it just to peek
	 * alters the animation. In FORWARD with lastFrame 2 and two repeats it yields 0,1,2,0,1,2 and
	 * then the finished frame; INFINITE is never decremented.
	 */
	public int nextFrame(int frame) {
		switch(mode) {
					case BACKWARD:
						frame--;
					
						if(frame < 0) {
							// A ping-pong sprite runs up, turns at lastFrame by switching to
							// BACKWARD, and after passing 0 restarts at frame 1 in PING_PONG, so
							// one full cycle costs one repeat.
							if(initialMode == PING_PONG) {
								frame = 1;
								mode = PING_PONG;
							} else {
								frame = lastFrame;
							}
							
							if(repeats != INFINITE) {
								repeats--;
								if(repeats <= 0) {
									repeats = 0;
									frame = FINISHED_FRAME;
								}
							}
						}
						break;
					case FORWARD:
						frame++;
						
						if(frame > lastFrame) {
							if(repeats != INFINITE) {
								repeats--;
								if(repeats <= 0) {
									repeats = 0;
									frame = FINISHED_FRAME;
								} else frame = 0;
							} else frame = 0;
						}
						break;
					case PING_PONG:
						frame++;
						
						if(frame > lastFrame) {
							frame = lastFrame;
							mode = BACKWARD;
						}
						break;
			}
			
			return frame;
	}
}
