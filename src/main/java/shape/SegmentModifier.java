package shape;

import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import daltaRa.Curve2D;
import daltaRa.Curve2DUtil;
import daltaRa.CurvePT;
import daltaRa.FergusonCurve2D;
import daltaRa.GeneralCurve2DE;
import daltaRa.Segment2D;
import daltaRa.Vector2D;

import java.awt.Color;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

import util.Util;

/**
 * This class implements the generalCurve modifying operation for interactive modification.
 * 
 * @see daltaRa.GeneralCurve2DE
 * 
 */

public class SegmentModifier {
  int type = 0;   //  SegmentP, SegmentMP, Tangent,  operation type
  int subPathIndex = 0;  //index of subPath in "subCurves"
  int segmentPid = 0;   //   pid (point index) for segment modification
  public int segmentId1 = 0;    // segment ID1 (negative for no segment) for type SegmentP/SegmentMP/Tangent
  public int segmentId2 = 0;    // segment ID2 (negative for no segment) for type SegmentP/SegmentMP/Tangent
  public String segmentType1 = "";  // type name of segment 1
  public String segmentType2 = "";  // type name of segment 2
  Point2D p = null;  // a record point for segment modification
  Segment2D tangentIn = null;
  Segment2D tangentOut = null;
  int jointType = 0; // 0 undefined, Smooth or Cusp
  int hitType = 0;
  public static final int SegmentP = 1;  //  segment end point
  public static final int SegmentMP = 2; //  segment middle point
  public static final int Tangent = 3;    //  tangent lines at a segment point

  public static final int Smooth = 4;    // type of "joint" for tangent line
  public static final int Cusp = 5;      // type of "joint" for tangent line
  public static final int TinP1 = 6;    // type of "hitType"
  public static final int TinP2 = 7;    // type of "hitType"
  public static final int ToutP1 = 8;    // type of "hitType"
  public static final int ToutP2 = 9;    // type of "hitType"

  public static String[] codeStr = {"Undef", "SegmentP", "SegmentMP", "Tangent", "Smooth", "Cusp",
                                    "TinP1", "TinP2", "ToutP1", "ToutP2"};
  static final int Mark_NormalSize = 6;
  static Vector workVector = new Vector();

  static int debug = 0;

/**
 * A constructor creating an instance with specified values.
 * @param type operation type (SegmentP, SegmentMP, Tangent)
 * @param subPathIndex index of SubCurves
 * @param segmentPid point index to be modified
 * @param segmentId1 segment index 1 (can be negative)
 * @param segmentId2 segment index 2 (can be negative)
 * @param segmentType1 segment type 1 
 * @param segmentType2 segment type 2 
 * @param p reference point
 * @param jointType joint type (Smooth or Cusp)
 * @param tangentIn incoming tangent line
 * @param tangentOut outgoing tangent line
 */
public SegmentModifier( int type, int subPathIndex, int segmentPid,
                        int segmentId1, int segmentId2, 
                        String segmentType1, String segmentType2, Point2D p, int jointType,
                        Segment2D tangentIn, Segment2D tangentOut 
                       ){
  this.type = type;
  this.subPathIndex = subPathIndex;
  this.segmentPid = segmentPid;
  this.segmentId1 = segmentId1;
  this.segmentId2 = segmentId2;
  this.segmentType1 = segmentType1;
  this.segmentType2 = segmentType2;
  this.p = p;
  this.jointType = jointType;
  this.tangentIn = tangentIn;
  this.tangentOut = tangentOut;
}

  /**
   * returns operation type 
   */
  public int getType(){
    return type;
  }
  public int getSubPathIndex(){
    return subPathIndex;
  }
  /**
   * returns point index of segment.
   */
  public int getSegmentPid(){
    return segmentPid;
  }
  /**
   * returns index of segment1.
   */
  public int getSegmentId1(){
    return segmentId1;
  }
  /**
   * returns index of segment2.
   */
  public int getSegmentId2(){
    return segmentId2;
  }

  /**
   * returns point to be modified.
   */
  public Point2D getP(){
    return p;
  }
  public int getJointType(){
    return jointType;
  }
  public void setJointType(int jointType){
    this.jointType = jointType;
  }
  public Segment2D getTangentIn(){
    return tangentIn;
  }

  public void setTangentIn(Segment2D tangentIn){
    this.tangentIn = tangentIn;
  }
  public Segment2D getTangentOut(){
    return tangentOut;
  }
  public void setTangentOut(Segment2D tangentOut){
    this.tangentOut = tangentOut;
  }

  public Point2D getTinP1(){
    Point2D pt = null;
    if(tangentIn != null){
      // Tangent segments come from getTangentLine, which always builds a Line2D, so this cast
      // holds for them.
      Line2D line = (Line2D)tangentIn.getShape();
      pt = line.getP1();
    }
    return pt;
  }

  public Point2D getTinP2(){
    Point2D pt = null;
    if(tangentIn != null){
      Line2D line = (Line2D)tangentIn.getShape();
      pt = line.getP2();
    }
    return pt;
  }

  public Point2D getToutP1(){
    Point2D pt = null;
    if(tangentOut != null){
      Line2D line = (Line2D)tangentOut.getShape();
      pt = line.getP1();
    }
    return pt;
  }

  public Point2D getToutP2(){
    Point2D pt = null;
    if(tangentOut != null){
      Line2D line = (Line2D)tangentOut.getShape();
      pt = line.getP2();
    }
    return pt;
  }


  /**
   * return the hit Type set in "getHitSegmentModifier"
   */
  public int getHitType(){
    return hitType;
  }

  /**
   * set the hit Type in "getHitSegmentModifier"
   */
  protected void setHitType( int type ){
    hitType = type;
  }


  public String toString(){
    NumberFormat nf1 = NumberFormat.getNumberInstance();
        nf1.setMaximumIntegerDigits(4);
        nf1.setMinimumFractionDigits(2);
	NumberFormat nf2 = NumberFormat.getNumberInstance();
        nf2.setMaximumIntegerDigits(5);
        nf2.setMinimumFractionDigits(2);

    String str = "  SegmentModifier ";
      String tangentInStr = "null";
      if(tangentIn != null){
        tangentInStr = tangentIn.toString();
      }
      String tangentOutStr = "null";
      if(tangentOut != null){
        tangentOutStr = tangentOut.toString();
      }

    // codeStr is indexed by type, hitType and jointType, so these must stay in 0..9; a jointType
    // of 0 prints as "Undef".
    str += "type=" + codeStr[type] + ", hitType=" + codeStr[hitType] + ", subPath=" + subPathIndex +
    ", segmentPid=" + segmentPid + ", segmentId1=" + segmentId1 + " (" + segmentType1 + "), segmentId2=" + segmentId2 + " (" + segmentType2 + 
    "), point=" + Util.Pt(p) + ", jointType=" + codeStr[jointType] + ", tangentIn=" + tangentInStr + ", tangentOut=" + tangentOutStr; 
    return str;
  }


  public Object clone(){
    SegmentModifier ctrlP = 
      new SegmentModifier( type, subPathIndex, segmentPid, 
                           segmentId1, segmentId2, segmentType1, segmentType2, p, jointType, 
                           tangentIn, tangentOut );
    // The constructor does not take hitType, so it is copied separately. p and the tangent
    // segments are shared with this instance, not copied.
    ctrlP.setHitType(this.getHitType());
    return ctrlP;
  }

  /**
   * This method returns "SegmentModifier" array to represent all points (end points, 
   * the middle points and tangent lines), in order to display the points and line to edit segments.  
   * @param curve2D curve to be edit
   * @return SegmentModifier array for the curve
   */
  public static SegmentModifier[] getSegmentModifiers( Curve2D curve2D ){
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    int numSubPath = gcurve.getNumOfSubPaths();
    Curve2D[] subCurves = gcurve.getSubPaths();
    // workVector is static and cleared on every call; its contents are copied into a new array
    // before returning.
    workVector.clear();
    for(int k=0; k<numSubPath; k++){
      Curve2D subCurve = subCurves[k];
      int numseg = subCurve.getNumOfSegments();
      boolean closed = subCurve.isClosed();
      // Each sub path yields numseg+1 end point modifiers, from 0 to numseg. On a closed path,
      // point numseg gets the same neighbours as point 0.
      for(int i=0; i<=numseg; i++){
        SegmentModifier modifier = getSegmentModifier(curve2D, SegmentP, k, i);
        workVector.add(modifier);
      } // for i
      for(int i=0; i<numseg; i++){
        int segType = subCurve.getSegment2D(i).getType();
        // Middle-point handles are offered only for segments of type 1 or 2.
        if(segType == 1 || segType == 2){
          SegmentModifier modifier = getSegmentModifier(curve2D, SegmentMP, k, i);
          workVector.add(modifier);
        }
      } // for i 
      for(int i=0; i<=numseg; i++){
        int segmentId1 = i-1;
        int segmentId2 = i;
        // Neighbour rule: point i lies between segment i-1 and segment i. An open path has -1 at
        // its ends, while a closed one wraps around. For numseg 4 on an open path, point 0 gives
        // (-1,0) and point 4 gives (3,-1); on a closed path both give (3,0).
        if(i == numseg){
          segmentId2 = -1;
        }
        if(closed){
          if(segmentId1 < 0){
            segmentId1 = numseg-1;
          }
          if(segmentId2 < 0){
            segmentId2 = 0;
          }
        }
        int segType1 = -1;  // use -1 for undef for closed line
        int segType2 = -1;  // use -1 for undef for closed line
        if(segmentId1 >= 0){
          segType1 = subCurve.getSegment2D(segmentId1).getType();
        }
        if(segmentId2 >= 0){
          segType2 = subCurve.getSegment2D(segmentId2).getType();
        }
        // A tangent handle is offered only where at least one neighbouring segment is type 3.
        if(segType1 == 3 || segType2 == 3){
          SegmentModifier modifier = getSegmentModifier(curve2D, Tangent, k, i);
          if(modifier != null){
            workVector.add(modifier);
          }
        }
      } // for i 
    }
    SegmentModifier[] Modifiers = new SegmentModifier[workVector.size()];
    for(int i=0; i<workVector.size(); i++){
      Modifiers[i] = (SegmentModifier) workVector.get(i);
    }
    String str = "GeneralCurveElement.getSegmentModifiers";
    for(int i=0; i<Modifiers.length; i++){
      str += "\n" + Modifiers[i].toString();
    }
    if(debug > 0){
      System.out.println(str);
    }
      return Modifiers;
   }

/**
 * This method returns a "SegmentModifier" to represent one of the segment points 
 * (end/mid points and tangent lines), in order to display the points and line to edit.  
 * @param curve2D curve to be edit
 * @param type operation type (SegmentP, SegmentMP, Tangent)
 * @param subPath index of the sub path
 * @param segmentPtIndex point index in the sub path
 * @return SegmentModifier for the point, or null if none
 */
  public static SegmentModifier getSegmentModifier( Curve2D curve2D, int type, int subPath, int segmentPtIndex ){
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    Curve2D[] subCurves = curve2D.getSubPaths();
    Curve2D subCurve = subCurves[subPath];
    int numseg = subCurve.getNumOfSegments();
    int index = segmentPtIndex;
    boolean closed = subCurve.isClosed();
    SegmentModifier modifier = null;
    if(type == SegmentP ){
      int segmentId1 = index-1;
      int segmentId2 = index;
      if(index == numseg){
        segmentId2 = -1;
      }
      if(closed){
        if(segmentId1 < 0){
          segmentId1 = numseg-1;
        }
        if(segmentId2 < 0){
          segmentId2 = 0;
        }
      }
      String segTypeStr1 = "";
      String segTypeStr2 = "";
      if( segmentId1 < 0 ){
        segTypeStr1 = "null";
      } else {
        segTypeStr1 = Segment2D.codeStr[subCurve.getSegment2D(segmentId1).getType() ];
      }
      if( segmentId2 < 0 ){
        segTypeStr2 = "null";
      } else {
        segTypeStr2 = Segment2D.codeStr[subCurve.getSegment2D(segmentId2).getType() ];
      }
      modifier = new SegmentModifier( SegmentP, subPath, index, 
                                     segmentId1, segmentId2, segTypeStr1, segTypeStr2, subCurve.getP(index), 0, null, null);
    }
    // Returns null when index is the last point or the segment type is not 1 or 2. The point sits
    // at local parameter index + 0.5.
    if(type == SegmentMP){
      if(index < numseg){
        int segType = subCurve.getSegment2D(index).getType();
        if(segType == 1 || segType == 2){
          String segTypeStr = Segment2D.codeStr[segType];
          modifier = new SegmentModifier( SegmentMP, subPath, index, 
                                     index, index, segTypeStr, segTypeStr, subCurve.getP(index + 0.5), 0, null, null);
        }
      }
    }

    if(type == Tangent){
      int segmentId1 = index-1;
      int segmentId2 = index;
      if(index == numseg){
        segmentId2 = -1;
      }
      if(closed){
        if(segmentId1 < 0){
          segmentId1 = numseg-1;
        }
        if(segmentId2 < 0){
          segmentId2 = 0;
        }
      }
      int segType1 = -1;  // use -1 for undef for closed line
      int segType2 = -1;  // use -1 for undef for closed line
      if(segmentId1 >= 0){
        segType1 = subCurve.getSegment2D(segmentId1).getType();
      }
      if(segmentId2 >= 0){
        segType2 = subCurve.getSegment2D(segmentId2).getType();
      }
      String segTypeStr1 = "";
      String segTypeStr2 = "";
      if( segmentId1 < 0 ){
        segTypeStr1 = "null";
      } else {
        segTypeStr1 = Segment2D.codeStr[subCurve.getSegment2D(segmentId1).getType() ];
      }
      if( segmentId2 < 0 ){
        segTypeStr2 = "null";
      } else {
        segTypeStr2 = Segment2D.codeStr[subCurve.getSegment2D(segmentId2).getType() ];
      }
      modifier = new SegmentModifier( Tangent, subPath, index, 
                                     segmentId1, segmentId2, segTypeStr1, segTypeStr2, subCurve.getP(index), 0, null, null);

      Vector2D Tin = null;
      Vector2D Tout = null;
      if(segmentId1 >= 0 && segType1 == 3){
        Tin = subCurve.getSegment2D(segmentId1).getTangent(1.0);
      }
      if(segmentId2 >= 0 && segType2 == 3){
        Tout = subCurve.getSegment2D(segmentId2).getTangent(0.0);
      }
      // The joint defaults to Cusp. It becomes Smooth only when both tangents exist and pass
      // isSameDirection with tolerance 3.0, so a joint with a single curved side is always Cusp.
      modifier.setJointType(Cusp);
      if(Tin != null && Tout != null && Vector2D.isSameDirection(Tin, Tout, 3.0) ){
        modifier.setJointType(Smooth);
      }
      Segment2D TinSeg = null;
      Segment2D ToutSeg = null;
      if(Tin != null){
        TinSeg = getTangentLine(subCurve.getP(index), Tin);
      }
      if(Tout != null){
        ToutSeg = getTangentLine(subCurve.getP(index), Tout);
      }
      modifier.setTangentIn(TinSeg);
      modifier.setTangentOut(ToutSeg);
      
      
    }
    return modifier;
  }

    private static Segment2D getTangentLine(Point2D point, Vector2D Tvec){
      // The half-length shrinks as DrawParameters.Scale grows; at Scale 2.0 each half is 15.0. The
      // line runs from point - T (P1) to point + T (P2).
      double lineLength = 30.0/DrawParameters.Scale;
      Vector2D PT = new Vector2D(point);
      Tvec = Vector2D.unitVector(Tvec);
      Tvec = Vector2D.multiply(lineLength, Tvec);
      Vector2D P1 = Vector2D.sub(PT, Tvec);
      Vector2D P2 = Vector2D.add(PT, Tvec);
      Line2D line = new Line2D.Double(P1.getX(), P1.getY(), 
                                      P2.getX(), P2.getY() );
      Segment2D segment = new Segment2D(1, line);
      return segment;
    }


  /**
   * This method returns "SegmentModifier" instance (point to be moved)
   * which is closest to the "point", so called "hit". 
   * @param modifiers existing SegmentModifier array 
   * @param point reference point to be selected
   */
  public static SegmentModifier getHitSegmentModifier( SegmentModifier[] modifiers, Point2D point ){
   int size = 0;
    if(modifiers != null){
      size = modifiers.length;
    }
    int hit = 0;
    int hitType = 0;
    double dist = 0.0;
    // Each modifier is tested for its point and its four handle ends. A strictly smaller distance
    // is needed to replace the current best, so on a tie the earlier candidate wins. An empty or
    // null array leaves distMin at 100000 and the method returns null.
    double distMin = 100000.0;
    for(int i=0; i<size; i++){
      double dist1 = Vector2D.dist(modifiers[i].getP(), point);
      if(dist1 < distMin){
        distMin = dist1;
        hit = i;
        hitType = modifiers[i].getType();
      }

      Point2D tp = modifiers[i].getTinP1();
      if( tp != null){
        dist = Vector2D.dist(tp, point);
        if(dist < distMin){
          distMin = dist;
          hit = i;
          hitType = TinP1;
        }
      }
      tp = modifiers[i].getTinP2();
      if( tp != null){
        dist = Vector2D.dist(tp, point);
        if(dist < distMin){
          distMin = dist;
          hit = i;
          hitType = TinP2;
        }
      }
      tp = modifiers[i].getToutP1();
      if( tp != null){
        dist = Vector2D.dist(tp, point);
        if(dist < distMin){
          distMin = dist;
          hit = i;
          hitType = ToutP1;
        }
      }
      tp = modifiers[i].getToutP2();
      if( tp != null){
        dist = Vector2D.dist(tp, point);
        if(dist < distMin){
          distMin = dist;
          hit = i;
          hitType = ToutP2;
        }
      }
    }
    // Mark_NormalSize is compared with the raw distance in the points' own units. The hit type is
    // written into the array element itself.
    if(distMin < Mark_NormalSize ){
      modifiers[hit].setHitType(hitType);
      return modifiers[hit];
    }
    return null;
  }

  

  /**
   * This method moves a point to "currentPoint" for a specified "segmentPtIndex" in "curve2D",
   * and modify the neigboring points in "curve2D" simultaneously. 
   * @param curve2D A point in the curve2D is controled to modified
   * @param hitSegmentModifier SegmentModifier instance
   * @param ctrl positive to restrict the movement to discrete angles
   * @param startPoint start position of the drag
   * @param oldPoint original position of the point
   * @param currentPoint new position of the point
   * @return true if the sub path is closed or connected
   */
  public static boolean modify( Curve2D curve2D, SegmentModifier hitSegmentModifier,
                                int ctrl,
                                Point2D startPoint, Point2D oldPoint, Point2D currentPoint 
                              ){

    boolean topologyChanged = false;   // true if segment is joined or separated.

    if( hitSegmentModifier == null){
      return topologyChanged;
    }
    int type2DE = curve2D.getType2DE();
    if(type2DE != 56){
      return topologyChanged;
    }
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    int subPath = hitSegmentModifier.getSubPathIndex();
    int index = hitSegmentModifier.getSegmentPid();
    int index1 = hitSegmentModifier.getSegmentId1();
    int index2 = hitSegmentModifier.getSegmentId2();
    int hitType = hitSegmentModifier.getHitType();
    Curve2D[] subCurves = curve2D.getSubPaths();
    // Rows of endPs stay as pairs of nulls for the edited sub path and for closed sub paths.
    // Connection snapping can therefore only target an end of another open sub path.
    Point2D[][] endPs = new Point2D[subCurves.length][2];
    for(int i=0; i<subCurves.length; i++){
      if(i != subPath){
        if(!subCurves[i].isClosed()){
          endPs[i] = subCurves[i].getEndPoints();
        }
      }
    }

    Curve2D subCurve = subCurves[subPath];
    boolean closed = subCurve.isClosed();
    int numseg = subCurve.getNumOfSegments();
    Segment2D[] segments = subCurve.getSegment2Ds();


    Point2D newP = currentPoint;
    Point2D oldP = oldPoint;
    if(debug > 0){
      System.out.println("GeneralCurveElement.modify hitType="+codeStr[hitType] 
                          + ", subPath=" + subPath + ", numseg=" + numseg + ", closed=" + closed + ", index=" + index);
    }
    // Both positions are snapped against the drag start. This makes the SegmentMP move delta the
    // difference between two snapped positions.
    if(ctrl > 0){
      newP = DiscreteAngledLine.getControlledPT(0.0, 90.0, startPoint, newP);
      oldP = DiscreteAngledLine.getControlledPT(0.0, 90.0, startPoint, oldP);
    }

    if( hitType == SegmentP ){
      if(ctrl > 0){
        currentPoint = DiscreteAngledLine.getControlledPT(0.0, 90.0, startPoint, newP);
      }

      // The point's end on the previous segment (t=1) and its start on the next segment (t=0) are
      // moved together so the two stay joined. On a closed path, point 0 and point numseg both
      // have neighbours numseg-1 and 0.
      if(index >= 0 && index <= numseg){
        if(index1 >= 0){
          segments[index1] = segments[index1].moveSegmentEndPT(1, newP);
        }
        if(index2 >= 0){
          segments[index2] = segments[index2].moveSegmentEndPT(0, newP);
        }
        subCurve.setData( segments);
        gcurve.setSubPaths(subCurves);
      }
      // check if the end point close to the other endpoint.
      if( index == 0 || index == numseg ){
        // Both ends are read after the move. If the path was open before this drag and its ends
        // are now within 3.0, the dragged end is snapped exactly onto the other end.
        Point2D P0 = subCurve.getP(0.0);
        Point2D P1 = subCurve.getP(numseg);
        double dist = Vector2D.dist(P0, P1);
        if(debug > 0){
        System.out.println("closing check subPath=" + subPath + ", index=" + index +  ", dist=" + Util.Num(dist) + ", P0=" + Util.Pt(P0) + ", P1=" + Util.Pt(P1));
        }
        if( !closed && dist < 3.0 ){
          topologyChanged = true;
          clearMessage("modify_close");
          if( index == 0 ){
            segments[0] = segments[0].moveSegmentEndPT(0, P1);
          }
          if( index == numseg ){
            segments[numseg - 1] = segments[numseg - 1].moveSegmentEndPT(1, P0);
          }
          // Clearing by id first keeps at most one label per id on screen.
          drawMessage("modify_close", "closing", P1);
          subCurve.setData( segments);
          gcurve.setSubPaths(subCurves);
          ObjectTable.getDrawPanel().repaint();
        }
      } // if
      // check if the end point is close to an end point of another open sub path.
      if( index == 0 || index == numseg ){
        // This check runs after the closing check and sees its result. A jsave of 0 means the
        // other path's start point; any other value means its last point, numseg. Only the
        // coordinates are snapped; the sub paths stay separate.
        Point2D P0 = subCurve.getP(index);
        int[] inf = checkDistance(P0, endPs); 
        int isave = inf[0];
        int jsave = inf[1];
        // The 100000 default keeps the 3.0 test false when no other open sub path exists, because
        // checkDistance then returns {-1,-1}.
        double dist = 100000.; 
        if(isave >= 0 && jsave >= 0){
          dist = Vector2D.dist(P0, endPs[isave][jsave]);
        }
        if(dist < 3.0){
          topologyChanged = true;
          int path = isave;
          int ptIndex = 0;
          if(jsave > 0) {
            ptIndex = subCurves[path].getNumOfSegments();
          }
          System.out.println("isConnecting path=" + path + ", ptIndex=" + ptIndex);
          Point2D targetP = subCurves[path].getP(ptIndex);
          clearMessage("modify_connect");
          if( index == 0 ){
             segments[0] = segments[0].moveSegmentEndPT(0, targetP);
          }
          if( index == numseg ){
            segments[numseg - 1] = segments[numseg - 1].moveSegmentEndPT(1, targetP);
          }
          drawMessage("modify_connect", "connecting", targetP);
          subCurve.setData( segments);
          gcurve.setSubPaths(subCurves);
          ObjectTable.getDrawPanel().repaint();
          
        }
      } // if
    }

    if( hitType == SegmentMP ){
      // Moves the whole segment by the drag delta; for example, a drag from (10,10) to (13,14)
      // shifts both ends by (3,4). The neighbouring segments' shared ends follow, wrapping around
      // on a closed path. With ctrl set, the end is first snapped against the start, so the
      // segment itself is aligned to the allowed angles.
      double moveX = newP.getX() - oldP.getX();
      double moveY = newP.getY() - oldP.getY();
      Point2D p1 = segments[index].getP(0.0);
      Point2D p2 = segments[index].getP(1.0);
      if(ctrl > 0){
        p2 = DiscreteAngledLine.getControlledPT(0.0, 90.0, p1, p2);
      }
      p1.setLocation( p1.getX() + moveX, p1.getY() + moveY );
      p2.setLocation( p2.getX() + moveX, p2.getY() + moveY );
      if(index >= 0 && index <= numseg-1){
        segments[index] = segments[index].moveSegmentEndPT(0, p1);
        segments[index] = segments[index].moveSegmentEndPT(1, p2);
      }
      if(index >= 1){
        segments[index-1] = segments[index-1].moveSegmentEndPT(1, p1);
      }
      if(index <= numseg-2){
        segments[index+1] = segments[index+1].moveSegmentEndPT(0, p2);
      }
      if(index == 0 && closed ){
        segments[numseg - 1] = segments[numseg - 1].moveSegmentEndPT(1, p1);
      }
      if(index == numseg - 1 && closed){
        segments[0] = segments[0].moveSegmentEndPT(0, p2);
      }
      subCurve.setData( segments);
      gcurve.setSubPaths(subCurves);

    }
    int junctionType = hitSegmentModifier.getJointType();

    if( hitType == TinP1 || hitType == TinP2 || hitType == ToutP1|| hitType == ToutP2){
      Vector2D tan = null;
      if(hitType == TinP1 || hitType == TinP2){
        tan = segments[index1].getTangent(1.0);
      } else {
        tan = segments[index2].getTangent(0.0);
      }
      double len = Vector2D.length(tan);
      // Only the direction comes from the drag. The length stays that of the dragged side's
      // tangent at the point. currentPoint is used here rather than newP, so ctrl snapping has no
      // effect on handle dragging.
      Vector2D newTangent = Vector2D.sub(currentPoint, subCurve.getP(index) );
      // TinP1 and ToutP1 are the handle ends behind the point (point minus tangent), so the drag
      // vector is reversed to point along the curve. For example, with the point at (0,0) and
      // TinP1 dragged to (-5,0), the result is (1,0) scaled to len.
      if(hitType == TinP1 || hitType == ToutP1){
        newTangent = Vector2D.multiply(-1.0, newTangent);  // reverse vector
      }
      newTangent = Vector2D.multiply(len, Vector2D.unitVector(newTangent) );
      if(index >= 0 && index <= numseg){
        if(hitType == TinP1 || hitType == TinP2 ){
          segments[index1] = segments[index1].moveSegmentTangent(1, newTangent);
          // With a Smooth joint the opposite side receives the same tangent, so the two sides stay
          // aligned. With a Cusp joint only the dragged side changes.
          if(junctionType == Smooth){
            segments[index2] = segments[index2].moveSegmentTangent(0, newTangent);
          }
        }
        if(hitType == ToutP1 || hitType == ToutP2 ){
          segments[index2] = segments[index2].moveSegmentTangent(0, newTangent);
          if(junctionType == Smooth){
          segments[index1] = segments[index1].moveSegmentTangent(1, newTangent);
          }
        }
        subCurve.setData( segments);
      }
        String str = subCurve.toString();
      if(debug > 0){
        System.out.println("subCurve print:" + str);
      }
      gcurve.setSubPaths(subCurves);
    }
    return topologyChanged;
  }

  /**
   * Returns the {sub path, end} indices of the nearest non-null end point, or {-1,-1} if there is
   * none. On equal distances the first one found wins.
   */
  private static int[] checkDistance(Point2D P, Point2D[][] endPs){
    int[] ptId = new int[2];
    double dist = 0;
    double distMin = 100000.0;
    int isave = -1;
    int jsave = -1;
    for(int i=0; i<endPs.length; i++){
      for(int j=0; j<endPs[i].length; j++ ){
        if(endPs[i][j] != null){
          dist = Vector2D.dist(P, endPs[i][j]);
          if(dist < distMin){
            distMin = dist;
            isave = i;
            jsave = j;
          }
        }
      }
    }
    ptId[0] = isave;
    ptId[1] = jsave;
    return ptId;
  }

  /**
   * This method adds a new point to "curve2D" at the cross point between the shortest line 
   * from "point" and the specified curve2D. 
   * @param curve2D curve subject to be added a new point
   * @param hitSegmentModifier SegmentModifier instance
   * @param point point consulted for determining the cross point  
   */
  public static void addPoint( Curve2D curve2D, SegmentModifier hitSegmentModifier,
                              Point2D point ){

    // t is a whole-curve parameter. Its integer part picks the segment and its fraction is the
    // split position. With t = 2.25, segment 2 is split at 0.25 and later segments shift up by
    // one, so 4 segments become 5.
    CurvePT curvePT = Curve2DUtil.getShortestLine(point, curve2D);
    double t = curvePT.getParameter();
    int it = Math.min((int)t, curve2D.getNumOfSegments() - 1);
    if(debug > 0){
    System.out.println("GeneralCurveElement.addPoint t=" + t);
    }
    int numseg = curve2D.getNumOfSegments();
    Segment2D segment = curve2D.getSegment2D(it);
    Segment2D trimmedSeg1 = segment.trimSegment( 0.0, t - it);
    Segment2D trimmedSeg2 = segment.trimSegment( t - it, 1.0);
    Segment2D[] newSegments = new Segment2D[numseg+1];
    for(int i=0; i<numseg; i++){
      segment = curve2D.getSegment2D(i);
      if(i < it){
        newSegments[i] = segment;
      }
      if(i == it){
        newSegments[i] = trimmedSeg1;
        newSegments[i+1] = trimmedSeg2;
      }
      if(i > it){
        newSegments[i+1] = segment;
      }
    }
    GeneralCurve2DE generalCurve = (GeneralCurve2DE)curve2D;
    generalCurve.setData(newSegments);
  }

  /**
   * This method removes a point from "curve2D" for the point specified by 
   * "segmentPtIndex" in the polyline. 
   * @param curve2D curve subject to delete the point
   * @param hitSegmentModifier SegmentModifier instance
   */
  public static void deletePoint( Curve2D curve2D, SegmentModifier hitSegmentModifier ){
    if( hitSegmentModifier == null){
      return;
    }
    System.out.println("GeneralCurveElement.deletePoint hitSegmentModifier" + hitSegmentModifier.toString());
    int type2DE = curve2D.getType2DE();
    if(type2DE != 56){
      return;
    }
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    int subPath = hitSegmentModifier.getSubPathIndex();
    int index = hitSegmentModifier.getSegmentPid();
    int index1 = hitSegmentModifier.getSegmentId1();
    int index2 = hitSegmentModifier.getSegmentId2();
    int hitType = hitSegmentModifier.getHitType();
    if(hitType != SegmentP){
      return;
    }
    // The check uses the segment count of the sub path, so no sub path is left without a segment.
    if(gcurve.getSubPaths()[subPath].getNumOfSegments() == 1){
      JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), " Warning: GeneralCurve has only two points", "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Curve2D[] curves = gcurve.getSubPaths();
    Curve2D curve = curves[subPath];
    int numseg = curve.getNumOfSegments();
    boolean closed = curve.isClosed();

    Segment2D[] segments = curve.getSegment2Ds();
    // The result has one segment fewer. For an interior point with numseg 4 and index 2 it is [s0,
    // connect(s1,s2), s3]; the interior copies are clones.
    Segment2D[] newSegments = new Segment2D[numseg-1];
    if(index > 0 && index < numseg){
      Segment2D newSegment = connectSegments(segments[index1], segments[index2]);
      for(int i=0; i<numseg; i++){
        if(i < index-1){
          newSegments[i] = (Segment2D)segments[i].clone();
        }
        if(i == index -1){
          newSegments[i] = newSegment;
        }
        if( i != index && i > index ){
          newSegments[i-1] = (Segment2D)segments[i].clone();
        }
      }
    }

    // On an open path, deleting an end point simply drops the first or last segment. On a closed
    // path, the segments on both sides of the point are also replaced by one segment joining them.
    if( index == 0){  // start 
      for(int i=1; i<numseg; i++){
        newSegments[i-1] = segments[i];
      }
      if(closed){
        Segment2D newSegment = connectSegments(segments[numseg-1], segments[0]);
        newSegments[numseg-2] = newSegment;
      }
    }
    if( index == numseg ){  // end 
      for(int i=0; i<numseg-1; i++){
        newSegments[i] = segments[i];
      }
      if(closed){
        Segment2D newSegment = connectSegments(segments[numseg-1], segments[0]);
        newSegments[0] = newSegment;
      }
    }

    curve.setData(newSegments);
    gcurve.setSubPaths(curves);

    String str = "";
    str += "\n** SegmentModifier GeneralCurveElement.deletePoint deletePoint segmentPtIndex=" + index + 
          ", target subPath=" + subPath + ", localSegmentPtIndex=" + index + "\n" + gcurve.toString();
    if(debug > 0){
      System.out.println(str);
    }
  }

  private static Segment2D connectSegments( Segment2D segment1, Segment2D segment2 ){

    Point2D[] P = new Point2D[2];
    Vector2D[] Tin = new Vector2D[2];
    Vector2D[] Tout = new Vector2D[2];

    // The new segment runs from the start of segment1 to the end of segment2, so the shared point
    // between them is dropped. The start direction of segment1 and the end direction of segment2
    // are kept. Their magnitudes are replaced by getOptimizedTangents before the cubic is taken.
    P[0] = segment1.getP(0.0);
    P[1] = segment2.getP(1.0);
    Tout[0] = segment1.getTangent(0.0); 
    Tin[0] = (Vector2D)Tout[0].clone(); 
    Tin[1] = segment2.getTangent(1.0); 
    Tout[1] = (Vector2D)Tin[1].clone(); 

    FergusonCurve2D fergusonCurve = new FergusonCurve2D(P, Tin, Tout);
    Vector2D[] newTangents = FergusonCurve2D.getOptimizedTangents(P[0], P[1], Tout[0], Tin[1]);
    fergusonCurve.setTout(newTangents[0], 0);
    fergusonCurve.setTin (newTangents[1], 1);

    CubicCurve2D cubic = fergusonCurve.getCubicCurve2D(0);
    // The joined segment is always type 3, whatever the types of the two inputs were.
    Segment2D newSegment = new Segment2D(3, cubic);
    String str = "";
    str += "\n -- connectSegment\n  -- segment1=" + segment1.toString() + 
           "\n  -- segment2=" + segment2.toString() +
           "\n  -- newSegment=" + newSegment.toString();
    if(debug > 0){
    System.out.println(str);
    }
    return newSegment;
  }

  /**
   * This method makes the joint at the hit point smooth by aligning the tangents
   * of the adjoining Ferguson segments.
   * @param curve2D curve subject to modify
   * @param hitSegmentModifier SegmentModifier instance
   */
  public static void smoothPoint( Curve2D curve2D, SegmentModifier hitSegmentModifier )
    {
    if( hitSegmentModifier == null){
      return;
    }
    System.out.println("GeneralCurveElement.smoothPoint hitSegmentModifier" + hitSegmentModifier.toString());
    int type2DE = curve2D.getType2DE();
    if(type2DE != 56){
      return;
    }
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    int subPath = hitSegmentModifier.getSubPathIndex();
    int index = hitSegmentModifier.getSegmentPid();
    int index1 = hitSegmentModifier.getSegmentId1();
    int index2 = hitSegmentModifier.getSegmentId2();
    int hitType = hitSegmentModifier.getHitType();
    if(hitType != SegmentP){
      return;
    }
    Curve2D[] curves = gcurve.getSubPaths();
    Curve2D curve = curves[subPath];
    int numseg = curve.getNumOfSegments();
    Segment2D[] segments = curve.getSegment2Ds();
    if(index < 0 || index > numseg){
      return;
    }
    if(index1 < 0 || index2 < 0){
      return;
    }
    if( segments[index1].getType() != 3 &&
        segments[index2].getType() != 3 ){
      return;
    }

    // Samples the whole-curve parameter just before and just after the joint. This gives the end
    // tangent of the incoming segment and the start tangent of the outgoing one; an exact integer
    // parameter would return only one of them.
    Vector2D Tin = curve.getTangent(index - 0.00001);   // gap should be sufficiently narrow...
    Vector2D Tout = curve.getTangent(index + 0.00001); 
    // When both sides are type 3, both receive the sum Tin + Tout. When only one side is type 3,
    // that side alone is turned to match the other side's tangent, so the straight side is left as
    // it is.
    Vector2D T = Vector2D.add(Tin, Tout);
    if(segments[index1].getType() == 3 &&
       segments[index2].getType() == 3 ){
      segments[index1] = segments[index1].moveSegmentTangent(1, T);
      segments[index2] = segments[index2].moveSegmentTangent(0, T);
    }

    if(segments[index1].getType() == 3 &&
       segments[index2].getType() != 3 ){
      segments[index1] = segments[index1].moveSegmentTangent(1, Tout);
    }

    if(segments[index1].getType() != 3 &&
       segments[index2].getType() == 3 ){
      segments[index2] = segments[index2].moveSegmentTangent(0, Tin);
    }

    curve.setData( segments);
    gcurve.setSubPaths(curves);
  }

  /**
   * This method makes the joint at the hit point a cusp by diverting the tangents
   * of the adjoining Ferguson segments in opposite directions.
   * @param curve2D curve subject to modify
   * @param hitSegmentModifier SegmentModifier instance
   */
  public static void cuspPoint( Curve2D curve2D, SegmentModifier hitSegmentModifier )
    {
    if( hitSegmentModifier == null){
      return;
    }
    System.out.println("GeneralCurveElement.smoothPoint hitSegmentModifier" + hitSegmentModifier.toString());
    int type2DE = curve2D.getType2DE();
    if(type2DE != 56){
      return;
    }
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;

    int subPath = hitSegmentModifier.getSubPathIndex();
    int index = hitSegmentModifier.getSegmentPid();
    int index1 = hitSegmentModifier.getSegmentId1();
    int index2 = hitSegmentModifier.getSegmentId2();

    int jointType = hitSegmentModifier.getJointType();
    // Modifiers built for SegmentP carry jointType 0. This check therefore stops only a modifier
    // whose joint has already been set to Cusp.
    if( jointType == SegmentModifier.Cusp){
      return;
    }
    int hitType = hitSegmentModifier.getHitType();
    if(hitType != SegmentP){
      return;
    }
    Curve2D[] curves = gcurve.getSubPaths();
    Curve2D curve = curves[subPath];
    int numseg = curve.getNumOfSegments();
    Segment2D[] segments = curve.getSegment2Ds();
    if(index < 0 || index > numseg){
      return;
    }
    if(index1 < 0 || index2 < 0){
      return;
    }
    if( segments[index1].getType() != 3 &&
        segments[index2].getType() != 3 ){
      return;
    }
    // P0 is the start of the incoming segment, P1 is the joint and P2 is the end of the outgoing
    // segment. divertTangent uses them to decide which side is which.
    Point2D P0 = segments[index1].getP(0.0);
    Point2D P1 = segments[index2].getP(0.0);
    Point2D P2 = segments[index2].getP(1.0);
    Vector2D Tin = curve.getTangent(index - 0.00001);   // gap should be sufficiently narrow...
    Vector2D Tout = curve.getTangent(index + 0.00001); 
    Vector2D newTin = divertTangent(P0, P1, P2, Tin, 1); 
    Vector2D newTout = divertTangent(P0, P1, P2, Tout, -1); 
    if(segments[index1].getType() == 3 && 
       segments[index2].getType() == 3 ){
      segments[index1] = segments[index1].moveSegmentTangent(1, newTin);
      segments[index2] = segments[index2].moveSegmentTangent(0, newTout);
    }
    if(segments[index1].getType() == 3 &&
       segments[index2].getType() != 3 ){
      segments[index1] = segments[index1].moveSegmentTangent(1, newTin);
    }
    if(segments[index1].getType() != 3 &&
       segments[index2].getType() == 3 ){
      segments[index2] = segments[index2].moveSegmentTangent(0, newTout);
    }
    curve.setData( segments);
    gcurve.setSubPaths(curves);
  }

  /**
   * Returns the tangent pushed sideways by a fixed angle. The normal is taken to the chord P0→P2
   * and flipped to point toward the joint P1, so dir 1 turns the tangent toward P1's side and dir
   * -1 turns it away. The result is |tangent| * (unit + ±0.0873 * normal), which is a turn of
   * about 5 degrees; the length grows slightly rather than staying exact.
   */
  private static Vector2D divertTangent(Point2D P0, Point2D P1, Point2D P2, Vector2D tangent, int dir){
    double divertAngle = 5.0;  // must be positive value
    Vector2D v0 = Vector2D.sub(P2, P0);
    Vector2D v1 = Vector2D.sub(P1, P0);
    Vector2D normal = Vector2D.unitNormalVector(v0);
    if(Vector2D.sproduct(normal, v1) < 0.0){
      normal = Vector2D.multiply(-1.0, normal);
    }
    double targetLen = Vector2D.length(tangent);
    Vector2D unitTarget = Vector2D.multiply(1.0/targetLen, tangent);
    // 5 degrees is about 0.0873 radians. That value is used directly as the size of the sideways
    // offset on a unit vector, so the turn holds only for small angles. The sign comes from dir,
    // which is why divertAngle must stay positive.
    double divert = divertAngle/180.0*Math.PI;
    if(dir < 0){  //  divert to the opposite side
      divert = -divert;
    }
    Vector2D divertVec = Vector2D.multiply(divert, normal);
    Vector2D newTarget = Vector2D.multiply(targetLen, Vector2D.add(unitTarget, divertVec) );
    return newTarget;
  }


  /**
   * This method divides the curve at a point specified by 
   * "segmentPtIndex" in the polyline being disconnected. 
   * @param curve2D curve subject to disconnect
   * @param hitSegmentModifier SegmentModifier instance
   */
  public static void disconnectPoint( Curve2D curve2D, SegmentModifier hitSegmentModifier ){
    double trimLength = 4.0;
    if( hitSegmentModifier == null){
      return;
    }
    if( debug >= 0){
      System.out.println("\nhitSegmentModifier" + hitSegmentModifier.toString());
    }
    int type2DE = curve2D.getType2DE();
    if(type2DE != 56){
      return;
    }
    GeneralCurve2DE gcurve = (GeneralCurve2DE)curve2D;
    if(debug >= 0){
      String str = "\n** SegmentModifier disconnectPoint gcurve:" + gcurve.toString(); 
      System.out.println(str);
    }
    int subPath = hitSegmentModifier.getSubPathIndex();
    int index = hitSegmentModifier.getSegmentPid();
    int index1 = hitSegmentModifier.getSegmentId1();
    int index2 = hitSegmentModifier.getSegmentId2();
    int hitType = hitSegmentModifier.getHitType();
    if(hitType != SegmentP){
      return;
    }
    Curve2D[] curves = gcurve.getSubPaths();
    Curve2D curve = curves[subPath];
    boolean closed = curve.isClosed();
    int numseg = curve.getNumOfSegments();
    // Only the first or last point of an open path is refused. An interior point, or any point of
    // a closed path, can be cut.
    if( !( (index == 0 || index == numseg) && !closed )){  // not allow unclosed curve starting/ending edit
      Segment2D[] segments = curve.getSegment2Ds();

        if(index < 0 || index > numseg){
          return;
        }
        if(index1 < 0 || index2 < 0){
          return;
        }
        Vector2D Tin  = curve.getTangent(index - 0.00001);  // gap should be sufficiently narrow...
        Vector2D Tout = curve.getTangent(index + 0.00001); 
        double TinLen = Vector2D.length(Tin);
        double ToutLen = Vector2D.length(Tout);
        // Converts the trim length into a segment parameter, using the tangent magnitude as length
        // per unit parameter. With |Tin| = 80, t1 = 4/80 = 0.05, and the incoming segment keeps
        // [0, 0.95].
        double t1 = trimLength/TinLen;
        double t2 = trimLength/ToutLen;

        if(index1 >= 0){
          segments[index1] = segments[index1].trimSegment(0.0, 1.0 - t1);
        }
        if(index2 >= 0){
          segments[index2] = segments[index2].trimSegment(t2, 1.0);
        }


        int pathCount = 0;
        GeneralCurve2DE[] newSubCurves = new GeneralCurve2DE[2];
        // An interior cut produces two sub paths: segments 0..index1 and index2..numseg-1. On a
        // closed path these two pieces still meet at the former start point. A cut at point 0 or
        // numseg can only reach here on a closed path. There it opens the loop into one path whose
        // two ends were trimmed above, with index1 = numseg-1 and index2 = 0.
        if( index != 0 && index != numseg ){
          if(index1 >= 0){
            Segment2D[] newSegments = new Segment2D[index1+1];
            for(int i=0; i<=index1; i++){
              newSegments[i] = (Segment2D)segments[i].clone();
            }
            newSubCurves[pathCount++] = new GeneralCurve2DE(newSegments);
          }
          if(index2 >= 0){
            Segment2D[] newSegments = new Segment2D[numseg - index2];
            for(int i=0; i<numseg - index2; i++){
              newSegments[i] = (Segment2D)segments[i+index2].clone();
            }
            newSubCurves[pathCount++] = new GeneralCurve2DE(newSegments);
          }
        } else {
          Segment2D[] newSegments = new Segment2D[numseg];
          for(int i=0; i<numseg; i++){
            newSegments[i] = (Segment2D)segments[i].clone();
          }
            newSubCurves[pathCount++] = new GeneralCurve2DE(newSegments);
        }

        // The pieces replace the edited sub path in place and the other sub paths keep their
        // order. For example, cutting sub path 1 of [c0, c1, c2] into a and b gives [c0, a, b,
        // c2].
        Curve2D[] newCurves = new Curve2D[curves.length + pathCount - 1];
        int ind = 0;
        for(int i=0; i<subPath; i++){
          newCurves[i] = curves[i];
          ind++;
        }
        for(int i=0; i<pathCount; i++){
          newCurves[ind] = newSubCurves[i];
          ind++;
        }
        for(int i=subPath+1; i<curves.length; i++){
          newCurves[ind] = curves[i];
          ind++;
        }

        gcurve.setSubPaths(newCurves);
        if(debug >= 0){
          String str = "** SegmentModifier result gcurve:" + curve2D.toString(); 
          System.out.println(str);
        }

      } else {   // if endpoint specified
            System.err.println("** SegmentModifier disconnectPoint start or end point specified for unclosed curve");
    }
  }


  /**
   * show the temporary string permanently to indicate modification status
   */
  private static void drawMessage( String id, String message, Point2D pos ){
    TempShapeManager tempShapeManager = ObjectTable.getTempShapeManager();
    TempShape tempShape = new TempShape( id, message, pos, Color.RED, DrawParameters.DefaultFont );
    tempShapeManager.addTempShape(tempShape);
  }

  private static void clearMessage( String id ){
    TempShapeManager tempShapeManager = ObjectTable.getTempShapeManager();
    tempShapeManager.clearTempShape( id );
  }


}
