package shapeUtil;

import DrawTop.DrawParameters;

import daltaRa.Curve2D;
import daltaRa.Vector2D;

import java.awt.geom.Point2D;

import shape.ShapeContainer;
import shape.ShapeElement;

/**
// the shape hit by the mouse at a press, and the mouse point (sheet coordinates)
*/
public class MouseHitShape {
	/** an end point counts as close within this many screen pixels of the mouse */
	static final double END_POINT_TOLERANCE = 6.0;

	ShapeContainer container;
	Point2D mousePosition;

	public MouseHitShape(ShapeContainer container, Point2D mousePosition){
		this.container = container;
		this.mousePosition = mousePosition;
	}

	/**
	// index of the end point of an open shape close to the mouse: 0 = start, 1 = end
	// (as ShapeElement.moveEndPoint), or -1 for a closed shape or no end point near the mouse
	*/
	public int getEndIndexCloseToMouse(){
		if(container == null || mousePosition == null)return -1;
		ShapeElement element = container.getElement();
		if(element == null || element.isClosed())return -1;
		Curve2D curve = element.getCurve2D();
		if(curve == null)return -1;

		// the nearer end (the start on a tie), if it is within the tolerance
		int end = curve.getCloseEndpointIndex(mousePosition);
		if(Vector2D.dist(mousePosition, curve.getP(end)) > END_POINT_TOLERANCE/DrawParameters.getScale())return -1;
		return (end == 0) ? 0 : 1;
	}

	public ShapeContainer getShapeContainer(){
		return container;
	}

	public Point2D getMousePosition(){
		return mousePosition;
	}
}
