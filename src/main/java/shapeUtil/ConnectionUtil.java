/*
 * Keeps connector lines attached to the shapes being moved, resized or end-dragged, and refits
 * them as the drag goes on. start (or a static helper) calls setTargets, which builds TargetList
 * in layers: depth 0 holds the selected shapes expanded to single shapes, and depth d+1 holds the
 * resizable connectors whose end lies within 0.01 of a depth-d shape. ConnectionList records each
 * such attachment, plus guide_line entries from setGuideLines. mouseDragged and mouseReleased call
 * resizeConnectors, which refits each layer against the layer below, and end clears the temporary
 * marks. The scratch field vector is cleared and refilled by several methods, so each copies its
 * contents into an array before another such method runs.
 */
package shapeUtil;

import DrawTop.Command;
import DrawTop.DrawPanel;
import DrawTop.DrawParameters;
import DrawTop.MousePositionInfo;
import DrawTop.MousePositionLS;
import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;
import daltaRa.CurvePT;
import daltaRa.Vector2D;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import shape.DrawShapeUtil;
import shape.LineElement;
import shape.PolylineElement;
import shape.ShapeContainer;
import shape.ShapeElement;
import shape.ShapeElementUtil;

import util.ContainerManager;
import util.Util;

/**
// connection utility to search connectors(connection lines) from target shapes
// and to keep connection status of target shapes and connection lines on mouse drag,
// and to adjust locations of guide lines on mouse drag
*/
public class ConnectionUtil {
	/**
	 * Holds the mapped mode from start and is reset to 0 by end; mouseDragged and mouseReleased
	 * only behave differently in MOVING_ENDPT_MODE.
	 */
	int mode = 0;
	
	/**
	 * Stored by start; in end-point mode only selectedContainers[0] is read, so the array must
	 * then hold at least one element.
	 */
	MousePositionInfo mousePositionInfo=null;
	ShapeContainer[] selectedContainers=null;
	
	int auto_tracking_option = DrawParameters.AUTO_TRACKING_OPTION; 	
	
	// list value for targets(refer setTarget(targets))
	ShapeContainer[] targets=null;
	
	/**
	 * A shape id is never entered twice at one depth, and never entered again once it is at depth
	 * 0, because setConnectors checks both before adding.
	 */
	Vector TargetList=new Vector();   // (TargetContainer(depth, shapeContainer))
	/**
	 * Connector entries carry the depth of the shape the connector hangs on, so a depth-1
	 * connector's entry has depth 0. Guide_line entries are always depth 0.
	 */
	Vector ConnectionList=new Vector();     // (ConnectionContainer(connectionType, depth, connection))
	
	/**
	 * Non-null only when the current move or resize began on an end point; connections lying close
	 * to this shape are not recorded.
	 */
	MouseHitShape mouseHitShape=null;
	/**
	 * Index of the hit shape's end nearest the press point, set in setTargets and used when
	 * mouseDragged moves a snapped end.
	 */
	int movingPtIndex=0;
	/**
	 * Set when an end snaps in mouseDragged; mouseReleased reads it to skip the final refit in
	 * end-point mode.
	 */
	public boolean connected=false;
	public boolean guided=false;
	/**
	 * newPoint is the latest drag position in drawing coordinates; oldPoint keeps the previous
	 * event's value.
	 */
	Point2D newPoint=null, oldPoint=null;
	
	/**
	 * Shared scratch list; setTargets, setConnectors, getConnectionContainers and getConnectors
	 * each clear it on entry.
	 */
	Vector vector = new Vector();         // temp use
	
	// debug option
	public static int debug = 0;
	
	/**
	// initialize to start mouse drag and collect targets and connectors
	*/
	public void start(int mode, MousePositionInfo mousePositionInfo, ShapeContainer[] selectedContainers){
		// With connectors disabled nothing is recorded, and mouseDragged, mouseReleased and end
		// return at once as well.
		if(DrawParameters.ENABLE_CONNECTOR == false)return;

		this.mode = mode;
		// MOVE, RESIZE and MOVE_ENDPT are stored as MOVING_MODE, RESIZING_MODE and
		// MOVING_ENDPT_MODE, and any other value is kept. Only MOVING_ENDPT_MODE is acted on in the
		// drag and release handlers.
		if(mode==Command.MOVE)this.mode=Command.MOVING_MODE;
		if(mode==Command.RESIZE)this.mode=Command.RESIZING_MODE;
		if(mode==Command.MOVE_ENDPT)this.mode=Command.MOVING_ENDPT_MODE;

		
		this.mousePositionInfo=mousePositionInfo;
		this.selectedContainers=selectedContainers;

		// The lists are built from the shapes' positions before dragging starts, and later refits
		// work from them.
		setTargets(selectedContainers);
	}

	/**
	// end of mouse-drag
	*/
	public void end(){
		if(DrawParameters.ENABLE_CONNECTOR == false)return;
		// Resetting mode keeps a later drag from acting in end-point mode until start sets it
		// again.
		mode = 0;
		// Removes all three kinds of temporary mark and repaints once per kind.
		clearMark("Connection.pt");
		clearMark("Guide.pt");
		clearMark("ConnectionMark");
	}
	
	/**
	// call this method from MouseButtonLS.mousedragged
	*/
	public void mouseDragged(MouseEvent e){
		if(DrawParameters.ENABLE_CONNECTOR == false)return;
		
		// Converts pixels to drawing units by dividing by the view scale; at scale 2 a pixel x of
		// 300 gives X = 150.
		double scale = DrawParameters.getScale();
		double X=((double)(e.getX()))/scale;
		double Y=((double)(e.getY()))/scale;
		
		// Ctrl key pressed
		// when left botton dragged, Ctrl+Button3_Dragged, Ctrl+Button2_Dragged " 0, 1, 2, 3" 64(=0x40) 128(=0x80) 512(=0x200)
		int key = e.getModifiersEx();
		
		// ctrl is 0 with no modifier, and is passed on to drawMouseHitPT selection and
		// moveEndPoint.
		int ctrl=0;
		// A later test overrides an earlier one, so with Shift and Alt both down ctrl is 3.
		if((key & InputEvent.SHIFT_DOWN_MASK) != 0)ctrl=1;
		if((key & InputEvent.CTRL_DOWN_MASK) != 0)ctrl=2;
		if((key & InputEvent.ALT_DOWN_MASK) != 0)ctrl=3;
		
		newPoint=new Point2D.Double(X,Y);
		
		// In end-point mode the dragged line's end is snapped to a point found by the connection
		// listener, when one is returned.
		if (mode == Command.MOVING_ENDPT_MODE){
			ConnectionLS connectionLS = ObjectTable.getConnectionLS();
			// This mode works on selectedContainers[0] only, which must be present. The end closest
			// to the mouse is snapped to a connection point.
			boolean lineDir = selectedContainers[0].getBooleanProperty("Keep_Line_Direction", "ConnectionUtil");
			
			Curve2D curve = selectedContainers[0].getElement().getCurve2D();
			// Picks whichever end of the first selected curve lies nearer the mouse; its position
			// and tangent become the snap query.
			int endIndex = curve.getCloseEndpointIndex(newPoint);
			Point2D endPT = curve.getP(endIndex);
			Vector2D vec = curve.getTangent(endIndex);
			CurvePT connectionPT = null;
			// Without a modifier and without Keep_Line_Direction, the query uses mode 0 and no
			// direction. Otherwise it uses mode 1 with the end tangent vec.
			if(ctrl<=0 && (lineDir==false)){
				connectionPT = connectionLS.drawMouseHitPT(0, endPT, null, selectedContainers[0]);				
			}else{
				connectionPT = connectionLS.drawMouseHitPT(1, endPT, vec, selectedContainers[0]);				
			}
				
			// A null result leaves the shape as it is. A hit moves the end recorded in
			// movingPtIndex to the returned point and passes ctrl through.
			if(connectionPT!=null){
				ShapeElement shapeElement=selectedContainers[0].getElement();			
				Point2D replacedPT = connectionPT.getP();
				shapeElement.moveEndPoint(ctrl, movingPtIndex, replacedPT);
				connected=true;					
			}
		}
		
		// Each drag event refits all attached connectors, whether or not an end snapped, using the
		// global tracking option.
		resizeConnectors(DrawParameters.AUTO_TRACKING_OPTION);		
		oldPoint=newPoint;
	}
	/**
	// call this method from MouseButtonLS.mouseReleased
	*/
	public void mouseReleased(MouseEvent e){
		if(DrawParameters.ENABLE_CONNECTOR == false)return;
		// Without AUTO_ALIGN, release does no refit and only clears the marks through end.
		if(DrawParameters.AUTO_ALIGN){
			// In MOVING_ENDPT_MODE the final refit on release is skipped once the end has snapped.
			if(mode == Command.MOVING_ENDPT_MODE){
				if(connected==false)resizeConnectors(DrawParameters.AUTO_TRACKING_OPTION);
			}else{
				resizeConnectors(DrawParameters.AUTO_TRACKING_OPTION);
			}
		}
		
		// The drag position is cleared before end removes the marks.
		newPoint=null;
		end();
	}
	
	/**
	// set targets
	// targets included into targets and its connectors are added to TargetList
	*/
	public void setTargets(ShapeContainer[] targets){
		// Every list and the hit shape are reset, so setTargets can be called again to rebuild
		// from scratch.
		TargetList.clear();
		ConnectionList.clear();
		vector.clear();
		this.targets=targets;
		mouseHitShape=null;
		
		// check containers for group and create target shape and connectors
		MousePositionInfo info = ObjectTable.getMousePositionLS().getMousePositionInfoForMoveResize();
		// info can be null, for example when the press was not recorded as a move or resize; then
		// no hit shape is kept.
		if(info!=null){
			if(debug > 0)System.out.println("ConnectionUtil.setTargets MousePositionInfo="+info.toString());
			// Only for position END_POINT are the hit shape and its closest end recorded. Connections
			// close to that shape are later left out of ConnectionList.
			if(info.getPosition()== MousePositionLS.END_POINT){
				mouseHitShape=new MouseHitShape(info.getContainer(),info.getPoint());
				ShapeContainer targetContainer = info.getContainer();
				// Uses the same nearest-end rule as mouseDragged, so both pick the same end of the
				// hit line.
				movingPtIndex = targetContainer.getElement().getCurve2D()
						.getCloseEndpointIndex(info.getPoint());	
			}
		}
		
		int size=0;
		if(targets!=null)size=targets.length;
		// Expands each selected entry, for example a group, into its single shapes, so depth 0
		// never holds a group container.
		for(int i=0; i<size;i++){
			ShapeContainer[] containers = targets[i].getGroupedSingleShapeContainers();
			for(int j=0;j<containers.length;j++){
				containers[j].setChangeCode(4);
				vector.add(containers[j]);
			}
		}
		// The contents are copied out now because setConnectors clears vector on entry.
		size=vector.size();
		ShapeContainer[] targetContainers=new ShapeContainer[size];
		for(int i=0;i<size;i++)targetContainers[i] = (ShapeContainer)vector.get(i);
		
		//List value for connectionList to empty
		ConnectionList.clear();
		TargetList.clear();
		
		// set targets and conectors 
		ShapeContainer[] connectors=new ShapeContainer[0];
		// Each pass records the current layer and returns the newly attached connectors as the
		// next layer. The loop stops when a pass finds none, or after 100 layers. Example:
		// connector L ends on selected box A, so pass 0 returns L as depth 1. Connector M ends on
		// L, so pass 1 returns M as depth 2. If pass 2 adds no new connection, the loop stops.
		for(int depth=0;depth<100;depth++){
			connectors = setConnectors(depth, targetContainers);
			if(connectors.length==0)break;
			
			targetContainers = connectors;
		}
		
		// set guide lines to targets
		setGuideLines();
		
		// draw marks at the connection points
		drawMarks("Connection.pt","");
		
		if(debug > 0){
			printTargerList(" end of the setTarget");
			printConnectionList(" end of the setTarget");
		}
	}

	/**
	// set contectors and return connectors through Iteration steps
	*/
	private ShapeContainer[] setConnectors(int depth, ShapeContainer[] targetContainers) {
		ShapeContainer[] connectors=new ShapeContainer[0];
		// An empty layer returns an empty array, which ends the loop in setTargets.
		if(targetContainers.length==0)return connectors;
		
		for(int i=0;i<targetContainers.length;i++){
			int index0=getTargetIndex(targetContainers[i], 0);
			int index = getTargetIndex(targetContainers[i], depth);
			// A shape already at depth 0 or at this depth is not added again, even if it reappears
			// as a connector of a later layer.
			if((index0<0) && (index<0)){
				TargetContainer targetContainer=new TargetContainer(depth,targetContainers[i]);
				TargetList.add(targetContainer);
			}
		}

		// vector now collects the next layer's connectors; the caller's earlier contents have
		// already been copied out.
		vector.clear();
		for(int i=0;i<targetContainers.length;i++){
			ShapeContainer target = targetContainers[i];			
			// Null means the target accepts no connectors or nothing touches it, and the inner
			// loop then runs zero times.
			Connection[] connections = findConnectors(target);
			int size=0;
			if(connections!=null){
				size=connections.length;
			}
			
			for(int j=0;j<size;j++){
				boolean resizable=connections[j].getConnector().getBooleanProperty("Enable_Resizing","ConnectionUtil");
				boolean compared=connections[j].closeToMouseHitShape(mouseHitShape);
				ShapeContainer connector= connections[j].getConnector();
				ConnectionContainer connectionContainer=new ConnectionContainer("connector",depth,connections[j]);
				int connectionIndex = getSameConnectionContainer(connectionContainer);
				// A connection is kept only if the connector allows resizing, is not near the
				// shape whose end was grabbed, and no equal or reversed connection of the same
				// type is listed at any depth. The last test keeps a pair already found from one
				// side from being added again from the other side. A connector with both ends on
				// the target gives two connections and appears twice in the returned array.
				if(compared==false && connectionIndex<0 && resizable){
					vector.add(connector);
					ConnectionList.add(connectionContainer);
				}
			}
		}
		int size=vector.size();
		connectors=new ShapeContainer[size];
		for(int i=0;i<size;i++)connectors[i]=(ShapeContainer)vector.get(i);

		return connectors;
	}

	/**
	// create connectors for the target (there are two connecions possible in one target) 
	*/
	private Connection[] findConnectors(ShapeContainer target){
		// A local list shadows the field, because setConnectors is filling the field vector while
		// it calls this method.
		Vector vector = new Vector();
			
		if(debug > 0)System.out.println("*** ConnectionUtil.findConnectors , target="+target.toShortString());
		// Returns null, not an empty array, for a shape that does not accept connectors; callers
		// test for null.
		if(target.isConnectorTarget()==false)return null;	
		ContainerManager containerManager = ObjectTable.getContainerManager();
		ShapeContainer[] connectors = containerManager.getContainers();
		
		int size=0;
		if(connectors!=null)size=connectors.length;
		// Scans every container in the drawing, but only connectors other than the target itself.
		for(int i=0;i<size;i++) if(connectors[i].isConnector() && connectors[i].equals(target)==false){
			// The bounding-box test is a cheap filter before the nearest-point searches.
			if(ShapeElementUtil.boxIntersectionCheck(connectors[i].getBoundingBox(),
					target.getBoundingBox())){
				// find intersection points for the container and target
				Point2D[] connectorEndPTs=new Point2D[2];
				Curve2D cCurve = connectors[i].getElement().getCurve2D();
				int numSeg = cCurve.getNumOfSegments();
				// Curve parameters run from 0 to the number of segments, so 0 and numSeg are the
				// start and the end.
				connectorEndPTs[0]= cCurve.getP(0.);
				connectorEndPTs[1] = cCurve.getP(numSeg);
				
				Curve2D targetCurve = target.getElement().getCurve2D();
				CurvePT targetPT0 = Curve2DUtil.getShortestLine(connectorEndPTs[0],targetCurve);
				CurvePT targetPT1 = Curve2DUtil.getShortestLine(connectorEndPTs[1],targetCurve);
				double dist0 = Vector2D.dist(connectorEndPTs[0], targetPT0.getP());				
				double dist1 = Vector2D.dist(connectorEndPTs[1], targetPT1.getP());				
			
				// An end within 0.01 of the target curve counts as attached. The connection stores
				// the nearest point's parameter on the target and the connector parameter 0 or
				// numSeg; a three-segment polyline attached by its end gets connector parameter 3.
				if(dist0<0.01){
					Connection connection=new Connection(target, connectors[i], 
							targetPT0.getParameter(), 0.0);
					vector.add(connection);
					
					if(debug > 0)System.out.println("*** ConnectionUtil.findConnectors, "
						+" dist0="+dist0+"\n  connection="+connection.toString());
				}
				if(dist1<0.01){
					int numOfSeg=connectors[i].getElement().getCurve2D().getNumOfSegments();
					Connection connection= new Connection(target, connectors[i], 
							targetPT1.getParameter(), numOfSeg);
					vector.add(connection);
					
					if(debug > 0)System.out.println("*** Connection.getConnectors, "
						+" dist1="+dist1+"\n  connection="+connection.toString());
				}
			}
		}
		
		size=vector.size();
		// Returns null, not an empty array, when no end is attached.
		if(size==0)return null;
		
		Connection[] connections = new Connection[size];
		for(int i=0;i<size;i++)connections[i]=(Connection)vector.get(i);
		
		return connections;
	}
	
	/**
	// set guide lines to target(only for depth=0)
	// end points of ungrouped connector targets lying on a nearby shape
	// (away from its end points) are put into ConnectionList as guide_line connections
	*/
	private void setGuideLines() {
		// get org targets
		int depth=0;
		// Only the originally selected single shapes are considered, and only ungrouped connectors
		// among them.
		ShapeContainer[] targetContainers=getTargets(depth);
		ContainerManager containerManager = ObjectTable.getContainerManager();
		ShapeContainer[] guideContainers=containerManager.getAllSigleShapeContainers(false);
		
		for(int i=0; i<targetContainers.length; i++){
			ShapeContainer target = targetContainers[i];
			// Here the dragged connector fills the target slot of the Connection, and the shape
			// its end rests on fills the connector slot.
			if(target.getParent()==null && target.isConnector()){
				Point2D[] targetEndPTs=new Point2D[2];
				Curve2D targetCurve = target.getElement().getCurve2D();
				int numSeg = targetCurve.getNumOfSegments();
				targetEndPTs[0]= targetCurve.getP(0.);
				targetEndPTs[1] = targetCurve.getP(numSeg);
				
				int size=0;
				if(guideContainers!=null)size=guideContainers.length;
				
				for(int j=0;j<size;j++){
					// Groups are skipped, as are containers that compare equal to the depth-0
					// targets, so a target is never its own guide.
					if(guideContainers[j].getContainerType() == ShapeContainer.GROUP)continue;					
					if(guideContainers[j].compare(targetContainers)==true)continue;					
					if(ShapeElementUtil.boxIntersectionCheck(guideContainers[j].getBoundingBox(),
							target.getBoundingBox())){
						Curve2D guideCurve = guideContainers[j].getElement().getCurve2D();
						CurvePT guideCurvePT0 = Curve2DUtil.getShortestLine(targetEndPTs[0],guideCurve);
						CurvePT guideCurvePT1 = Curve2DUtil.getShortestLine(targetEndPTs[1],guideCurve);
						double dist0 = Vector2D.dist(targetEndPTs[0], guideCurvePT0.getP());				
						double dist1 = Vector2D.dist(targetEndPTs[1], guideCurvePT1.getP());				
					
						// The end must lie on the guide shape (within 0.01) and the foot point
						// must lie more than 0.01 from both ends of the guide curve. Ends joined
						// end to end therefore do not make a guide.
						if((dist0<0.01)){
							// check dist close to endPT
							double distE0 = guideCurvePT0.getDistanceToCurveEndPT(0);
							double distE1 = guideCurvePT0.getDistanceToCurveEndPT(1);
							if(distE0 > 0.01 && distE1 > 0.01){
								// Target parameter 0 marks the connector's start; the
								// connector-slot parameter is the foot point on the guide curve.
								Connection connection=new Connection(target, guideContainers[j], 
										0.0, guideCurvePT0.getParameter());
								ConnectionContainer connectionContainer = new ConnectionContainer(
										"guide_line", depth, connection);
								ConnectionList.add(connectionContainer);								
							}
						}
						if((dist1<0.01)){
							// check dist close to endPT
							double distE0 = guideCurvePT1.getDistanceToCurveEndPT(0);
							double distE1 = guideCurvePT1.getDistanceToCurveEndPT(1);
							if(distE0 > 0.01 && distE1 > 0.01){
								// The end attachment uses target parameter numOfSeg, the last
								// parameter of the dragged connector.
								int numOfSeg=target.getElement().getCurve2D().getNumOfSegments();
								Connection connection= new Connection(target, guideContainers[j], 
										numOfSeg, guideCurvePT1.getParameter());
								ConnectionContainer connectionContainer = new ConnectionContainer(
										"guide_line", depth, connection);
								ConnectionList.add(connectionContainer);								
							}
						}
					}
				}
			}
		}
	}
	
	// debug only
	private void printTargerList(String message) {
		// Prints each target's shape id with its depth.
		System.out.println("* TargetList  size="+TargetList.size()+", message="+message);
		for(int i=0;i<TargetList.size();i++){
			TargetContainer target=(TargetContainer)TargetList.get(i);
			System.out.println(" -- target="+target.getContainer().getShapeId()+", depth="+target.getDepth());
		}
	}

	// debug only	
	private void printConnectionList(String message) {
		// Prints each connection with its type id and depth.
		System.out.println("* ConnectiontList  size="+ConnectionList.size()+", message="+message);
		for(int i=0;i<ConnectionList.size();i++){
			ConnectionContainer connectionContainer=(ConnectionContainer)ConnectionList.get(i);
			String infoStr = "not set";
			if(connectionContainer!=null){
				infoStr="id="+connectionContainer.getId()+", depth="+connectionContainer.getDepth();
			}
			System.out.println(" -- connection["+i+"]: info: "+infoStr+",  "
					+connectionContainer.getConnection().toString());
		}
	}

	/**
	// get targets for depth
	*/
	private ShapeContainer[] getTargets(int depth) {
		// Builds a fresh local list, so the shared vector is left unchanged.
		Vector vector = new Vector();
		
		int size = TargetList.size();
		for(int i=0; i<size; i++){
			TargetContainer targetContainer = (TargetContainer)TargetList.get(i);
			if(targetContainer.getDepth() == depth){
				vector.add(targetContainer.getContainer());
			}
		}
		
		ShapeContainer[] targets=new ShapeContainer[vector.size()];
		for(int i=0;i<vector.size();i++)targets[i]=(ShapeContainer)vector.get(i);
		
		return targets;
	}
	
	/**
	// get targetContainer
	*/
	private int getTargetIndex(ShapeContainer target, int depth) {
		// Shapes are matched by shape id, not by object identity. A negative depth matches any
		// depth, and the first match is returned.
		int index=-1;
		String targetId=target.getShapeId();
		
		for(int i=0;i<TargetList.size();i++){
			TargetContainer targetContainer = (TargetContainer)TargetList.get(i);
			int dep=targetContainer.getDepth();
			if(depth<0 || dep==depth)
			if(targetContainer.getContainer().getShapeId().equals(targetId)){
				index=i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	// get connectionContainers from ConnectionList with the connectionType id,
	// matching depth (any depth if depth<0) and the given target and/or connector
	*/
	private ConnectionContainer[] getConnectionContainers(String id, int depth, ShapeContainer target, ShapeContainer connector){
		// Uses the shared vector, so the caller receives a copy in the returned array. If both
		// target and connector are null, nothing matches and the array is empty.
		vector.clear();
		for(int i=0;i<ConnectionList.size();i++){
			ConnectionContainer connectionContainer = (ConnectionContainer)ConnectionList.get(i);
			Connection connection=connectionContainer.getConnection();
			if(connectionContainer.getId().equals(id)){
				if(depth<0 || depth==connectionContainer.getDepth()){
					// With both shapes given, both must compare equal; with only one given, only
					// that side is tested.
					if(target!=null && connector!=null)
					if(target.compare(connection.getTarget()) && connector.compare(connection.getConnector())){
						vector.add(connectionContainer);
					}
					if(target!=null && connector==null){
						if(target.compare(connection.getTarget())){
							vector.add(connectionContainer);
						}
					}
					if(target==null && connector!=null){
						if(connector.compare(connection.getConnector())){
							vector.add(connectionContainer);
						}
					}
				}
			}
		}
		ConnectionContainer[] connectionContainers = new ConnectionContainer[vector.size()];
		for(int i=0;i<vector.size();i++)connectionContainers[i]=(ConnectionContainer)vector.get(i);
		
		return connectionContainers;	
	}
	
	/**
	// get connectionContainers from ConnectionList for any depth,
	// matching connectionType and the given target and/or connector
	*/
	private ConnectionContainer[] getConnectionContainers(String id, ShapeContainer target, ShapeContainer connector){
		return getConnectionContainers(id, -1, target, connector);
	}
	
	/**
	// get ConnectionContainer with some as input one
	// returns -1 as no similar connectionContainer
	*/
	private int getSameConnectionContainer(ConnectionContainer connectionContainer){
		// Only entries of the same type id are compared, at any depth, and a match in either
		// orientation counts.
		String id=connectionContainer.getId();
		Connection connection=connectionContainer.getConnection();
		int index=-1;
		
		int size=ConnectionList.size();
		for(int i=0;i<size;i++){
			ConnectionContainer testCoContainer = (ConnectionContainer)ConnectionList.get(i);
			Connection testConnection = testCoContainer.getConnection();
			if(testCoContainer.getId().equals(id)){
				if(connection.equalsInNormalData(testConnection) ||
						connection.equalsInReversedData(testConnection)){
					index=i;
					break;
				}
			}
		}
		
		return index;
	}
	
	/**
	// get connectors for the connectionType from ConnectionList,
	// filtering function from connectionList
	*/
	private ShapeContainer[] getConnectors(String id){
		vector.clear();
		
		int size=ConnectionList.size();
		for(int i=0;i<size;i++){
			ConnectionContainer connectionContainer = (ConnectionContainer)ConnectionList.get(i);
			if(id.equals(connectionContainer.getId())){
				ShapeContainer connector = connectionContainer.getConnection().getConnector();
				// indexOf relies on equals, so a connector attached at both ends or listed at
				// several depths is returned once.
				int index=vector.indexOf(connector);
				if(index<0)vector.add(connector);  // exlude overlapped connector
			}
		}
		
		size=vector.size();
		ShapeContainer[] connectors=new ShapeContainer[size];
		for(int i=0;i<size;i++)connectors[i]=(ShapeContainer)vector.get(i);
		
		return connectors;
	}

	/**
	// get targets and connectors in ShapeContainer[]
	*/
	public ShapeContainer[] getTargetsAndConnectors(){
		// targets must have been set to a non-null array by setTargets first. The result lists the
		// selected entries as passed in, then each distinct connector-type connector; guide shapes
		// are not included.
		int nTargets=targets.length;
		ShapeContainer[] connectors=getConnectors("connector");
		ShapeContainer[] containers = new ShapeContainer[nTargets + connectors.length];
		for(int i=0;i<nTargets;i++)containers[i]=targets[i];
		for(int i=0;i<connectors.length;i++)containers[i+nTargets]=connectors[i];		
		
		if(debug > 0){
			System.out.println("getTargetsAndConnectors");
			for(int i=0;i<containers.length;i++)System.out.println(" - container="+containers[i].getShapeId());
		}
		
		return containers;
	}	
	
	/**
	// resize connectors; option=113 keeps the target's curve parameter,
	// option=114 keeps the direction of horizontal/vertical connectors,
	// option=116 connects to the nearest sampled point of the target,
	// option=117 (or Keep_Line_Direction) keeps line direction and position
	*/
	public void resizeConnectors(int option){
		// Nothing is done, and no marks are cleared, when no connection was recorded.
		if(ConnectionList.size()==0)return;
		clearMark("Connection.pt");
		// Layers are refit in ascending depth, so each connector follows a shape that is already
		// in its new place. Depth 0 is skipped because the caller moves those shapes itself.
		for(int depth=1;depth<100;depth++){
			ShapeContainer[] connectors=getTargets(depth);
			if(connectors.length==0)break;
			
			resizeConnectors(option, depth, connectors);
		}
	}

	/**
	// resize connectors of depth in the connectors
	*/
	private void resizeConnectors(int option, int depth, ShapeContainer[] connectors) {
		if(debug > 0){
			System.out.println("resizeConnectors  depth="+depth+", option="+option);
		}

		// resize connectors which targets are resized before 
		for(int i=0;i<connectors.length;i++){
			// Finds the connections where this connector hangs on a shape one layer down; a
			// connector resting on two such shapes yields two entries.
			ConnectionContainer[] connectionContainers = getConnectionContainers("connector", depth-1, null, connectors[i]);
			int size=0;
			if(connectionContainers!=null)size=connectionContainers.length;
			
			for(int j=0;j<size;j++){
				Connection connection=connectionContainers[j].getConnection();					

				// The connector's tangent from the initial connection is normalized before use.
				Vector2D unitDir=connectionContainers[j].getInitialConnection().getConnectorTangent();
				unitDir=Vector2D.unitVector( unitDir );
				
				ShapeContainer connector=connection.getConnector();

				// This local shadows the field; only the keep-direction-and-position path can set
				// it to false, which suppresses the mark.
				boolean connected=true;
								
				// resize by curve parameter option=113
				// resize to the nearest point of endPT option=116
				boolean lineDir=connector.getBooleanProperty("Keep_Line_Direction","ConnectionUtil");			
				// The option tests are separate ifs. When Keep_Line_Direction is set, only the
				// keep-direction-and-position path runs, whatever the option.
				if(option==Command.FREE_DIRECTION &&
						(lineDir==false)){
					resizeConnectorByCurveParameter(connection);
				}
				if(option==Command.KEEP_XY_DIRECTION &&
						lineDir == false){
					// A tangent parallel to the x or y axis keeps its direction; an oblique one
					// falls back to following the curve parameter.
					if(isXOrYvector(unitDir)>0){
						resizeConnectorKeepingDirection(connectionContainers[j]);
						if(debug > 0)System.out.println("resizeConnectorKeepingDirection depth="+depth+", option="+option);
					}else{
						resizeConnectorByCurveParameter(connection);			
					}
				}
				if(option==Command.KEEP_DIRECTION || lineDir){
					connected =resizeConnectorKeepingDirAndPos(connectionContainers[j]);
					if(debug > 0)System.out.println("resizeConnectorKeepingDirection depth="+depth+", option="+option);
				}
				if(option==Command.TO_NEAREST_PT
						&& lineDir==false){
					resizeConnectorToNearestPT(connection);
				}
				
				if(connected){
					// The mark is drawn at the target point, coloured by the target's layer.
					drawMark("Connection.pt", "", depth-1, connection);
				}
			}
		}
	}
	
	
	/**
	// resize connector to the point at the target's curve parameter of the connection
	*/
	public void resizeConnectorByCurveParameter(Connection connection){
		Curve2D curve = connection.getTarget().getElement().getCurve2D();
		// The point at the stored parameter on the target's current curve is where the connector
		// end goes, so the end keeps the same place along the target as the target moves or
		// stretches.
		Point2D connectionPT=curve.getP(connection.targetParameter);
		Point2D connectorPT=connection.getConnectorPT();
		
		connection.resizeConnector(connectorPT, connectionPT);
	}

	/**
	// resize connector for the nerest endPt of target to connectorPT
	*/
	public void resizeConnectorToNearestPT(Connection connection){
		Curve2D targetCurve = connection.getTarget().getElement().getCurve2D();
		// Samples the target curve with the argument 5.0 and moves the end to the sample nearest
		// the connector's current end.
		CurvePT[] targetPTs = targetCurve.getSamplingCurvePTs(5.0);
		Point2D connectorPT=connection.getConnectorPT();
		Vector2D p0 = new Vector2D(connectorPT);
		int index= -1;
		// Samples 100000 or more away are never chosen, and an empty sampling leaves index at -1
		// and the connector unchanged.
		double distMin=100000.0;
		for(int i=0;i<targetPTs.length;i++){
			double dist = Vector2D.dist(p0, new Vector2D(targetPTs[i].getP()));
			if(dist < distMin){
				distMin = dist;
				index = i;
			}
		}
		if(index<0)return;
		
		connection.resizeConnector(connectorPT, targetPTs[index].getP());
		// Storing the chosen parameter lets a later parameter-based refit keep following the new
		// point.
		connection.targetParameter=targetPTs[index].getParameter();				
	}
	
	/**
	// resize connectorLine keeping direction even for polyLine
	*/
	private void resizeConnectorKeepingDirection(ConnectionContainer connectionContainer) {
		Connection initConnection = connectionContainer.getInitialConnection();
		int initType= initConnection.getConnector().getElement().getTypeE();
		Connection connection = connectionContainer.getConnection();
		int currentType=connection.getConnector().getElement().getTypeE();
		
		Curve2D curve= connection.getConnector().getElement().getCurve2D();
		int numseg=curve.getNumOfSegments();
		
		// T is the connector parameter at the attached end, either 0 or numseg, so numseg - T is
		// the free end. T = 0 on a line gives 1, and T = 3 on a three-segment polyline gives 0.
		double T=connection.getConnectorParameter();
		double oppositeT=numseg-T;
		Point2D oppositeP=curve.getP(oppositeT);
		
		Vector2D unitDir=connectionContainer.getInitialConnection().getConnectorTangent();
		unitDir=Vector2D.unitVector( unitDir );
		// The tangent is reversed when the attached end is the start, so the projection direction
		// depends on which end is attached.
		if(T==0)unitDir = Vector2D.multiply(-1.0, unitDir);
		
		Curve2D targetCurve=connection.getTarget().getElement().getCurve2D();
		
		// projection oppsite point to target endP to unitDir and resize target.pt
		CurvePT[] curvePTs=projectionPT(oppositeP, unitDir, targetCurve);
		CurvePT curvePT=selectCurvePT(connectionContainer,curvePTs);
		
		// id encodes the initial and current connector types. Any other pair leaves id at 0 and is
		// handled like a plain line.
		int id=0;
		if(initType==Command.LINE && currentType==Command.LINE){
			id=0;
		}else if(initType==Command.LINE && currentType==Command.POLYLINE){
			id=1;
		}else if(initType==Command.POLYLINE && currentType==Command.LINE){
			id=2;
		}else if(initType==Command.POLYLINE && currentType==Command.POLYLINE){
			id=3;
		}
		switch(id){
		case 0:{ // keep line
			// With no hit, a changeable line becomes a three-segment polyline; otherwise the
			// connector is left as it is.
			if (curvePT==null){
				// enter exception process
               if((isChangable(connection.getConnector()))){
					changeToPolylineConnector(connectionContainer);
				}
			}else{
				Point2D connectorPT=connection.getConnectorPT();
				connection.targetParameter = curvePT.getParameter();
				connection.resizeConnector(connectorPT, curvePT.getP());
			}
			break;
		}
		// A line that had become a polyline returns to a line when a hit exists and it is
		// changeable; otherwise it follows the parameter.
		case 1:{ // initially line, but subsequently polyline
			if(curvePT==null || (isChangable(connection.getConnector())==false)){
				resizeConnectorByCurveParameter(connection);
			}else{
				changeToLineConnector(connectionContainer, curvePT);
			}
			break;
		}
		case 3:{ // keep polyline
			// A polyline first follows the parameter, then is straightened into a line only if
			// both its current and initial connectors are changeable.
			resizeConnectorByCurveParameter(connection);
			if(curvePT!=null && isChangable(connection.getConnector()) &&
					isChangable(initConnection.getConnector())){
				changeToLineConnector(connectionContainer,curvePT);
			}
			break;
		}
		case 2:{  // plyline to line connection
			// With no hit, a polyline that was turned into a line becomes a polyline again only
			// when both the current and initial connectors are changeable.
			if(curvePT==null){
				// enter exception process
				if((isChangable(connection.getConnector())==false)
						|| isChangable(initConnection.getConnector())==false){
					// no connection
				}else{
					changeToPolylineConnector(connectionContainer);
				}			
			}else{
				Point2D connectorPT=connection.getConnectorPT();
				connection.resizeConnector(connectorPT, curvePT.getP());
				connection.targetParameter = curvePT.getParameter();
			}
			break;
		}
		}
		if(debug > 0 &&	connection.getErrorDistance() > 1e-10){
            System.out.println("resizeConnectorKeepingDirection, connection="+connection.toString());				
		}
		
	}	
	
	/**
	// resize connectorLine keeping direction and position even for polyLine
	// returns false if no connection point is found
	*/
	private boolean resizeConnectorKeepingDirAndPos(ConnectionContainer connectionContainer) {
		Connection initConnection = connectionContainer.getInitialConnection();
		initConnection.getConnector().getElement().getTypeE();
		Connection connection = connectionContainer.getConnection();
		connection.getConnector().getElement().getTypeE();
		
		Curve2D curve= connection.getConnector().getElement().getCurve2D();
		curve.getNumOfSegments();
		
		double T=connection.getConnectorParameter();
		// Unlike the previous method, the projection starts from the attached end itself, so the
		// end slides along its own line onto the target.
		Point2D oppositeP=curve.getP(T);
		
		Vector2D unitDir=connectionContainer.getInitialConnection().getConnectorTangent();
		unitDir=Vector2D.unitVector( unitDir );
		if(T==0)unitDir = Vector2D.multiply(-1.0, unitDir);
		
		Curve2D targetCurve=connection.getTarget().getElement().getCurve2D();
		
		// project the connector end point to the target along unitDir and resize
		CurvePT[] curvePTs=projectionPT(oppositeP, unitDir, targetCurve);
		CurvePT curvePT=selectCurvePT(connectionContainer,curvePTs);
		
		if (curvePT==null){
			// no connection
		}else{
			Point2D connectorPT=connection.getConnectorPT();
			connection.targetParameter = curvePT.getParameter();
			connection.resizeConnector(connectorPT, curvePT.getP());
		}

		if(debug > 0 &&	connection.getErrorDistance() > 1e-10){
            System.out.println("resizeConnectorKeepingDirection, connection="+connection.toString());				
		}
		
		// Returns false when no projection is found, and the connector is then left unchanged.
		boolean connected = true;
		if(curvePT==null)connected = false;
		return connected;
	}	
	
	/**
	// project p along vec onto the (extended) targetCurve
	// and return the projection points with parameters of the original targetCurve
	*/
	private CurvePT[] projectionPT(Point2D p, Vector2D vec, Curve2D targetCurve){
		double ext=0.1;
		Curve2D target=targetCurve;
		// The extension of 0.1 lets a projection just beyond the target's ends still hit; a null
		// result falls back to the plain curve.
		Curve2D extCurve = targetCurve.getExtendedCurve2DE(ext);
		if(extCurve!=null){
			target=extCurve;
			if(debug > 0)System.out.println(" -- projectionPT extendedCurve="+target.toString());
		}
				
		CurvePT[] curvePTs=Curve2DUtil.getProjectionLines(p, vec, target);
		// Returns an empty array, never null, so callers can test length.
		if(curvePTs==null || curvePTs.length==0){
			if(debug > 0)System.out.println(" -- IntersectionPT not found by projection"
					+" p="+Util.Pt(p)+", vec="+Util.Pt(vec)+"\n   target="+target.toString());
			curvePTs= new CurvePT[0];
			return curvePTs;
		}
		if(extCurve!=null){
			// map parameters of the extended curve back to the original curve
			for(int i=0;i<curvePTs.length;i++){
				double t=curvePTs[i].getParameter();
				int numseg = targetCurve.getNumOfSegments();
				// Parameters on the extended curve are treated as offset by one and clamped to [0,
				// numseg]. A hit at extended parameter 0.5 maps to 0, and 2.3 on a two-segment
				// target maps to 1.3.
				t=t-1.0;
				if(t<0)t=0.0;
				if(t>numseg)t=numseg;
				curvePTs[i]= new CurvePT(t,targetCurve.getP(t));
			}
		}
		
		if(debug > 0){
			for(int i=0;i<curvePTs.length;i++){
			 System.out.println(" -- ProjectionLine found by projection curvePT="+curvePTs[i].toString());
			}
		}	
		return curvePTs;
	} 
	
	/**
	// find the closest endPt by comparing direction of targetPT on targetCurve
	*/
	private CurvePT selectCurvePT(ConnectionContainer connectionContainer, CurvePT[] curvePTs) {
		Connection connection = connectionContainer.getConnection();
		Curve2D connectorCurve = connection.getConnector().getElement().getCurve2D();
		int numseg=connectorCurve.getNumOfSegments();
		
		double T=connection.getConnectorParameter();
		double t=1.0;
		if(T!=0)t=numseg-1.0;
		Point2D P=connectorCurve.getP(t);
		
		Vector2D unitDir=connectionContainer.getInitialConnection().getConnectorTangent();
		unitDir=Vector2D.unitVector( unitDir );
		if(T==0)unitDir = Vector2D.multiply(-1.0, unitDir);
		
		CurvePT curvePT = null;
		// A single candidate is returned as it is; an empty array skips the loop and returns null.
		if(curvePTs.length==1)return curvePTs[0];

		double distMin=10000.0;
		int index=-1;
		Point2D p=connection.getConnectorPT();
		for(int i=0;i<curvePTs.length;i++){
			Vector2D.sproduct(unitDir, Vector2D.sub(curvePTs[i].getP(), P));
			Vector2D dirVec=Vector2D.sub(curvePTs[i].getP(), p);
			// Measures how far the attached end would move along the line direction to reach each
			// candidate. With offsets of 4 and -1 along unitDir, the second candidate wins.
			double dist = Math.abs(Vector2D.sproduct(dirVec , unitDir));
			if(dist < distMin){
				distMin=dist;
				index=i;
			}
		}
		if(index>=0)curvePT=curvePTs[index];
		
		return curvePT;
	}
	
	/**
	// check whether the connector can be changed between line and polyline
	//	note): so far, line and polyline with 3 segments are assumed
	*/
	private boolean isChangable(ShapeContainer connector){
		// A null connector is never changeable.
		if(connector==null)return false;
		
		boolean changable=true;
		double eps=0.01;
		int type=connector.getElement().getTypeE();
		Curve2D curve = connector.getElement().getCurve2D();
		if(type==Command.LINE){
			Vector2D tangent=curve.getTangent(0.0);
			tangent=Vector2D.unitVector(tangent);
			// A line is refused when both components of its unit tangent exceed 0.01 in size.
			if(Math.abs(tangent.getX()) > eps && Math.abs(tangent.getY()) >eps)changable = false;
		}
		if(type==Command.POLYLINE ){
			int numseg=curve.getNumOfSegments();
			// A polyline qualifies only with exactly three segments, each nearly axis-parallel.
			if(numseg!=3)changable=false;
			for(int i=0;i<numseg;i++){
				Vector2D tangent=curve.getTangent(i);
				tangent=Vector2D.unitVector(tangent);
				if(Math.abs(tangent.getX()) > eps && Math.abs(tangent.getY()) >eps)changable = false;
			}
			
			// check also original type
			String original_type = Command.getCommandString(Command.ORIGINAL_TYPE);
			String originalType=(String)connector.getProperty(original_type);
			// A missing original-type property only prints an error and leaves the result
			// unchanged; the value Polyline makes the shape unchangeable.
			if(originalType==null){
				System.err.println("isChangable key="+"originalType"+" value=null");
			}else{
				if(originalType.equals("Polyline"))changable=false;
			}
		}
		
		return changable;
	}
		
	/**
	// change connector(line -> polyline with 3 segments)
	*/
	private void changeToPolylineConnector(ConnectionContainer connectionContainer) {
		Connection connection = connectionContainer.getConnection();		
		Connection initConnection = connectionContainer.getInitialConnection();
		Vector2D unitDir=connectionContainer.getInitialConnection().getConnectorTangent();
		unitDir=Vector2D.unitVector( unitDir );
		
		ShapeContainer connector = connection.getConnector();
		Point2D[] endPTs = connector.getElement().getEndPTs();
		
		
		// Restores the initial target parameter, so the end returns to where it was attached when
		// the drag began, on the target's current curve.
		connection.targetParameter = initConnection.targetParameter;
		Point2D targetPT=connection.getTargetPT();
        
		if(connection.getConnectorParameter() == 0)endPTs[0]=targetPT;
		else endPTs[1]=targetPT;
		
		// The new polyline has three segments, so an end attachment's parameter becomes 3.
		if(connection.getConnectorParameter() > 0){
			connection.connectorParameter=3.;
		}
		
		// Every connection where this shape is the connector and attached by its end also moves to
		// parameter 3.
		ConnectionContainer[] containers = getConnectionContainers("connector",null,connection.connector);
		for(int i=0;i<containers.length;i++){ 
			Connection connectionX=containers[i].getConnection();
			if(connectionX.getConnectorParameter() >0)connectionX.connectorParameter=3.;
		}
		// Shapes resting on this connector get their parameters scaled by 3, since the line range
		// 0 to 1 becomes 0 to 3; 0.5 becomes 1.5.
		containers = getConnectionContainers("connector",connection.connector, null);
		for(int i=0;i<containers.length;i++){ 
			Connection connectionX=containers[i].getConnection();
			connectionX.targetParameter=3.*connectionX.getTargetParameter();
		}
		
		Vector2D p0=new Vector2D(endPTs[0]);
		Vector2D p3=new Vector2D(endPTs[1]);
		Vector2D vec=Vector2D.sub(endPTs[1], endPTs[0]);
		// len is the end-to-end offset projected on the original direction, and the middle nodes
		// split it in half. With unitDir (1,0) and ends (0,0) and (10,4), the nodes are (5,0) and
		// (5,4): horizontal, vertical, horizontal.
		double len=Vector2D.sproduct(unitDir, vec);
		Vector2D vech=Vector2D.multiply(0.5*len, unitDir);
		Vector2D p1=Vector2D.add(p0, vech);
		Vector2D p2=Vector2D.sub(p3, vech);
		Point2D[] nodePTs = new Point2D[4];
		nodePTs[0]=new Point2D.Double(p0.getX(),p0.getY());
		nodePTs[1]=new Point2D.Double(p1.getX(), p1.getY());
		nodePTs[2]=new Point2D.Double(p2.getX(), p2.getY());
		nodePTs[3]=new Point2D.Double(p3.getX(), p3.getY());
		
		// The new element is tied to the container before create builds its geometry from the four
		// nodes.
		ShapeElement newElement = new PolylineElement();
		connector.setElement(newElement);
		newElement.setShapeContainer(connector);
		newElement.create(nodePTs);
		
		if(debug > 0){
			System.out.println("changeToPolylineConnector "
					+" unitDir="+Util.Pt(unitDir)+", newEndPTs[0]="+Util.Pt(endPTs[0])
					+", newEndPTs[1]="+Util.Pt(endPTs[1])
					+"\n  connection="+connection.toString()
					+"\n  initConnection="+initConnection.toString());
		}
	}
	
	/**
	// change  connector(polyline -> line changing method)
	*/
	private void changeToLineConnector(ConnectionContainer connectionContainer, CurvePT curvePT) {
		Connection initConnection = connectionContainer.getInitialConnection();
		Connection connection = connectionContainer.getConnection();		

		Vector2D unitDir=connectionContainer.getInitialConnection().getConnectorTangent();
		unitDir=Vector2D.unitVector( unitDir );
		
		ShapeContainer connector = connection.getConnector();
		ShapeElement element = connector.getElement();
		Point2D[] endPTs = element.getEndPTs();

		// Only the attached end moves, to the hit point; the other end keeps its place.
		if(connection.getConnectorParameter() == 0)endPTs[0]=curvePT.getP();
		else endPTs[1] =curvePT.getP();
		
		ShapeElement newElement = new LineElement();
		connector.setElement(newElement);
		newElement.setShapeContainer(connector);
		newElement.create(endPTs[0],endPTs[1]);
		
		// A line has range 0 to 1, so end attachments become 1 and parameters of shapes resting on
		// this connector are divided by 3; 1.5 becomes 0.5.
		if(connection.getConnectorParameter() > 0){
			connection.connectorParameter=1.;
		}
		connection.targetParameter =curvePT.getParameter();
		
		ConnectionContainer[] containers = getConnectionContainers("connector",null, connection.connector);
		for(int i=0;i<containers.length;i++){ 
			Connection connectionX=containers[i].getConnection();
			if(connectionX.getConnectorParameter() >0)connectionX.connectorParameter=1.;
		}
		containers = getConnectionContainers("connector",connection.connector, null);
		for(int i=0;i<containers.length;i++){ 
			Connection connectionX = containers[i].getConnection();
			connectionX.targetParameter=connectionX.getTargetParameter()/3.;
		}
		
		if(debug > 0){
			System.out.println("changeToLineConnector "
					+" unitDir="+Util.Pt(unitDir)
					+"\n  connector:"+connector.toShortString() 
					+"\n  connection=" + connection.toString()
					+"\n  initConnection=" + initConnection.toString() );
		}
		
	}
	
	/**
	// resize connector targets of depth 0 to their guide lines
	// returns true if any target was resized
	*/
	public boolean resizeTargetsByGuideLines(){
		// Only guide marks are cleared; connection marks are left in place.
		clearMark("Guide.pt");
		
		int depth=0;
		ShapeContainer[] targets=getTargets(depth);
		if(targets.length==0)System.out.println("resizeTargetsByGuideLines targets null");
		
		boolean guided=false;
		for(int i=0;i<targets.length;i++){
			if(targets[i].isConnector()){
				// Uses only the guide_line entries recorded by setGuideLines for this target.
				ConnectionContainer[] connectionContainers= getConnectionContainers("guide_line", 0, targets[i], null);
				for(int j=0;j<connectionContainers.length;j++){
					Connection connection = connectionContainers[j].getConnection();
					boolean resized = resizeTargetKeepingDirection(connectionContainers[j]);					
					if(resized){
						drawMark("Guide.pt", "", 0, connection);
						guided=true;
					}
					
					if(debug > 0)System.out.println("resizeTargetsByGuideLines target["+i+"]="+ targets[i].getShapeId()
							+", connection["+j+"]="+connection.toString());
				}
			}
		}
		// True if at least one end was moved onto its guide.
		return guided;
	}

	/**
	// regenerate connection on moving targetPT and 
	//	return true in case of resized or return false 
	*/
	private boolean resizeTargetKeepingDirection(ConnectionContainer connectionContainer) {
		Connection connection = connectionContainer.getConnection();
		
		// The dragged connector's own initial tangent sets the direction along which its end is
		// projected onto the guide curve.
		Vector2D unitDir=connectionContainer.getInitialConnection().getTargetTangent();
		unitDir=Vector2D.unitVector( unitDir );
		
		Curve2D cCurve = connection.getConnector().getElement().getCurve2D();
		CurvePT[] curvePTs = projectionPT(connection.getTargetPT(), unitDir, cCurve);
		CurvePT curvePT=selectCurvePT(connection.getTargetPT(), unitDir, curvePTs);
		if(curvePT == null)return false;
			
		// Moves the target's end to the hit and records the foot point's parameter on the guide.
		connection.resizeTarget(connection.getTargetPT(), curvePT.getP());
		connection.connectorParameter = curvePT.getParameter();	
		
		return true;
	}

	/**
	// select least projection curvePT to Tangent for the targetPT
	*/
	private CurvePT selectCurvePT(Point2D p, Vector2D vec, CurvePT[] curvePTs) {
		CurvePT curvePT = null;
		if(curvePTs.length==1)return curvePTs[0];
		
		double distMin=10000.0;
		int index=-1;
		for(int i=0;i<curvePTs.length;i++){
			Vector2D dirVec=Vector2D.sub(curvePTs[i].getP(), p);
			// Same rule as the other overload: the candidate with the smallest offset along vec
			// from p wins.
			double dist = Math.abs(Vector2D.sproduct(dirVec , vec));
			if(dist < distMin){
				distMin=dist;
				index=i;
			}
		}
		if(index>=0) curvePT=curvePTs[index];
				
		return curvePT;
	}
	
	/**
	// return 0:oblique vector, 1:vector parallel to the X direction, 2:vetor parallel to the Y direction
	*/
	private int isXOrYvector(Vector2D vec){
		int dir=0;
		// The later test overrides the earlier one, so a vector with both components below 0.001
		// returns 2. (1, 0.0005) gives 1, and (0, 1) gives 2.
		if(Math.abs(vec.getY())<0.001)dir=1;
		if(Math.abs(vec.getX())<0.001)dir=2;
		return dir;	
	}
	
	/**
	 //  draw marks
	 */
	private void drawMark(String id, String message, int depth, Connection connection){
		Color[] colors={Color.RED, Color.MAGENTA,Color.ORANGE, Color.GREEN, Color.BLUE};
		
		Point2D point = connection.getTargetPT();
		// Computes depth modulo the five colours: depth 7 gives 7 - 1*5 = 2, which is orange.
		depth = depth-(depth/colors.length)*colors.length;
		DrawShapeUtil.drawTempShape(id, point, 3.0, message, colors[depth]);
		if(debug > 0)System.out.println(" - drawMark depth="+depth);
	}
	
	/**
	 //  draw marks
	 */
	private void drawMarks(String id, String message){
		if(debug > 0)System.out.println("drawMarks id="+id+", message="+message);
		
		for(int i=0;i<ConnectionList.size();i++){
			ConnectionContainer connectionContainer = (ConnectionContainer)ConnectionList.get(i);
			int depth=connectionContainer.getDepth();
			drawMark(id, message, depth, connectionContainer.getConnection());
		}
	}
	
	/**
	// clear marks
	*/
	private void clearMark(String id){
		DrawPanel drawPanel = ObjectTable.getDrawPanel("");
		// Removes the temporary shapes of this id, then repaints so they disappear.
		DrawShapeUtil.clearTempShape(id);
		drawPanel.repaint("ConnectionUtil.clearMark");
	}

	/**
	// move or resize the container
	*/
	public static void moveResize(ShapeContainer container, Rectangle2D oldBox, 
			Rectangle2D newBox, boolean keepConnection, boolean undoSetting){
		ShapeContainer[] targetContainers = new ShapeContainer[1];
		targetContainers[0]=container;
		
		// A new instance collects the connections before the shape moves, while the connector ends
		// still touch it.
		ConnectionUtil connectionUtil=new ConnectionUtil();
		connectionUtil.setTargets(targetContainers);
		ShapeContainer[] containers = connectionUtil.getTargetsAndConnectors();
		for(int i=0;i<containers.length;i++) containers[i].setChangeCode(i);
		
		ContainerManager containerManager = ObjectTable.getContainerManager("");
		
		// The check only prints warnings; the move goes ahead whatever it returns.
		resizeCheck(container, oldBox, newBox);
		
		// Undo capture brackets both the shape change and the connector refits, over the shape and
		// all its connectors.
		if(undoSetting==true)containerManager.undoSetupStart(containers);
		container.getElement().moveResize(oldBox, newBox, true);
		
		int connectorResizeOption=DrawParameters.AUTO_TRACKING_OPTION;
		// Without keepConnection, attached connectors are left where they are.
		if(keepConnection)	connectionUtil.resizeConnectors(connectorResizeOption);

		connectionUtil.end();
		if(undoSetting==true)containerManager.undoSetupEnd();
	}
	
	/**
	// check that the resize keeps aspect ratio and line direction when these properties are set;
	// prints a warning and returns false otherwise
	*/
	private static boolean resizeCheck(ShapeContainer container, Rectangle2D oldBox, Rectangle2D newBox){
		boolean result = true;
		
		container.getElement().getTypeE();
		container.getBooleanProperty("Enable_Resizing","ConnectionUtil");
		boolean aspectRatio = container.getBooleanProperty("Keep_Aspect_Ratio","ConnectionUtil");
		boolean lineDir = container.getBooleanProperty("Keep_Line_Direction","ConnectionUtil");
		
		// Compares height/width before and after; a 20-wide, 10-high box has ratio 0.5, and a
		// resize to 30 by 10 gives 0.333, which fails either check.
		double oldRatio = oldBox.getHeight()/oldBox.getWidth();
		double newRatio = newBox.getHeight()/newBox.getWidth();
		if(aspectRatio && Math.abs(oldRatio - newRatio) > 1.0e-4){
			System.err.println("Warning check for ConnectionUtil.resizeContainer: illegal aspect ratio "
					+" old(h/w)="+oldRatio+", new(h/w)="+newRatio+", shapeId="+container.getShapeId());
			result = false;
		}
		if(lineDir && Math.abs(oldRatio - newRatio) > 1.0e-4){
			System.err.println("Warning check for ConnectionUtil.resizeContainer: illegal line direction "
					+" old(h/w)="+oldRatio+", new(h/w)="+newRatio+", shapeId="+container.getShapeId());
			result = false;
		}
		return result;
	}
	
	/**
	 * Follows the same sequence as moveResize, but moves one end instead of scaling, with the
	 * modifier argument fixed at 0 and no aspect check.
	 */
	public static void moveEndPoint(ShapeContainer container, int movePtIndex,Point2D oldPoint,
			Point2D newPoint, boolean keepConnection, boolean undoSetting){			
		ShapeContainer[] targetContainers = new ShapeContainer[1];
		targetContainers[0]=container;
		
		ConnectionUtil connectionUtil=new ConnectionUtil();
		// The connections are collected before the end moves, so a connector resting on the moved
		// end is still found.
		connectionUtil.setTargets(targetContainers);
		ShapeContainer[] containers = connectionUtil.getTargetsAndConnectors();
		for(int i=0;i<containers.length;i++) containers[i].setChangeCode(i);
		
		ContainerManager containerManager = ObjectTable.getContainerManager("");
		
		if(undoSetting==true)containerManager.undoSetupStart(containers);		
		container.getElement().moveEndPoint(0	, movePtIndex, oldPoint,newPoint);

		int connectorResizeOption=DrawParameters.AUTO_TRACKING_OPTION;
		if(keepConnection)	connectionUtil.resizeConnectors(connectorResizeOption);

		connectionUtil.end();
		if(undoSetting==true)containerManager.undoSetupEnd();
	}
		
}
