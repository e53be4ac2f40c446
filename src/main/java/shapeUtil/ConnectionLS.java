package shapeUtil;

import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.ListenerPanel;
import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;
import daltaRa.CurvePT;
import daltaRa.Vector2D;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import shape.DrawShapeUtil;
import shape.ShapeContainer;
import shape.ShapeElementUtil;

import util.ContainerManager;

/**
// connection-point listener: finds the point of another shape a line end snaps to
// (drawMouseHitPT, used by CreateShapeLS and ConnectionUtil) and, while activated and
// the connector setting is on, marks that point under the hovering mouse
*/
public class ConnectionLS extends MouseAdapter {
	/** snapping tolerance in screen pixels (divided by the scale for sheet units) */
	static final double HIT_TOLERANCE = 6.0;
	/** temp shape id of the hit mark; ConnectionUtil.end clears it too */
	static final String MARK_ID = "ConnectionMark";
	static final double MARK_SIZE = 7.0;
	static final Color MARK_COLOR = new Color(0, 160, 0);

	public static int debug = 0;

	boolean active = false;
	boolean marked = false;

	/**
	// add (true) or remove (false) the hover marking on the ListenerPanel
	*/
	public void activateListener(boolean active){
		ListenerPanel listenerPanel = ObjectTable.getListenerPanel();
		if(active && !this.active){
			listenerPanel.addMouseMotionListener(this);
			listenerPanel.addMouseListener(this);
		}
		if(!active && this.active){
			listenerPanel.removeMouseMotionListener(this);
			listenerPanel.removeMouseListener(this);
			clearMark();
		}
		this.active = active;
	}

	/**
	// look for the point of another visible shape (not exclude) within the snapping tolerance
	// of point: the nearest point of its outline, or with ctrl>0 and a direction, the nearest
	// point where the line through point along direction meets it. The hit is marked
	// (the mark is cleared when nothing is hit).
	// returns the point with its parameter on the hit curve (setCurve), or null
	*/
	public CurvePT drawMouseHitPT(int ctrl, Point2D point, Vector2D direction, ShapeContainer exclude){
		CurvePT hitPT = null;
		if(point != null)hitPT = findHitPT(ctrl, point, direction, exclude);

		boolean wasMarked = marked;
		DrawShapeUtil.clearTempShape(MARK_ID);
		marked = false;
		if(hitPT != null){
			DrawShapeUtil.drawTempShape(MARK_ID, hitPT.getP(), MARK_SIZE, "", MARK_COLOR);
			marked = true;
		}
		if(wasMarked || marked)repaint();
		if(debug > 0)System.out.println("ConnectionLS.drawMouseHitPT ctrl=" + ctrl + ", point=" + point
				+ ", hit=" + (hitPT == null ? "none" : hitPT.getP().toString()));
		return hitPT;
	}

	/**
	// nearest hit within the tolerance over all connector targets, or null
	*/
	CurvePT findHitPT(int ctrl, Point2D point, Vector2D direction, ShapeContainer exclude){
		double tolerance = HIT_TOLERANCE/DrawParameters.getScale();
		boolean projection = ctrl > 0 && direction != null && Vector2D.length(direction) > 1.0e-10;

		ContainerManager containerManager = ObjectTable.getContainerManager();
		if(containerManager == null)return null;

		CurvePT hitPT = null;
		double distMin = tolerance;
		ShapeContainer[] targets = containerManager.getAllSigleShapeContainers(true);
		for(int i = 0; i < targets.length; i++){
			if(targets[i] == exclude)continue;
			Curve2D curve = getTargetCurve(targets[i], point, tolerance);
			if(curve == null)continue;

			CurvePT[] candidates;
			if(projection){
				candidates = Curve2DUtil.getProjectionLines(point, direction, curve);
			}else{
				candidates = new CurvePT[]{Curve2DUtil.getShortestLine(point, curve)};
			}
			for(int k = 0; k < candidates.length; k++){
				if(candidates[k] == null)continue;
				double dist = Vector2D.dist(point, candidates[k].getP());
				if(dist <= distMin){
					distMin = dist;
					hitPT = candidates[k];
					hitPT.setCurve(curve);
				}
			}
		}
		return hitPT;
	}

	/**
	// the curve of a shape that can take a connection near point, or null
	// (invisible shapes, shapes being created and shapes whose box is farther than tolerance are skipped)
	*/
	private Curve2D getTargetCurve(ShapeContainer target, Point2D point, double tolerance){
		if(!target.isConnectorTarget())return null;
		Curve2D curve = target.getElement().getCurve2D();
		if(curve.getNumOfSegments() == 0)return null;
		if(!ShapeElementUtil.getEnlargedRectangle(curve.getBoundingBox(), tolerance, tolerance).contains(point))return null;
		return curve;
	}

	private void clearMark(){
		if(!marked)return;
		DrawShapeUtil.clearTempShape(MARK_ID);
		marked = false;
		repaint();
	}

	private void repaint(){
		DrawPanel drawPanel = ObjectTable.getDrawPanel();
		if(drawPanel != null)drawPanel.repaint("ConnectionLS");
	}

	/** hover: mark the point the mouse would snap to */
	@Override
	public void mouseMoved(MouseEvent e){
		// Nothing is marked with the connector setting off.
		if(!DrawParameters.ENABLE_CONNECTOR){
			clearMark();
			return;
		}
		double scale = DrawParameters.getScale();
		Point2D point = new Point2D.Double(e.getX()/scale, e.getY()/scale);
		drawMouseHitPT(0, point, null, null);
	}

	/** a press starts a selection or drag: the hover mark goes */
	@Override
	public void mousePressed(MouseEvent e){
		clearMark();
	}

	@Override
	public void mouseExited(MouseEvent e){
		clearMark();
	}
}
