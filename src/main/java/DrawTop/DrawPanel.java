/*
 * Serves as the drawing sheet and as its own drop target. Each paint renders the page border,
 * every shape container from the container manager, the temporary shape and the drag-selection
 * rectangle into an off-screen image, scaled by DrawParameters' scale, and then copies that image
 * to the screen. After painting, view and setting summaries go to GuidancePanel only when their
 * text has changed. Dropped component shapes are centred on the drop point in sheet coordinates
 * and added inside an undo bracket.
 */
package DrawTop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import menu.GuidancePanel;

import shape.ShapeContainer;

import shapeUtil.ComponentLibDialog;
import shapeUtil.ConnectionUtil;
import shapeUtil.TransferableComponent;

import util.ContainerManager;
import util.PageManager;

public class DrawPanel extends JPanel implements DropTargetListener{
	/**
	 * Off-screen image reused between paints and rebuilt by setBuffer only when the panel size
	 * changes.
	 */
	private Image buffer = null;
	/**
	 * Last strings sent to GuidancePanel, kept so an unchanged message is not re-sent on every
	 * paint.
	 */
	String viewInformation = "";
	String statusInformation = "";
	public static int debug = 0;	
	int icount = 0;
	
	/**
	 * Sets the shared DrawParameters.Scale back to 1.0, so the preferred size is the sheet's pixel
	 * size unscaled.
	 */
	public DrawPanel(){
		setLayout(null);
		
		Dimension size = DrawParameters.getSheetSizeByPixel();
		double scale = 1.0;
		DrawParameters.Scale =  scale;
		size = new Dimension ((int)(size.getWidth()*scale),(int)(size.getHeight()*scale));
		
		setPreferredSize(size);
		setOpaque(true);
		setBackground(Color.WHITE);
		setAutoscrolls(true);
		DropTarget dropTarget = new DropTarget(this, this);
		setDropTarget(dropTarget);
	}
	
	
	/**
	 * Calls paint directly, skipping the default clear, because the buffer covers the whole panel
	 * anyway.
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}
	public void paint(Graphics g){
		if(debug>0)System.out.println("DrawPanel.paint");
		// The buffer must match the current size before its graphics are taken, or a stale image
		// would be drawn.
		setBuffer();
		Graphics bufferG = buffer.getGraphics();
		// draw to image (buffer)
		paintToBuffer(bufferG);
		bufferG.dispose();
		// draw buffer to the screen
		g.drawImage(buffer,0,0,null);
		//draw View information
		showViewInformation();
		showSettingInformation();
	}
	
	/**
	 * The background and border are drawn in device pixels, and only then is the scale applied, so
	 * shapes are drawn in sheet units. At scale 2.0, a shape point at (10,10) lands on pixel
	 * (20,20).
	 */
	public void paintToBuffer(Graphics g){
		if(debug>0)System.out.println("paintToBuffer");
		Graphics2D g2 = (Graphics2D)g;
		Color currentColor = g2.getColor();
		//draw white background and border 
		Dimension size = getPreferredSize();
		// Inset by 0.1 on each side so the border stroke stays inside the preferred size.
		Rectangle2D bounds = new Rectangle2D.Double(0.1,0.1,size.getWidth()-0.2,size.getHeight()-0.2);
		g2.setColor(Color.WHITE);
		g2.fill(bounds);
		g2.setColor(Color.BLACK);
		g2.draw(bounds);

		//get current shapes
		ContainerManager containerManager = ObjectTable.getContainerManager();
		ShapeContainer[] shapeContainers = containerManager.getContainers();
		//set scale for paint within scale
		double scale = DrawParameters.getScale();
		g2.scale(scale, scale);
		for(int i = 0; i < shapeContainers.length; i++){
			shapeContainers[i].drawShape(g);
		}
		//draw temp shape
		ObjectTable.getTempShapeManager("DrawPanel").drawTempShape(g);
		//draw dragged area rectangle
		ObjectTable.getSelectionLS().drawDraggedRectangle(g);
		
		// Restores the colour and then undoes the scale with 1/scale, which requires a non-zero
		// scale.
		g2.setColor(currentColor);
		//set back with scale
		g2.scale(1.0/scale, 1.0/scale);
	}	
	
	private void setBuffer(){
		// Check the buffer,  
		Dimension d = getSize();
		if (buffer == null ||
				(buffer.getWidth(null) != d.width) ||
				(buffer.getHeight(null) != d.height)){
			buffer = createImage(d.width,d.height);
		}
	}

	/**
	 * Returns early without a message when there is no page manager or page list. With Scale 1.5
	 * on page 2 of 3, the text ends ",  zoom=150%,  page=2 (3)".
	 */
	private void showViewInformation(){
		PageManager pageManager = ObjectTable.getPageManager("DrawPanel");
		if(pageManager == null ||
			pageManager.getPageList()==null)return;
		String sheetSize = DrawParameters.SheetSizeString[DrawParameters.SheetSize];
		NumberFormat nf = NumberFormat.getPercentInstance();
		String viewInfo = " " + sheetSize;
		viewInfo += ",  zoom=" + nf.format(DrawParameters.Scale);
		viewInfo += ",  page=" + pageManager.getCurrentPage();
		viewInfo += " ("+String.valueOf(pageManager.getPageList().size()) + ")";
		if(!viewInfo.equals(viewInformation)){
			GuidancePanel.showViewMessage(viewInfo);
			viewInformation = viewInfo;
		}
	}
	
	/**
	 * Builds one line from the five DrawParameters flags, in a fixed order.
	 */
	private void showSettingInformation(){
		String statusInfo = " Setting:  ";
		String auto_align = "off";
		if(DrawParameters.AUTO_ALIGN)auto_align = "on";
		statusInfo += "Auto_align=" + auto_align;

		String enableConnector = "disable";
		if(DrawParameters.ENABLE_CONNECTOR)enableConnector = "enable";
		statusInfo += ",  Connector=" + enableConnector;
		
		// Any AUTO_TRACKING_OPTION value other than KEEP_XY_DIRECTION or KEEP_DIRECTION is shown as free direction.
		String auto_tracking_option ="free direction";
	    if(DrawParameters.AUTO_TRACKING_OPTION==Command.KEEP_XY_DIRECTION) auto_tracking_option ="keep X/Y direction";
	    if(DrawParameters.AUTO_TRACKING_OPTION==Command.KEEP_DIRECTION) auto_tracking_option ="keep any direction";
		statusInfo += ",  Auto tracking=" + auto_tracking_option;

		String enableHilighting = "disable";
		if(DrawParameters.ENABLE_HIGHLIGHTING)enableHilighting = "enable";
		statusInfo += ",  Hilighting=" + enableHilighting;

		String enableDrawNodePoints = "disable";
		if(DrawParameters.DRAW_NODE_POINTS)enableDrawNodePoints = "enable";
		statusInfo += ",  Draw Node Points=" + enableDrawNodePoints;
		
		if(!statusInfo.equals(statusInformation)){
			GuidancePanel.showSettingsMessage(statusInfo);
			statusInformation = statusInfo;
		}
	}
	
	
	/**
	 * Same as repaint(), but logs the caller when debug is on.
	 */
	public void repaint(String callFrom){
		if(debug>0)System.out.println("repaint callFrom=" + callFrom);
		repaint();
	}
	
	@Override
	public void drop(DropTargetDropEvent e) {
		// Only the component flavour is taken; anything else is rejected at the end.
		if (e.isDataFlavorSupported(TransferableComponent.componentFlavor)) {
		    e.acceptDrop(DnDConstants.ACTION_COPY);
			if(debug>0)System.out.println("DrawPanel drop");
			Transferable t = e.getTransferable();
			ShapeContainer container = null;
			try {
				// A failed transfer completes the drop as unsuccessful and adds nothing.
				container = (ShapeContainer) t.getTransferData(TransferableComponent.componentFlavor);
			} catch (Exception ex) {
				e.dropComplete(false);
				return;
			}
			
			if(container == null) return;
			
			Point p = e.getLocation();
			//compare drop x, y
			ComponentLibDialog dialog = ObjectTable.getComponentLibDialog();
			// The drop point is converted into the library dialog's coordinates; a point inside
			// its bounds, edges included, means the drop landed on the dialog and it is refused.
			Point pos = SwingUtilities.convertPoint(this, p, dialog);
			Dimension dim = dialog.getSize();
			if(pos.x >= 0 && pos.x <= dim.width && pos.y >=0 && pos.y <= dim.height){
				if(debug>0)System.out.println("** Warning drop point is inside ComponentLibDialog drop p=" + p + ", pos=" + pos + ", ComponentLibDialog size=" + dim);
				e.dropComplete(false);
				return;
			}
			//change to new location
			Rectangle2D oldBox = container.getBoundingBox();
			// Divides by the scale to get sheet units, then subtracts half the box so it is
			// centred. At scale 2 with p=(200,100) and a 40x20 box, the new box starts at (80,40).
			double x = p.getX()/DrawParameters.getScale() - 0.5*oldBox.getWidth();
			double y = p.getY()/DrawParameters.getScale() - 0.5*oldBox.getHeight();
			Rectangle2D newBox = new Rectangle2D.Double(x,y,oldBox.getWidth(),oldBox.getHeight());
			
			ContainerManager containerManager = ObjectTable.getContainerManager();
		    // The undo snapshot is taken before the container is moved, given a new id or added,
		    // so a single undo reverts the whole drop.
		    containerManager.undoSetupStart();//save current status
			container.setSelected(true);
			ConnectionUtil.moveResize(container, oldBox, newBox, false, false);
			// The container gets a new id from the manager before it is added.
			container.setNewShapeId(containerManager, true);
			containerManager.addContainer(container);
			containerManager.undoSetupEnd();
			repaint();
		    e.dropComplete(true);
		} else {
		    e.rejectDrop();
		}
	}


	/**
	 * The drag callbacks do nothing; acceptance is decided only in drop.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent e) {
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
	}
}
