package shape;

import DrawTop.DrawPanel;
import DrawTop.ObjectTable;

import javax.swing.Timer;

import util.ContainerManager;

/**
// blink state shared by all blinking shapes (ShapeContainer.isBlinking():
// selected with highlighting for selection on). A Swing timer toggles the visible phase
// and repaints the DrawPanel while any shape of the current page blinks;
// otherwise the phase stays visible.
*/
public class BlinkingShape {
	/** half period of the blink in milliseconds */
	static final int BLINK_DELAY = 400;

	boolean visible = true;

	public BlinkingShape(){
		new Timer(BLINK_DELAY, e -> tick()).start();
	}

	/** true in the visible phase of the blink (always true while nothing blinks) */
	public boolean isVisible(){
		return visible;
	}

	/** timer tick, on the event dispatch thread */
	void tick(){
		boolean oldVisible = visible;
		if(isAnyShapeBlinking())visible = !visible;
		else visible = true;
		DrawPanel drawPanel = ObjectTable.getDrawPanel();
		if(oldVisible != visible && drawPanel != null)drawPanel.repaint();
	}

	// true if a shape of the current page blinks (none before the first page exists)
	private boolean isAnyShapeBlinking(){
		ContainerManager containerManager = ObjectTable.getContainerManager();
		if(containerManager == null)return false;
		ShapeContainer[] containers = containerManager.getContainers();
		for(int i = 0; i < containers.length; i++){
			if(containers[i].isBlinking())return true;
		}
		return false;
	}
}
