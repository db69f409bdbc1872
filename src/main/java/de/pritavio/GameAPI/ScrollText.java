/*
 * Scrolls a block of text lines vertically, centred within width, moving one speed step per paint
 * call. UP starts at startY and moves upward; DOWN starts above the origin and moves downward.
 * Past the end, each paint calls the listener instead of moving, until reset restores the start
 * offset.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollText {

	public static final int UP = 1;
	public static final int DOWN = 2;
	
	public String[] lines;
	public int speed=1;
	private int width,startY,totalHeight;
	public int direction;
	private ScrollEndListener listener;
	public int offset;
	Font font;
	
	public ScrollText(String[] lines, int width, int startY, int direction) {
		init(lines,width,startY,direction);
		// E.g. 3 lines at font height 10 give 60, so UP ends once offset drops below -60.
		totalHeight = this.lines.length*2*Font.getDefaultFont().getHeight();
		font = Font.getDefaultFont();
	}
	
	private void init(String[] lines, int width, int startY, int direction) {
		this.lines = lines;
		this.width = width;
		this.startY = startY;
		this.direction = direction;
		
		if(direction == UP) offset = startY;
		else offset = -this.lines.length*Font.getDefaultFont().getHeight();
	}
	
	public void reset() {
		if(direction == UP) offset = startY;
		else offset = -lines.length*Font.getDefaultFont().getHeight();
	}
	
	public void setListener(ScrollEndListener listener) {
		this.listener = listener;
	}
	
	public void paint(Graphics g) {
		// Lines are placed relative to the clip origin and spaced by the current font height plus
		// 2.
		int y = offset+g.getClipY();
		
		for(int x=0; x<lines.length; x++) {
			 g.drawString(lines[x],width/2+g.getClipX(),y,Graphics.TOP|Graphics.HCENTER);
			 y+= g.getFont().getHeight()+2;
		}
		
		if(direction == UP) {
			// Without a listener the offset keeps moving.
			if(offset < -totalHeight && listener != null) {
				listener.onScrollEnd(this);
			} else offset -= speed;
		} else {
			if(offset > 0 && listener != null) {
				listener.onScrollEnd(this);
			} else offset += speed;
		}
	} 
}
