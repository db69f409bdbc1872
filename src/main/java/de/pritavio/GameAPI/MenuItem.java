/*
 * A menu entry that draws its text centred at a point over a one-pixel black shadow. It is bold in
 * its selected colour when selected and plain in its other colour otherwise. Building an item
 * measures its text and updates widths shared by all items, which Menu uses to place its arrows.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem {
    /**
     * Widest text of any item built with text so far; it only grows.
     */
    public static int maxWidth = 0;
    /**
     * Overwritten by each new item, so it holds the last one's height.
     */
    public static int fontHeight = 0;
    public boolean selected;
    public String text;
    private  boolean enabled = false;
    private int fontSize;
    public int selectedColor;
    public int color;
    public int x,y;
    private int backgroundColor = -1;
    
    
    public MenuItem(String text, int selectedColor, int unselectedColor, int fontSize) {
        init(text,selectedColor,unselectedColor,fontSize);
    }
	
    public MenuItem() {
    }

    private void init(String text, int selectedColor, int unselectedColor, int fontSize) {
        // Measures with a bold monospace font at the given size.
        Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,fontSize);
        fontHeight = font.getHeight();
        int width = font.stringWidth(text);
        if(width > maxWidth) {
            maxWidth = width;
        }
        this.selectedColor = selectedColor;
        this.color = unselectedColor;
        this.fontSize = fontSize;
        this.text = text;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
	public void paint(Graphics g,int x,int y) {
		
        // Remembers where the item was last painted.
        this.x = x;
        this.y = y;
        
        if(selected) {
            if(backgroundColor != -1) {
                g.setColor(backgroundColor);
                g.fillRoundRect(this.x-maxWidth/2,this.y-1,maxWidth,fontHeight,fontHeight,fontHeight);
            }
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize));
            drawShadowedString(g, text, this.x, this.y, selectedColor, Graphics.TOP|Graphics.HCENTER);
		} else {
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
            drawShadowedString(g, text, this.x, this.y, color, Graphics.TOP|Graphics.HCENTER);
		}
	}
    
    public static void drawShadowedString(Graphics g, String text, int x, int y, int color, int alignment) {
        // The black copy is drawn first, one pixel down and right, so the coloured text covers it;
        // the graphics colour is left set to color.
        g.setColor(0,0,0);
        g.drawString(text,x+1,y+1,alignment);
        g.setColor(color);
        g.drawString(text,x,y,alignment);
    }
}
