/*
 * A positioned image with a visibility flag, a hit box relative to its position, and movement in
 * hundredths of a pixel. setImage must be called before painting; it sets width and height and
 * resets the hit box to the whole image.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	public Image image;
	public int x, y, width, height;
	public boolean visible = true;
	
	int boundLeft, boundTop, boundRight, boundBottom, fractionX, fractionY;
	
	private void updateSize() {
		this.width = image.getWidth();
		this.height = image.getHeight();
		
		this.boundLeft = 0;
		this.boundTop = 0;
		this.boundRight = width;
		this.boundBottom = height;
	}
	
	public void setImage(Image image) {
		this.image = image;
		updateSize();
	}
	
	public void move(int deltaX, int deltaY) {
		// Deltas build up in hundredths. E.g. 150 moves 1 pixel and keeps 50, and a further 60
		// moves 1 and keeps 10; negative totals truncate toward zero.
		fractionX += deltaX;
		if(Math.abs(fractionX)/100 >= 1) {
			x += fractionX/100;
			fractionX %= 100;
		}
		
		fractionY += deltaY;
		if(Math.abs(fractionY)/100 >= 1) {
			y += fractionY/100;
			fractionY %= 100;
		}
	}
	
	public void setBounds(int boundLeft, int boundTop, int boundRight, int boundBottom) {
		this.boundLeft = boundLeft;
		this.boundTop = boundTop;
		this.boundRight = boundRight;
		this.boundBottom = boundBottom;
	}
	
	public boolean containsPoint(int pointX, int pointY) {
		// Strict comparisons leave points on the box edge outside.
		if(x+boundLeft < pointX && x+boundRight > pointX && y+boundTop < pointY && y+boundBottom > pointY) return true;
		return false;
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean getVisible() {
		return visible;
	}
	
	public void paint(Graphics g) {
		if(visible) g.drawImage(image,x,y,Graphics.TOP|Graphics.LEFT);
	}
}
