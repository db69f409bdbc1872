/*
 * Keeps an ordered list of MenuItems, with one selected entry tracked by current and index.
 * previous and next move the selection one step and stop at either end, and activate passes the
 * current item to the select listener. paint either stacks every item itemSpacing pixels apart or,
 * when spacing is -1, draws only the current item, with arrow images on the sides that have more
 * items.
 */
package de.pritavio.GameAPI;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu {

	private Vector items = new Vector();
	public MenuItem current;
	public int index;
	private int itemSpacing;
	public ItemSelectListener selectListener;
	
    private boolean active = false;
    public int y;
    
    /**
     * Shared by all menus and loaded once, only by the one-argument constructor.
     */
    public static Image leftArrow = null,rightArrow = null;
	
	public Menu(int itemSpacing, int startY) {
		this.itemSpacing = itemSpacing;
		this.y = startY;
	}
    
    public Menu(int startY) {
        this.y = startY;
        this.itemSpacing = -1;
        if(leftArrow == null) {
            try {
                leftArrow = Image.createImage("/de/pritavio/GameAPI/left.png");
                rightArrow = Image.createImage("/de/pritavio/GameAPI/right.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
	
	public void setSelectListener(ItemSelectListener listener) {
		this.selectListener = listener;
	}
	
	public void addItem(MenuItem m) {
		// The first item added becomes current and selected; index keeps its default 0 to match.
		if(items.size()==0) {
			current = m;
			m.setSelected(true);
		}
		items.addElement(m);
	}
	
	public void activate() {
		// Needs a select listener set beforehand.
		selectListener.onItemSelected(current);
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

    public void previous() {
        // The old item is deselected first. If elementAt throws at the start, current and index
        // stay unchanged and the item is reselected; next works the same way at the end.
        try {
            current.setSelected(false);
            current = (MenuItem)items.elementAt(index-1);
            index--;
            current.setSelected(true);
        } catch(ArrayIndexOutOfBoundsException ex) {
            current.setSelected(true);
        }
    }
    
    public void next() {
        try {
            current.setSelected(false);
            current = (MenuItem)items.elementAt(index+1);
            index++;
            current.setSelected(true);
        } catch(ArrayIndexOutOfBoundsException ex) {
            current.setSelected(true);
        }
    }
    
    public void selectIndex(int index) {
        if(current != null) current.setSelected(false);
        current = (MenuItem)items.elementAt(index);
        current.selected = true;
        this.index = index;
    }
	
	public void paint(Graphics g, int middle) {
		int startItems = y;
		
		if(itemSpacing != -1) {
			for(int x=0; x<items.size(); x++) {
				((MenuItem)items.elementAt(x)).paint(g,middle,startItems);
				startItems += itemSpacing;
			}
		} else {
        
            // Needs at least one item. The arrows sit 2 pixels beyond half the widest MenuItem
            // text and are centred on the font height.
            if(current != items.firstElement()) {
                g.drawImage(leftArrow,middle-MenuItem.maxWidth/2-2,startItems+g.getFont().getHeight()/2,Graphics.VCENTER|Graphics.RIGHT);
            }
            if(current != items.lastElement()) {
                g.drawImage(rightArrow,middle+MenuItem.maxWidth/2+2,startItems+g.getFont().getHeight()/2,Graphics.VCENTER|Graphics.LEFT);
            }
            
			current.paint(g,middle,startItems);
		}
	}
	
	public void paint(Graphics g) {
		// Centres the items on the middle of the clip width.
		paint(g,g.getClipWidth()/2);
	}
}
