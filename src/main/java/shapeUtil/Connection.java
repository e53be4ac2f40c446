package shapeUtil;

import DrawTop.Command;

import daltaRa.Curve2D;
import daltaRa.Vector2D;

import java.awt.geom.Point2D;

import shape.ShapeContainer;
import shape.ShapeElement;

import util.Util;

// ********************************************************************************
// ********************************************************************************
/** Define a connection between two shapes.
    Used on rectangle element.
*/
public class Connection{
   /**
    * Any value above 0 prints trace lines for every connection in closeToMouseHitShape and
    * resizeConnector.
    */
   static public int debug=0;

   public ShapeContainer target = null;     // The rectangle shape
   public ShapeContainer connector = null;  // The connector, for example a line.
   /**
    * resizeTarget and resizeConnector treat 0 as the start point and any value above 0 as the end
    * point.
    */
   public double targetParameter;           // Attach position on the target curve.
   public double connectorParameter;        // Attach position on the connector curve.

   public Connection () {
   }

   public Connection (ShapeContainer target, ShapeContainer connector, 
                      double targetParameter, double connectorParameter){
      this.target = target;
      this.connector = connector;
      this.targetParameter = targetParameter;
      this.connectorParameter = connectorParameter;
   }

   public ShapeContainer getTarget(){
      return target;
   }

   public ShapeContainer getConnector(){
      return connector;
   }

   public void setTargetParameter(double targetParameter){
      this.targetParameter = targetParameter;
   }
   
   public double getTargetParameter(){
      return targetParameter;
   }

   public void setConnectorParameter(double connectorParameter){
      this.connectorParameter = connectorParameter;
   }

   public double getConnectorParameter(){
      return connectorParameter;
   }

   public Point2D getTargetPT(){
      Curve2D curve = target.getElement().getCurve2D();
      return curve.getP( targetParameter );
   }

   public Point2D getConnectorPT(){
      Curve2D curve = connector.getElement().getCurve2D();
      return curve.getP( connectorParameter );
   }

   public Vector2D getTargetTangent(){
      Curve2D curve = target.getElement().getCurve2D();
      return curve.getTangent( targetParameter );
   }

   public Vector2D getConnectorTangent(){
      Curve2D curve = connector.getElement().getCurve2D();
      return curve.getTangent( connectorParameter ); 
   }
   
   /**
    * Shapes are matched by serial number, not by object identity. Parameters count as equal within
    * 1e-10.
    */
   public boolean equalsInNormalData( Connection connection ){
      double eps = 1.e-10;
      if( connection.getTarget().getSerialNumber() != getTarget().getSerialNumber())
         return false;
      if( connection.getConnector().getSerialNumber() != getConnector().getSerialNumber())
         return false;
       double delta = connection.getTargetParameter() - getTargetParameter();
       if( Math.abs(delta )> eps)
          return false;
       delta = connection.getConnectorParameter() - getConnectorParameter();
       if( Math.abs(delta )> eps)
          return false;
       
       return true;
   }
   
   /**
    * This matches the same link seen from the other side, with target and connector swapped.
    */
   public boolean equalsInReversedData( Connection connection ){
      double eps = 1.e-10;
      if( connection.getTarget().getSerialNumber() != getConnector().getSerialNumber())
         return false;
      if( connection.getConnector().getSerialNumber() != getTarget().getSerialNumber())
         return false;
       double delta = connection.getTargetParameter() - getConnectorParameter();
       if( Math.abs(delta )> eps)
          return false;
       delta = connection.getConnectorParameter() - getTargetParameter();
       if( Math.abs(delta )> eps)
          return false;
       
       return true;
   }
   
   public double getErrorDistance(){
      Point2D connectorPoint = connector.getElement().getCurve2D().getP( connectorParameter );
      Point2D targetPoint = target.getElement().getCurve2D().getP( targetParameter );
      double dist = Vector2D.dist( connectorPoint, targetPoint);
      // Distances below 1e-10 are reported as exactly 0, so rounding noise is not shown as an
      // error.
      if( dist < 1.e-10)
         dist = 0.;
      return dist;
   }
   
   // methods used to modify a connection.
   
   /**
    * if one of the connection points is close to the mouse position, 
    * then the connection is exceptional.
    * 
    * @return true if this connection is exceptional
    * and should be skipped if you are to modify a shape.
    */
   protected boolean closeToMouseHitShape( MouseHitShape mouseHitShape){
      // used to test if mouse is very close to a mouseHitShape element 
      int endPTindex = -1;
      // A negative index means no end point is near the mouse. In that case, the connection is
      // never exceptional.
      if( mouseHitShape != null){
         int index = mouseHitShape.getEndIndexCloseToMouse();
         if( index >= 0)
            endPTindex = index;
      }
       boolean exceptional = false;
       if( mouseHitShape != null && endPTindex >= 0) {
           ShapeContainer mouseHitContainer = mouseHitShape.getShapeContainer();
           Point2D mousePT = mouseHitShape.getMousePosition();     
           
           // get endPTs of the curve which is the target of the connection
           ShapeContainer target = getTarget();
           if( target.compare( mouseHitContainer)){
               Point2D targetP = getTargetPT();
               // The mouse counts as close within 5 units of the attach point.
               if( Vector2D.dist( mousePT, targetP ) < 5.){
                   exceptional = true;
               }
           }
           // get endPTs of the curve which is the connector of the connection
           ShapeContainer connector = getConnector();
           if( connector.compare( mouseHitContainer)){
               Point2D connectorP = getConnectorPT();
               if( Vector2D.dist( mousePT, connectorP ) < 5.){
                   exceptional = true;
               }
           }
           if( debug > 0)
               System.out.println("isEndPTConnection  exceptional=" + exceptional
               + ",  mouseHitContainer=" + mouseHitContainer.getShapeId() + ", endPTindex="+ endPTindex
               + "\n       connection=" + toString() );
           // Both ends are tested before returning, so either end near the mouse is enough.
           return exceptional;
       }
       return false;
   }
   

   /**
    * move end PT of connector to final position
    */
   protected void resizeConnector( Point2D oldPoint, Point2D newPoint){
       double dist = Vector2D.dist( oldPoint, newPoint);
       // Moves below 1e-12 are skipped, so moveEndPoint is not called and the change code is not
       // set.
       if ( dist < 1.e-12)
           return;
       ShapeElement shapeElement = connector.getElement();
       int index = 0;
       // A parameter above 0 picks end point 1. The ctrl value 0 requests a move with no extra
       // constraint.
       if( getConnectorParameter() > 0.)
           index = 1;
       shapeElement.moveEndPoint( 0, index, oldPoint, newPoint);
       if( debug > 0)
           System.out.println( "resizeConnector, connection=" + toString() );
   }
   
   /**
    * move end PT of target curve to final position
    */
   protected void resizeTarget( Point2D oldPoint, Point2D newPoint){
       ShapeElement shapeElement = target.getElement();
       int index= 0;
       if( getTargetParameter() > 0.)
           index = 1;
       shapeElement.moveEndPoint( 0, index, oldPoint, newPoint);
   }

   /**
    * Get text description of connection data.
    * @return the description.
    */
    public String toShortString(){
        String text = "";
        text += " target=" + target.getShapeId() + ", connector=" + connector.getShapeId()
             + ", error distance=" + getErrorDistance();
        return text;
    }

   /**
    * Get text description of connection data.
    * @return the description.
    */
    public String toString(){
        String text = "";
        text += " target=" + target.getShapeId() + ", connector=" + connector.getShapeId()
             + ", targetP=" + Util.Num( targetParameter) 
             + ", connectorP=" + Util.Num( connectorParameter )
             + ", targetPT=" + Util.Pt( getTargetPT() )
             + ", connectorPT=" + Util.Pt( getConnectorPT() )
             + ", error distance=" + getErrorDistance();
        return text;
    }

   /**
    * make a copy of connection.
    */
   public Object clone(){
       // The copy holds the containers returned by clone(), not the original container objects.
       ShapeContainer targetC = (ShapeContainer) target.clone();
       ShapeContainer connectorC = (ShapeContainer) connector.clone();
       double targetPara = getTargetParameter();
       double connectorPara = getConnectorParameter();
       Connection connection = new Connection( targetC, connectorC, targetPara, connectorPara );
       return connection;
   }
   
   /**
       * test that connector is type of element which is possible to connect.
    */
    static public boolean isConnectorType( ShapeContainer connector){
       if( connector.getElement() == null)
           return false;
       int connectorType = connector.getElement().getTypeE();
       // Only element types 51 to 54 can act as connectors. 51 is the LineElement type.
       if( ( connectorType == Command.LINE
       || connectorType == Command.ARROW
       || connectorType == Command.DOUBLE_ARROW
       || connectorType == Command.POLYLINE) == false )   // shape type is OK ?
           return false;
       // Closed curves are rejected because a connector is attached by one of its end points.
       if( connector.getElement().isClosed())         // is open shape curve ?
           return false;
       return true;
   }

   /**
       * test that target is shape type which is possible to connect.
    */
    static public boolean isTargetType( ShapeContainer target){
       // Groups and containers without an element cannot be targets.
       if( target.getContainerType() == ShapeContainer.GROUP || target.getElement() == null)
           return false;
       return true;
   }
}
