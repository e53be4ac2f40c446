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
	public static int debug = 0;

	boolean visible = true;
	Timer timer;

	public BlinkingShape(){
		timer = new Timer(BLINK_DELAY, e -> tick());
		timer.setRepeats(true);
		timer.start();
	}

	/** true in the visible phase of the blink (always true while nothing blinks) */
	public boolean isVisible(){
		return visible;
	}

	/** timer tick, on the event dispatch thread */
	void tick(){
		boolean blinking = false;
		DrawPanel drawPanel = null;
		try{
			drawPanel = ObjectTable.getDrawPanel();
			blinking = isAnyShapeBlinking();
		}catch(RuntimeException ex){
			// The program is not set up yet (or is being torn down): keep the visible phase.
			if(debug > 0)System.out.println("BlinkingShape tick skipped: " + ex);
			blinking = false;
		}
		boolean oldVisible = visible;
		if(blinking)visible = !visible;
		else visible = true;
		if(oldVisible != visible && drawPanel != null)drawPanel.repaint();
	}

	private boolean isAnyShapeBlinking(){
		ContainerManager containerManager = ObjectTable.getContainerManager();
		if(containerManager == null)return false;
		ShapeContainer[] containers = containerManager.getContainers();
		if(containers == null)return false;
		for(int i = 0; i < containers.length; i++){
			if(containers[i] != null && containers[i].isBlinking())return true;
		}
		return false;
	}
}
