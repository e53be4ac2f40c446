/*
 * Finds where piecewise 2D curves cross, where a line through a point or the foot of a
 * perpendicular from a point lands on a curve, and which connecting lines between two curves are
 * normal to both. It also edits curves: reverse, trim, merge neighbouring segments, extend an end,
 * and build circular arcs through three points. Each public entry point loops over Segment2D
 * pieces and dispatches on the segment type code. Lines, arcs, quadratics and cubics get
 * closed-form solvers, and other pairs get bounding-box subdivision followed by Newton-Raphson
 * from each surviving box. A segment-local parameter in [0,1] becomes a curve parameter by adding
 * the segment index, so 2.3 means 0.3 along segment 2. The static debug ints and the sectionTime
 * timer are shared by every caller.
 */
package daltaRa;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import util.Util;

/** This class contains utility methods for test program on a curve
 *  i.e. Curve2D -- self intersection, intersection with other Curve2D
 *       get foot of a normal from a given point,
 *       get two segments that connect two shapes with minimum distance.
 *       combine or extend a curve with another Curve2D
 *       or with a given CurvePT
 */

public class Curve2DUtil
{
   /**
    * Arc2D angles are in degrees, so this constant converts between atan2 radians and arc start
    * and extent values throughout.
    */
   static final double pai=3.141592653589793; 
   /**
    * Seed for Newton step and distance variables and for the min/max scan in getMaxBox, so the
    * first real value always replaces it.
    */
   static final double largeNumber=100000.0;
   /**
    * Slack on segment parameters. A hit computed as -1e-12 or 1+1e-12 at a joint still counts as
    * inside [0,1].
    */
   static final double eps10=1.0e-10;
   /**
    * Convergence threshold on the Newton parameter step in the intersection and projection
    * solvers.
    */
   static final double eps12=1.0e-12;
   /**
    * Threshold for near-parallel determinants, circular width/height tests, distance-zero tests
    * and duplicate normals.
    */
   static final double eps4=1.0e-4;
   /**
    * Gap and tangent tolerance used when deciding whether two neighbouring segments can be merged
    * into one.
    */
   static final double eps3=1.0e-3;

   // constructor
   public Curve2DUtil()
   {
   }


   // -----------------------------------------------//
   //        Self Intersection PTS of Curve2D        //
   // -----------------------------------------------//

   // intersection parameterT1, parameterT2
   // Curve1 -> Curve2 : so t1 for Curve1, t2 for Curve2

   public static int getIntersectionPts_debug=0;
   /**
    * Each solver reads its own flag at entry. 0 prints nothing, and higher values add console
    * traces (several methods print only above 1).
    */
   public static int intersectionPTOfLineAndArc_debug=0; 
   public static int intersectionPTOfCircles_debug=0;
   public static int intersectionPTOfLineAndQuad_debug=0;
   public static int intersectionPTOfLineAndCubic_debug=0;
   public static int intersectionPTOfArbitraries_debug=0;
   public static int multisectionForInterSection_debug=0;
   public static int NewtonRaphsonForInterSection_debug=0;

   /**
    * Milliseconds spent in box subdivision. getIntersectionPts clears it and
    * intersectionPtsOfArbitraries adds to it, so after a call it holds that call's subdivision
    * time.
    */
   public static long sectionTime=0L;

   // ****** get segment to segment intersection ********
   public static CrossCurvePT[] getIntersectionPts
      (Curve2D curve1, Curve2D curve2)
   {
      // Tries every segment of curve2 against every segment of curve1 (numSeg1*numSeg2 solver
      // calls). Hits are converted to curve parameters and merged when their t1 values agree
      // within 1e-8. A crossing exactly at a joint is found twice, as 1.0 on one segment and 0.0
      // on the next, and the merge keeps one of them.
      int debug=getIntersectionPts_debug;
      if(debug>0) System.out.println
       ("** Curve2DUtil.getIntersectionPts started");

      // Cleared here so that the timing printed below covers only this call.
      sectionTime=0L;
      long startTime=System.currentTimeMillis();

      int numSeg1=curve1.getNumOfSegments();
      int numSeg2=curve2.getNumOfSegments();

      CrossCurvePT[] segmentPoints=null;

      Vector vector=new Vector();
      Rectangle2D box1=curve1.getBoundingBox();
      Rectangle2D box2=curve1.getBoundingBox();
      curve2.getBoundingBox();
      if(!boxCheck(box1, box2))
       return new CrossCurvePT[0]; 

      for(int j=0; j<numSeg2; j++ )
      {
        Segment2D segment2=curve2.getSegment2D(j);
        for(int i=0; i<numSeg1; i++ )
        {
           Segment2D segment1=curve1.getSegment2D(i);
           // The result may be null (no hit) or an empty array (a type 0 segment), and both are
           // treated as nothing found.
           segmentPoints=
            getIntersectionPtsOfSegments(segment1, segment2);
           if(segmentPoints!=null)
           {
             for(int k=0; k<segmentPoints.length; k++ )
             {
                 double t1=segmentPoints[k].t1;
                 double t2=segmentPoints[k].t2; 
                 // error adjustment for endpoint of each segment 
                 if(t1>-eps10 && t1<1+eps10 && t2>-eps10 && t2<1+eps10)
                 {
                   // Adding the segment indices lifts local parameters to curve parameters. A hit
                   // at t1=0.25 on segment i=2 and t2=0.9 on segment j=0 becomes (2.25, 0.9), and
                   // the integer part names the segment.
                   segmentPoints[k].t1=segmentPoints[k].t1+i;
                   segmentPoints[k].t2=segmentPoints[k].t2+j;
                   vector.add(segmentPoints[k]); 
                 }
            }
           }
        }
      }

      int size=vector.size();
      CrossCurvePT[] curvePoints=new CrossCurvePT[size];
      for(int i=0; i<size; i++ )
        curvePoints[i]=(CrossCurvePT)vector.get(i);
      CrossCurvePT[] newCrossPTs=curvePoints;
      // Zero or one hit needs no merging, and the merge routine reads the first index
      // unconditionally.
      if(size>=2)
        newCrossPTs=eliminateCrossPtsDuplication(curvePoints, 1.0e-8);

      long endTime=System.currentTimeMillis();
      if(debug>0 && newCrossPTs.length>0)
       System.out.println("** Curve2DUtil.getIntersectionPts,  "
        +"total used time="+(endTime-startTime)+" milisecond, "
        +" section used time="+sectionTime+" milisecond");
 
      // Both curves are attached to every result so callers can evaluate or relate the points
      // without keeping the curves separately.
      for(int i=0; i<newCrossPTs.length; i++ )
      {
        newCrossPTs[i].setCurve1(curve1);
        newCrossPTs[i].setCurve2(curve2);
      }
      return newCrossPTs;
   }

   protected static CrossCurvePT[] eliminateCrossPtsDuplication
     (CrossCurvePT[] PTs, double tolerance)
   {
      // Orders the hits by t1 through the index array from Util.indexedSimpleSort and keeps the
      // first of each run whose t1 lies within tolerance of the last kept one. Only t1 is
      // compared, so two hits sharing t1 but differing in t2 collapse to one. The array must hold
      // at least one element.
      int debug=getIntersectionPts_debug;
      int size=PTs.length;
      double[] tTemp=new double[size]; 
      for(int i=0; i<size; i++ ) 
        tTemp[i]=PTs[i].getParameterT1();
      int[] indices=Util.indexedSimpleSort(tTemp); 

      if(debug>0)
      {
        System.out.print(" -- ");
        for(int i=0; i<indices.length; i++ )
          System.out.print(" indices["+i+"]="+indices[i]);
        System.out.println("");
      }

      Vector vector=new Vector();
      // The first hit in sorted order is always kept and becomes the reference for the comparison.
      vector.add(Integer.valueOf(indices[0]));
      int index=0;
      for(int i=1; i<indices.length; i++)
      {
        if(debug>0) System.out.println
         ("    i="+i+", index="+index
         +", indices[index]="+indices[index]+", indices[i]="+indices[i]);

        // The comparison is against the last kept entry, not the previous one. With tolerance
        // 1e-8, t1 values 0, 0.6e-8 and 1.2e-8 keep 0 and 1.2e-8, so a chain of close values
        // cannot merge without end.
        if(Math.abs(tTemp[indices[index]]-tTemp[indices[i]])>tolerance)
        {
           vector.add(Integer.valueOf(indices[i]));
           index=i;
         }
      }

      // The output follows the sorted index order, so results come back ordered by t1 rather than
      // by discovery.
      size=vector.size();
      CrossCurvePT[] newPTs=new CrossCurvePT[size];
      for(int i=0; i<size; i++ )
      {
         index=((Integer)vector.get(i)).intValue();
         newPTs[i]=PTs[index];
      }

      if(debug>0)
      {
        System.out.println("- Curve2DUtil.eliminateCrossPtsDuplication Out");
        for(int i=0; i<newPTs.length; i++ )
          System.out.println(" -- newPTs["+i+"]="+newPTs[i].toString()); 
      }
      return newPTs;
   }


   // ****** get segment to segment intersection ********
   // get intersection Point PT of two segments.
   // output: CrossCurvePT[] 
   protected static CrossCurvePT[] getIntersectionPtsOfSegments
      (Segment2D segment1, Segment2D segment2)
   {
      // Dispatches on the pair of segment type codes: 1 is a Line2D, 2 an Arc2D, 3 a CubicCurve2D
      // and 4 a QuadCurve2D. Type 0 on either side returns an empty array; otherwise no hit returns
      // null.
      int debug=intersectionPTOfLineAndArc_debug;
      CrossCurvePT pt=null;
      CrossCurvePT[] curvePTs=new CrossCurvePT[0];
      Vector vector=new Vector();

      int type1=segment1.getType();
      int type2=segment2.getType();
      segment1.isAffineTransform();
      segment2.isAffineTransform();
      // Any type pair not matched below keeps 9 and goes to the general subdivision solver, for
      // example arc with cubic or cubic with cubic.
      int type=9;

      if(type1==0 || type2==0) return curvePTs;
      if(type1==1 && type2==1) type=1;
      if(type1==1 && type2==2) type=2;
      if(type1==2 && type2==1) type=3; 
      if(type1==2 & type2==2) type=4;
      if(type1==1 && type2==4) type=5; 
      if(type1==4 && type2==1) type=6; 
      if(type1==1 && type2==3) type=7; 
      if(type1==3 && type2==1) type=8; 
      // default : type==9, arbitrary

      switch(type)
      {
       case 1:
        // Line against line uses the closed-form Cramer solution, which gives at most one point
        // and none for near-parallel lines.
        pt=intersectionPtOfLines(segment1, segment2);
        if(pt!=null) vector.add(pt); 
        break; 
       case 2: 
        curvePTs=intersectionPtsOfLineAndArc(segment1, segment2);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ ) 
            vector.add(curvePTs[i]);
        }
        break; 
       case 3: 
        // The solver takes the line first, so the segments are passed swapped and each result goes
        // through exchangeData before storing. This keeps t1 tied to segment1.
        curvePTs=intersectionPtsOfLineAndArc(segment2, segment1);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ )
          {
            curvePTs[i]=curvePTs[i].exchangeData();
            vector.add(curvePTs[i]);
          }
        } 
        break; 
       case 4: // arc to arc
        Rectangle2D box1=segment1.getBoundingBox();
        Rectangle2D box2=segment2.getBoundingBox();
        // An arc whose bounding box has width and height within 1e-4 is treated as circular when
        // it lies on a circle (an ellipse turned by 45 degrees has a square box too). Two circular
        // arcs use the radical-line method, and anything else uses the general solver.
        boolean circle1=Math.abs(box1.getWidth()-box1.getHeight())<eps4 && isCircularArc(segment1);
        boolean circle2=Math.abs(box2.getWidth()-box2.getHeight())<eps4 && isCircularArc(segment2);
        System.out.println("** getIntersectionPtsOfSegments"
          +" circle1="+circle1+", circle2="+circle2);
        // The radical-line method needs both arcs on true circles. Otherwise the numeric solver
        // handles ellipses and transformed arcs.
        if(circle1 && circle2)
          curvePTs=intersectionPtsOfCircles(segment1, segment2);
        else
          curvePTs=intersectionPtsOfArbitraries(segment1, segment2);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ )
            vector.add(curvePTs[i]); 
        }
        break; 
       case 5: // quadratic and line 
        curvePTs=intersectionPtsOfLineAndQuad(segment1, segment2);
        if(curvePTs!=null)
        {
          for(int i=0;  i<curvePTs.length; i++ )
             vector.add(curvePTs[i]);
        } 
        break;
       case 6:
        curvePTs=intersectionPtsOfLineAndQuad(segment2, segment1);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ ) 
          {
            curvePTs[i]=curvePTs[i].exchangeData();
            vector.add(curvePTs[i]);
          }
        }
        break;
       case 7: 
        curvePTs=intersectionPtsOfLineAndCubic(segment1, segment2);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ )
             vector.add(curvePTs[i]);
        } 
        break;
       case 8:
        curvePTs=intersectionPtsOfLineAndCubic(segment2, segment1);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++)
          {
             curvePTs[i]=curvePTs[i].exchangeData();
             vector.add(curvePTs[i]);
          }
        }
        break;
       case 9:
        curvePTs=intersectionPtsOfArbitraries(segment1, segment2);
        if(curvePTs!=null)
        {
          for(int i=0; i<curvePTs.length; i++ )
             vector.add(curvePTs[i]);
        }
        break;
       default: break;
      } 
      int size=vector.size();
      // No hit yields null rather than an empty array. Only the type 0 early exit returns an empty
      // array.
      if(size==0) return null;
      curvePTs=new CrossCurvePT[size];  
      for(int i=0; i<size; i++)
        curvePTs[i]=(CrossCurvePT)vector.get(i);
      return curvePTs;
   }

   // true if the arc lies on a circle: the frame's two half axes, mapped by the AffineTransform,
   // have the same length and are at right angles
   protected static boolean isCircularArc(Segment2D segment)
   {
        Arc2D arc=(Arc2D)segment.getAwtGeom();
        // The half width along the frame x axis and the half height along the frame y axis are
        // mapped to world vectors. A 10 by 10 arc under a 2:1 x scale gives lengths 10 and 5 and
        // fails the test.
        Vector2D u=segment.world(0.5*arc.getWidth(), 0.0);
        Vector2D v=segment.world(0.0, 0.5*arc.getHeight());
        double lu=Vector2D.length(u);
        double lv=Vector2D.length(v);
        // The right-angle test is relative to the longer axis. For two axes of length 5, the dot
        // product must stay below 5e-4.
        return Math.abs(lu-lv)<eps4
          && Math.abs(Vector2D.sproduct(u, v))<eps4*Math.max(lu, lv);
   }

   // essential for some methods in class Curve2DUtil
   protected static boolean boxCheck(Rectangle2D box1, Rectangle2D box2)
   {
        // Overlap test for two rectangles. It uses strict comparisons, so boxes that only share an
        // edge count as overlapping: x from 0 to 2 against x from 2 to 5 passes.
        double x1=box1.getX();
        double y1=box1.getY();
        double w1=box1.getWidth();
        double h1=box1.getHeight();
        double x2=box2.getX();
        double y2=box2.getY();
        double w2=box2.getWidth();
        double h2=box2.getHeight();
        if(x1+w1<x2) return false; 
        if(y1+h1<y2) return false; 
        if(x2+w2<x1) return false;
        if(y2+h2<y1) return false;
        return true;
   }

   //  ******* intersection point of two line segments  ********
   protected static CrossCurvePT intersectionPtOfLines
       (Segment2D segment1, Segment2D segment2)
   {
         // Solves p1 + t1*T1 = p2 + t2*T2 by Cramer's rule. Negating T2 turns it into t1*T1 +
         // t2*(-T2) = p2 - p1. If the tangents are the start-to-end vectors, (0,0)->(2,0) against
         // (1,-1)->(1,1) gives det=-4 and t1=t2=0.5 at (1,0).
         Rectangle2D boundingBox1=segment1.getBoundingBox();
         Rectangle2D boundingBox2=segment2.getBoundingBox();
         // Disjoint boxes cannot cross, so the linear solve is skipped.
         if(!boxCheck(boundingBox1, boundingBox2)) return null;
         Vector2D tangentVec1=segment1.getTangent(0.0);
         Vector2D tangentVec2=segment2.getTangent(0.0);
         tangentVec2=Vector2D.multiply(-1.0, tangentVec2); 
         Vector2D p1=new Vector2D(segment1.getP(0.0));
         Vector2D p2=new Vector2D(segment2.getP(0.0));
         Vector2D subVec=Vector2D.sub(p2, p1); 
         double det=tangentVec1.getX()*tangentVec2.getY()
                         -tangentVec1.getY()*tangentVec2.getX();   
         // Near-parallel lines return null, including collinear overlapping ones. The determinant
         // scales with both lengths, so very short lines also fall under 1e-4.
         if(Math.abs(det)<eps4) return null;

         double t1=(subVec.getX()*tangentVec2.getY()
                         -subVec.getY()*tangentVec2.getX())/det;
         double t2=(tangentVec1.getX()*subVec.getY()
                         -tangentVec1.getY()*subVec.getX())/det;    
         CrossCurvePT intersectionPT=null;
 
         // The lines may meet outside one of the segments. Such hits are dropped, with eps10 slack
         // at the ends.
         if(t1 < -eps10 || t1 > 1+eps10 || t2 < -eps10 || t2 > 1+eps10) 
         {
          return null;
         }
         intersectionPT=new CrossCurvePT(t1, t2, segment1.getP(t1), segment2.getP(t2));
         return intersectionPT;
       }


   // ****** intersection point of a line segment and an arc segment ********
   protected static CrossCurvePT[] intersectionPtsOfLineAndArc
        (Segment2D segment1, Segment2D segment2) 
   {
    // The line is taken into the arc's own frame, where the arc is an axis-aligned ellipse with
    // centre Q and half axes a and b. P + t*T is substituted into (x/a)^2 + (y/b)^2 = 1, which
    // gives a quadratic in t. Each root in [0,1] is turned into a frame angle and then into the
    // arc's parameter.
    int debug=intersectionPTOfLineAndArc_debug;
    Rectangle2D boundingBox1=segment1.getBoundingBox();
    Rectangle2D boundingBox2=segment2.getBoundingBox(); 
    if(!boxCheck(boundingBox1, boundingBox2)) return null; 

    Vector vector=new Vector();
    Line2D line=(Line2D)segment1.getAwtGeom(); 
    Arc2D arc=(Arc2D)segment2.getAwtGeom();
    double width=arc.getWidth();
    double height=arc.getHeight();
    double angleStart=arc.getAngleStart();
    double angleExtent=arc.getAngleExtent();
    AffineTransform affine=segment2.getAffineTransform();
           
    Point2D P1=line.getP1();
    Point2D P2=line.getP2(); 
    AffineTransform inverseAffine=null;
    // A null transform means the arc geometry is already in world coordinates.
    if(affine!=null)
    {
       try{
          inverseAffine=affine.createInverse();
          P1=inverseAffine.transform(P1, null);
          P2=inverseAffine.transform(P2, null);
       }
       catch (NoninvertibleTransformException  e)
       {
        System.out.println
         ("Curve2DUtil.IntersectionPTOfLineAndArc  NoninvertibleTransformException");
        e.printStackTrace();
       }
    }

    Vector2D p1=new Vector2D(P1);
    Vector2D p2=new Vector2D(P2); 
    // Because T spans P1 to P2, a root t is 0 at the line start and 1 at its end.
    Vector2D T=Vector2D.sub(p2, p1); // tangent of line segment
    Vector2D P=new Vector2D(P1);
     // center coordinate X, Y, Q
    Vector2D Q=new Vector2D(arc.getX()+0.5*width, arc.getY()+0.5*height);
    // Shifting the start point by the centre puts the ellipse at the origin, so the implicit
    // equation has no linear terms in x and y.
    P=Vector2D.sub(P, Q);  // new argument point for solution
    double Px=P.getX();
    double Py=P.getY();
    double Tx=T.getX();
    double Ty=T.getY();
    double a=0.5*width;
    double b=0.5*height;
    double a2=a*a;
    double b2=b*b;
  
    // equation of line: a quadratic equation
    double coeff0=Tx*Tx/a2+Ty*Ty/b2;
    // Example with a=b=1, P=(-2,0) and T=(4,0): coeff0=16, coeff1=-16, coeff2=3, discriminant 64.
    // The roots 0.75 and 0.25 give (1,0) and (-1,0).
    double coeff1=2.0*Tx*Px/a2+2.0*Ty*Py/b2;
    double coeff2=Px*Px/a2+Py*Py/b2-1.0;
   
    // D = b**2 - 4ac
    double discriminant=coeff1*coeff1-4.0*coeff0*coeff2;
    // A negative discriminant means the infinite line misses the whole ellipse, not just the arc.
    if(discriminant<0.0) return null;
    
    double t1=0.0; 
    for(int i=0; i<2; i++)
    {
       // Both roots are tried. A tangent line (discriminant==0) yields the same root twice, so the
       // same point can be stored twice; getIntersectionPts merges such pairs.
       if(i==0) t1=(-coeff1+Math.sqrt(discriminant))/(2.0*coeff0);
       else t1=(-coeff1-Math.sqrt(discriminant))/(2.0*coeff0);
       // Roots outside the line segment are skipped before any angle work.
       if(t1<-eps10 || t1>1+eps10) continue; 

       // The stored point comes from segment1 in world coordinates and is carried back into the
       // frame only to measure its angle.
       Point2D PT1=segment1.getP(t1);
       Point2D framePT1=PT1;
       if(inverseAffine!=null)
          framePT1=inverseAffine.transform(PT1, null);
       // The y offset is negated to follow Arc2D's convention that positive angles turn toward
       // screen-up. Dividing by b and a gives the angle Arc2D uses for non-square frames.
       double theta=Math.atan2
         (-(framePT1.getY()-Q.getY())/b, (framePT1.getX()-Q.getX())/a);
       if(debug>0) 
         System.out.println
         (" ++ Curve2DUtil.IntersectionPTOfLineAndArc i="+i+", theta="+theta);
       // atan2 returns (-pi, pi], so negative angles are moved to [0, 2pi) before conversion to
       // degrees.
       if(theta<0.0) theta=2.0*pai+theta;   
       // A fraction of the extent that works for either sweep sign. For start 30 and extent 120, a
       // hit at 90 degrees gives (90-30)/120 = 0.5, and a negative extent divides through
       // likewise.
       double t2=(theta*180./pai-angleStart)/angleExtent;
       // Whole turns are added or taken away so the angle lies within half a turn of the arc's
       // middle: for start -45 and extent 90, a hit at 330 degrees is taken as -30 and gives 1/6.
       t2-=Math.rint((t2-0.5)*angleExtent/360.0)*360.0/angleExtent;
       // Angles outside the arc's sweep belong to the rest of the ellipse and are not hits.
       if(t2<-eps10 || t2>1+eps10) continue; 

       Point2D PT2=segment2.getP(t2);
       CrossCurvePT curvePT=
        new CrossCurvePT(t1, t2, PT1, PT2);
        vector.add(curvePT);
    }
    CrossCurvePT[] curvePTs=null;
    int size=vector.size();
    // Returns null when neither root lies on both the line and the arc.
    if(size==0) return null;
    curvePTs=new CrossCurvePT[size];
    for(int i=0; i<size; i++ )
    {
      curvePTs[i]=(CrossCurvePT)vector.get(i);
      if(debug>1)
        System.out.println
         ("-- Curve2DUtil.IntersectionPTOfLineAndArc "
          +" \n    curvePTs["+i+"]="+curvePTs[i].toString());
    }
    return curvePTs;
   }


   // ****** intersection point of two circular arcs ********
   // The radical line of the two circles is intersected with each arc.
   // For circlcular Segment, class Arc2D is used.
   private static CrossCurvePT[] intersectionPtsOfCircles
        (Segment2D segment1, Segment2D segment2) 
   {
      // The bounding box centres serve as circle centres and half the box widths as radii. The
      // caller has already checked that both arcs are circular.
      int debug=intersectionPTOfCircles_debug;
      if(debug>0) System.out.println
       ("** Curve2DUtil.intersectionPTOfCircles start");
      
      Rectangle2D box1=segment1.getBoundingBox();
      Rectangle2D box2=segment2.getBoundingBox(); 
      Arc2D arc1=(Arc2D)segment1.getAwtGeom();
      Arc2D arc2=(Arc2D)segment2.getAwtGeom();
      arc1.getAngleStart();
      arc1.getAngleExtent();
      arc2.getAngleStart();
      arc2.getAngleExtent();
      segment1.getAffineTransform();
      segment2.getAffineTransform();
      double x1=box1.getCenterX();
      double y1=box1.getCenterY();
      double x2=box2.getCenterX();
      double y2=box2.getCenterY();
      double r1=0.5*box1.getWidth();
      double r2=0.5*box2.getWidth(); 
      double dist=Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
      // Centres farther apart than the sum of radii mean the circles cannot meet.
      if(dist>r1+r2) return null;
      if(!boxCheck(box1, box2)) return null;

      // The union of both boxes bounds every possible crossing, so the radical line is clipped to
      // it.
      Rectangle2D maxBox=getMaxBox(box1, box2);
      if(debug>0) 
      System.out.println
      ("-- (x1, y1)=("+x1+","+y1+"), (x2, x2)=("+x2+","+y2+")"
       +", r1="+r1+" ,r2="+r2+"\n-- maxBox="+Util.Rect(maxBox));

      Point2D p1=null; 
      Point2D p2=null;  
      // Subtracting the two circle equations cancels the squares and leaves (x1-x2)x + (y1-y2)y =
      // R. For centres (0,0) and (6,0), both of radius 5, R = -18 and the line is x = 3, which
      // passes through the crossings (3, 4) and (3, -4).
      double R=0.5*(x1*x1+y1*y1-x2*x2-y2*y2-r1*r1+r2*r2);
      // The line is solved for the coordinate with the larger coefficient, which avoids dividing
      // by a small difference. It is then sampled at the two opposite box limits of the other
      // coordinate.
      if(Math.abs(x1-x2)>Math.abs(y1-y2))
      {
        double p1x=(R-(y1-y2)*maxBox.getMinY())/(x1-x2);
        double p2x=(R-(y1-y2)*maxBox.getMaxY())/(x1-x2);
        p1=new Point2D.Double(p1x, maxBox.getMinY()); 
        p2=new Point2D.Double(p2x, maxBox.getMaxY());
      }
      else
      {
        // inevitably y1 != y2 
        double p1y=(R-(x1-x2)*maxBox.getMinX())/(y1-y2);
        double p2y=(R-(x1-x2)*maxBox.getMaxX())/(y1-y2);
        p1=new Point2D.Double(maxBox.getMinX(), p1y); 
        p2=new Point2D.Double(maxBox.getMaxX(), p2y);
      } 
      // The radical line becomes a one-segment Line2DE so the line-arc solver can be reused on it.
      Line2DE line=new Line2DE(p1, p2);
      Segment2D  lineSeg=line.getSegment2D(0);

      // Each arc is met separately with the same line. A true common crossing has the same line
      // parameter in both result sets.
      CrossCurvePT[] crossP1s=
        intersectionPtsOfLineAndArc(lineSeg, segment1);
      CrossCurvePT[] crossP2s=
        intersectionPtsOfLineAndArc(lineSeg, segment2);
      String str="-- Curve2DUtil.intersectionPTOfCircles";
      str=str+" lineSeg="+lineSeg.toString();
      if(debug>0) System.out.println(str);
      if(crossP1s!=null && crossP2s!=null)
      {
        for(int i=0; i<crossP1s.length; i++ )
         if(debug>0) System.out.println
           (" - crosspP1s["+i+"]="+crossP1s[i].toString()); 
        for(int i=0; i<crossP2s.length; i++ )
         if(debug>0) System.out.println
          (" - crosspP2s["+i+"]="+crossP2s[i].toString()); 
        Vector vector=new Vector();
        for(int i=0; i<crossP1s.length; i++ )
        {
          if(crossP1s[i]==null) continue;
          for(int j=0; j<crossP2s.length; j++)
          {
            if(crossP2s[j]==null) continue;
            double t1=crossP1s[i].getParameterT1();
            double t2=crossP2s[j].getParameterT1();
            // Results are paired when their line parameters agree within 1e-4. The new record
            // takes each arc's own parameter (the second parameter of each line-arc result) as t1
            // and t2.
            if(Math.abs(t1-t2)<eps4)
            {
              CrossCurvePT crossPT=
               new CrossCurvePT
                (crossP1s[i].getParameterT2(), crossP2s[j].getParameterT2(),
                 crossP1s[i].getP1(), crossP2s[j].getP1()); 
              vector.add(crossPT);
           }
          } 
        }
      int size=vector.size(); 
      if(size==0) return null;
      CrossCurvePT[] crossPTs=new CrossCurvePT[size];
      for(int i=0; i<size; i++ )
      {
        CrossCurvePT crossP=(CrossCurvePT)vector.get(i);
        crossPTs[i]=crossP;
        if(debug>0)
          System.out.println
          ("-- Curve2DUtil.IntersectionPTOfCircles "
            +" \n    curvePTs["+i+"]="+crossP.toString());
      }
      return crossPTs;
      }
      else
      {
         if(debug>0)
          System.out.println(" - crosspP1s==null or crosspP2s==null"); 
         // Returns null when either arc misses the radical line, since no common point can then
         // exist.
         return null;
      }
   } 

   // ****** intersection of a line and a quadratic curve ********
   // 
   // Quadratic Bezier: Q(t) = (1-t)^2 * Q0 + 2(1-t)t * Q1 + t^2 * Q2
   // Line : (P=P0+(P1-P0)t  ; P0=start, P1=end, P=Point
   //   Vector Form -> (P-P0)*(nomal vector to the line)=0
   //  Coefficient a0, a1, a2 in the following modified quadratic equation are 
   //  a0 = (Q0-P0)*(normal vec to the line) 
   //  a1 = 2(Q1-Q0)*(normal vec to the line) 
   //  a2 = (Q2+Q0-2Q1)*(normal vec to the line)
   protected static CrossCurvePT[] intersectionPtsOfLineAndQuad
         (Segment2D segment1, Segment2D segment2)
   {
       // The roots come from QuadCurve2D.solveQuadratic, which returns the root count or -1 when
       // the equation is constant. A quadratic lying along the line therefore yields no points.
       int debug=intersectionPTOfLineAndQuad_debug;
       Rectangle2D boundingBox1=segment1.getBoundingBox();
       Rectangle2D boundingBox2=segment2.getBoundingBox();
       if(!boxCheck(boundingBox1, boundingBox2)) return null;

       Vector vector=new Vector();
       Line2D line=(Line2D)segment1.getAwtGeom();
       QuadCurve2D curve=(QuadCurve2D)segment2.getAwtGeom();
   
       Vector2D P0=new Vector2D(line.getP1());
       Vector2D P1=new Vector2D(line.getP2()); 
       Vector2D lineVec=Vector2D.sub(P1, P0);  // tangent vector of the line segment 
       Vector2D unitLineVec=Vector2D.unitVector(lineVec);
       // A line shorter than 1e-4 has no usable normal, so no intersection is reported.
       if(Vector2D.length(lineVec)< eps4) return null; // distance too small
       Vector2D normal=Vector2D.normalVector(lineVec);
       Vector2D Q0=new Vector2D(curve.getP1());
       Vector2D Q1=new Vector2D(curve.getCtrlPt());
       Vector2D Q2=new Vector2D(curve.getP2());
       // Rewrites the curve in power basis, Q(t) - P0 = a t^2 + b t + c. For Q0=(0,0), Q1=(1,2),
       // Q2=(2,0): a=(0,-4), b=(2,4), and c is Q0 minus the line start.
       Vector2D a=new Vector2D(Q0.getX()-2.0*Q1.getX()+Q2.getX(),
                                           Q0.getY()-2.0*Q1.getY()+Q2.getY());
       Vector2D b=new Vector2D(-2.0*Q0.getX()+2.0*Q1.getX(),
                                           -2.0*Q0.getY()+2.0*Q1.getY());
       Vector2D c=new Vector2D(Q0.getX()-P0.getX(),
                                           Q0.getY()-P0.getY());
      
       double[] eqn=new double[3];
       eqn[2]=Vector2D.sproduct(a, normal);
       eqn[1]=Vector2D.sproduct(b, normal);
       // Example: the line (0,1)->(2,1) with normal (0,1) against the curve above gives -4t^2 + 4t
       // - 1 = 0. That is the double root 0.5 at (1,1), where the line touches the peak.
       eqn[0]=Vector2D.sproduct(c, normal);

       double[] roots=new double[2];
       int nRoots=QuadCurve2D.solveQuadratic(eqn, roots) ;
       for(int i=0; i<nRoots; i++ )
       {

          double t2=roots[i];
          // Roots outside [0,1] belong to the quadratic's extension beyond its end points.
          if(t2<-eps10 || t2>1+eps10) continue;
          Point2D PT2=segment2.getP(t2);
          Vector2D vec=Vector2D.sub(new Vector2D(PT2), P0);  // new vector
          // The line parameter is the projection of the hit onto the line divided by its length.
          // For the line (0,1)->(2,1), the hit (1,1) gives 1/2 = 0.5.
          double t1=Vector2D.sproduct(vec, unitLineVec)/Vector2D.length(lineVec);
           
          if(t1< -eps10 || t1>1+eps10) continue;
          Point2D PT1=segment1.getP(t1);
          CrossCurvePT curvePT=
           new CrossCurvePT(t1, t2, PT1, PT2);
          vector.add(curvePT);
       }
       CrossCurvePT[] curvePTs=null;
       int size=vector.size();
       if(size==0) return null;
       curvePTs=new CrossCurvePT[size];
       for(int i=0; i<size; i++ )
       {
        curvePTs[i]=(CrossCurvePT)vector.get(i);
        if(debug>0)
        {
         System.out.println
          ("-- Curve2DUItil.IntersectionPTOfLineAndQuad "
            +" \n    curvePTs["+i+"]="+curvePTs[i].toString());
        }
       }
       return curvePTs;
   }


   // ****** intersection of a line and a cubic curve ********
   // Cubic Bezier: Q(t) = (1-t)^3 * Q0 + ...
   //  Q(t) = at^3 + bt^2 + ct + d   (a, b, c, d : vectors)
   // Line :  F(x, y) = Ax + By + C = 0  (linear equation)
   // A t^3 + B t^2 + C t + D : a cubic equation
   //  A = Fx(ax)+Fy(ay)
   //  B = Fx(bx)+Fy(by)
   //  C = Fx(cx)+Fy(cy)
   //  D = Fx(dx)+Fy(dy)
   protected static CrossCurvePT[] intersectionPtsOfLineAndCubic
         (Segment2D segment1, Segment2D segment2)
   {
       // Same method as the quadratic case, with a cubic power basis a t^3 + b t^2 + c t + d.
       // CubicCurve2D.solveCubic gives up to three real roots, or -1 for a constant equation.
       int debug=intersectionPTOfLineAndCubic_debug; 
    
       Rectangle2D boundingBox1=segment1.getBoundingBox();
       Rectangle2D boundingBox2=segment2.getBoundingBox();
       if(!boxCheck(boundingBox1, boundingBox2)) return null;

       Vector vector=new Vector();
       Line2D line=(Line2D)segment1.getAwtGeom();
       CubicCurve2D curve=(CubicCurve2D)segment2.getAwtGeom();
     
       Vector2D P0=new Vector2D(line.getP1());
       Vector2D P1=new Vector2D(line.getP2()); 
       Vector2D lineVec=Vector2D.sub(P1, P0);  // tangent vector of the line segment 
       Vector2D unitLineVec=Vector2D.unitVector(lineVec);
       if(Vector2D.length(lineVec)<eps4) return null; // distance too small
       Vector2D normal=Vector2D.normalVector(lineVec);

       Vector2D Q0=new Vector2D(curve.getP1());
       Vector2D Q1=new Vector2D(curve.getCtrlP1());
       Vector2D Q2=new Vector2D(curve.getCtrlP2());
       Vector2D Q3=new Vector2D(curve.getP2());
       // The coefficients come from expanding the Bernstein form. The -1, 3, -3, 1 pattern gives
       // the t^3 term and 3, -6, 3 gives the t^2 term.
       Vector2D a=new Vector2D(-Q0.getX()+3.0*Q1.getX()-3.0*Q2.getX()+Q3.getX(),
                                           -Q0.getY()+3.0*Q1.getY()-3.0*Q2.getY()+Q3.getY());
       Vector2D b=new Vector2D(3.0*Q0.getX()-6.0*Q1.getX()+3.0*Q2.getX(),
                                           3.0*Q0.getY()-6.0*Q1.getY()+3.0*Q2.getY());
       Vector2D c=new Vector2D(-3.0*Q0.getX()+3.0*Q1.getX(),
                                           -3.0*Q0.getY()+3.0*Q1.getY());
       Vector2D d=new Vector2D(Q0.getX()-P0.getX(),
                                           Q0.getY()-P0.getY());
   
       double[] eqn=new double[4];
       eqn[3]=Vector2D.sproduct(a, normal);
       eqn[2]=Vector2D.sproduct(b, normal);
       eqn[1]=Vector2D.sproduct(c, normal);
       eqn[0]=Vector2D.sproduct(d, normal);

       double[] roots=new double[3]; 
       int nRoots=CubicCurve2D.solveCubic(eqn, roots);
       for(int i=0; i<nRoots; i++ )
       {

          double t2=roots[i];
          if(debug>0)
          {
           if(i==0) System.out.print("\n");
           System.out.println
            ("-- Curve2DUItil.IntersectionPTOfLineAndQuad "
             +", roots["+i+"]="+roots[i]);
          }

          if(t2<-eps10 || t2>1+eps10) continue;
          Point2D PT2=segment2.getP(t2);
          Vector2D vec=Vector2D.sub(new Vector2D(PT2), P0);  // new vector
          // Each cubic root is mapped to the line parameter by projection, as in the quadratic
          // solver, and then checked against the line's own range.
          double t1=Vector2D.sproduct(vec, unitLineVec)/Vector2D.length(lineVec);
           
          if(t1<-eps10 || t1>1+eps10) continue;
          Point2D PT1=segment1.getP(t1);
          CrossCurvePT curvePT=
           new CrossCurvePT(t1, t2, PT1, PT2);
          vector.add(curvePT);
       }

       CrossCurvePT[] curvePTs=null;
       int size=vector.size();
       if(size==0) return null;
       curvePTs=new CrossCurvePT[size];
       for(int i=0; i<size; i++ )
       {
        curvePTs[i]=(CrossCurvePT)vector.get(i);
        if(debug>0)
         System.out.println
          ("-- Curve2DUtil.IntersectionPTOfLineAndCubic "
             +" \n    curvePTs["+i+"]="+curvePTs[i].toString());
       }
       return curvePTs;
    }


   // ****** intersection check of arbitraries ********

   protected static CrossCurvePT[] intersectionPtsOfArbitraries
      (Segment2D segment1, Segment2D segment2)
   {
     // Two passes. Recursive box subdivision first collects parameter rectangles whose pieces
     // overlap and are both under one world unit. Newton-Raphson then starts from the centre of
     // each rectangle. Solutions whose parameters sum to within 1e-10 of a kept one are dropped.
     // No hit returns an empty array, not null.
     int debug=intersectionPTOfArbitraries_debug;
     Vector subdivisionVector=new Vector();
     // Caps the pieces per recursion level at eight per segment, however large a box is.
     int numSubDiv=8;
     // Size threshold in world units. Subdivision stops when both pieces' larger box sides fall
     // below it.
     double delta=1.0;
     int depth=0;

     long startTime=System.currentTimeMillis();

     // ** intersectPT check **
     multisectionForInterSection
         (depth, numSubDiv, delta, segment1, 0.0, 1.0,
          segment2, 0.0,  1.0, subdivisionVector); 

     long endTime=System.currentTimeMillis();
     sectionTime+=endTime-startTime;
     if(debug>1) 
      System.out.println
      ("  -- IntersectionPTOfArbitraries bisection,  used time="
        +(endTime-startTime)+" milisecond");

     Vector solutionVector=new Vector();
     int size=subdivisionVector.size();

     // Newton-Raphson
     for(int i=0; i<size; i++ )
     {
          double[] interval=(double[])subdivisionVector.get(i);
          double t1Init=0.5*(interval[0]+interval[1]);
          double t2init=0.5*(interval[2]+interval[3]);
          CrossCurvePT newtonPT=
             NewtonRaphsonForInterSection(segment1, t1Init, segment2, t2init);
          if(newtonPT!=null)
          {
            double t1=newtonPT.getParameterT1();
            double t2=newtonPT.getParameterT2();
            int index=-1;
            // Neighbouring rectangles around one crossing usually converge to the same point, so
            // each new solution is compared with every kept one.
            for(int j=0; j<solutionVector.size(); j++ )
            {
              CrossCurvePT pt=(CrossCurvePT)solutionVector.get(j);
              if(Math.abs(t1-pt.getParameterT1())
                   +Math.abs(t2-pt.getParameterT2())<eps10)
               {index=j;break;}
            }
            if(index<0)
              solutionVector.add(newtonPT);
          }
     }
     endTime=System.currentTimeMillis();

     CrossCurvePT tsolution;
     CrossCurvePT[] curvePTs;
     size=solutionVector.size();
     curvePTs=new CrossCurvePT[size];  
     for(int i=0; i<solutionVector.size(); i++ )
     {
        tsolution=(CrossCurvePT)solutionVector.get(i);
        curvePTs[i]=tsolution;
        if(debug>1)
         System.out.println
          ("-- Curve2DUtil.IntersectionPTOfArbitraries "
             +" \n    curvePTs["+i+"]="+curvePTs[i].toString());
     }
     return curvePTs;
   }

   protected static void multisectionForInterSection
    (int depth, int numSubDiv, double delta,
     Segment2D segment1, double t1s, double t1e,
     Segment2D segment2, double t2s, double t2e, Vector vector)
   {
     // Each call tests the boxes of the two parameter ranges. Overlapping boxes whose sides are
     // both under delta store the range quadruple. Otherwise each range is cut into (side/delta)+1
     // pieces, at most numSubDiv, and every piece pair recurses. Sides 3.7 and 0.4 with delta 1
     // cut range 1 into four and leave range 2 whole, giving four calls.
     int debug=multisectionForInterSection_debug;
     Rectangle2D box1=segment1.getBoundingBox(t1s, t1e);
     Rectangle2D box2=segment2.getBoundingBox(t2s, t2e);
     // A fresh array per call, because the vector keeps the reference.
     double[] interval=new double[4];
     boolean crossed=boxCheck(box1, box2);
     double max1=Math.max(box1.getWidth(), box1.getHeight());
     double max2=Math.max(box2.getWidth(), box2.getHeight());
     // The int cast truncates, so a box side below delta gives 0, and that is the stop signal.
     int div1=(int)(max1/delta);
     int div2=(int)(max2/delta);
     if(debug>1)
     {
       System.out.println
      ("  ++ multisection depth="+depth+",numSubDiv="+numSubDiv
        +", t1s,t1e="+Util.Num(t1s)+","+Util.Num(t1e)
        +", t2s,t2e="+Util.Num(t2s)+","+Util.Num(t2e)
        +", t1W="+Util.Num(t1e-t1s)+", t2W="+Util.Num(t2e-t2s)
        +", div1,div2="+Util.Num(div1)+","+Util.Num(div2)
        +", boxWH1="+Util.Num(max1)+", boxWH2="+Util.Num(max2));
     }

     // Touching boxes count as overlapping, so one crossing can store several neighbouring
     // rectangles. The Newton duplicate check absorbs them.
     if(crossed)
     {
       // store parametric interval for Newton-Raphson solution 
       if(div1==0 && div2==0)
       {
         interval[0]=t1s;
         interval[1]=t1e;
         interval[2]=t2s;
         interval[3]=t2e;
         vector.add(interval);
         if(debug>1)
         {
            System.out.println
          (" -- multisection result stored,  depth="+depth
            +", t1s,t1e="+Util.Num(t1s)+","+Util.Num(t1e)
            +", t2s,t2e="+Util.Num(t2s)+","+Util.Num(t2e)
            +", boxWH1="+Util.Num(max1)+", boxWH2="+Util.Num(max2));
         }
       }
       else
       {
         // intersection candidate: bisecting loops needed
         double delt1=0.0;
         double delt2=0.0;
         double t1start, t1end, t2start, t2end;
         // One piece is added so that any box over delta splits at least in two. A range whose box
         // is already small stays whole.
         div1=div1+1; 
         div2=div2+1;
         if(div1>numSubDiv) div1=numSubDiv;
         if(div2>numSubDiv) div2=numSubDiv;
         delt1=(t1e-t1s)/div1;
         delt2=(t2e-t2s)/div2; 
         for(int i=0; i<div1; i++ )
         {
            t1start=t1s+delt1*i;
            t1end=t1start+delt1;
          for(int j=0; j<div2; j++ )
          {
            t2start=t2s+delt2*j;
            t2end=t2start+delt2; 
            multisectionForInterSection
             (depth+1, numSubDiv, delta, segment1, t1start , t1end,
              segment2, t2start, t2end, vector);
          }
         }
       }
     } 
     else
     { 
      return;
     }
    }

   // Newton-Raphson method for the intersection of two segments
   protected static CrossCurvePT NewtonRaphsonForInterSection
    (Segment2D segment1, double t1s, Segment2D segment2, double t2s)
   {
    // Linearises P1(t1) = P2(t2) as P1 + T1*dt1 = P2 + T2*dt2 and solves for the steps by Cramer's
    // rule. It iterates at most 11 times and stops once both steps fall under 1e-12. A run that
    // meets neither exit condition keeps its last iterate, which is returned if it lies in range.
    int debug=NewtonRaphsonForInterSection_debug;
    // A start outside [0,1] is reported and clamped before iterating.
    if(t1s<0 || t1s >1 || t2s<0 || t2s>1)
    {
      System.out.println("*** Warning in Curve2DUtil.NewtonRaphsonForInterSection:"
                          +" t1s or t2s out of bound, t1s, tis="+t1s+","+t2s);
       if(t1s<0) t1s=0.0;
       if(t1s>1) t1s=1.0;
       if(t2s<0) t2s=0.0;
       if(t2s>1) t2s=1.0;
    }
    CrossCurvePT pt;
    Vector2D T1, T2, P1, P2;
    double det, Qx, Qy, T1x, T1y, T2x, T2y, P1x, P1y, P2x, P2y, 
            dt1, dt2, dt=largeNumber, dDist=largeNumber;
    double t1=t1s;
    double t2=t2s;
    boolean parallel=false;
    boolean converged=false;

    int iter=0;
    for(iter=0; iter<=10; iter++)
    { 
        T1=segment1.getTangent(t1);
        T2=segment2.getTangent(t2);
        P1=new Vector2D(segment1.getP(t1));
        P2=new Vector2D(segment2.getP(t2));
        T1x=T1.getX();
        T1y=T1.getY();
        T2x=-T2.getX();
        T2y=-T2.getY();
        P1x=P1.getX();
        P1y=P1.getY();
        P2x=P2.getX();
        P2y=P2.getY();
        Qx=-P1x+P2x;
        Qy=-P1y+P2y;
        det=T1x*T2y-T1y*T2x;
        // Near-parallel tangents make the step undefined. The loop stops, and the outcome depends
        // on the last measured distance.
        if(Math.abs(det)<eps4)
        { 
          parallel=true; 
          break;
        }
        dt1=(Qx*T2y-Qy*T2x)/det;
        dt2=(T1x*Qy-T1y*Qx)/det;
        t1+=dt1;
        t2+=dt2;
        P1=new Vector2D(segment1.getP(t1));
        P2=new Vector2D(segment2.getP(t2));
        // The distance after each step tells the caller whether a parallel stop happened with the
        // curves already touching.
        dDist=Vector2D.dist(P1, P2);
        dt=Math.max(Math.abs(dt1), Math.abs(dt2));
        if(dt<eps12) 
        {
          converged=true; 
          break;
        }
    }

   // A parallel stop counts as failure unless the previous step already brought the points within
   // 1e-4. A stop on the first pass still has the seed distance and fails.
   if(parallel && dDist>eps4) 
   {
      if(debug>1)
         System.out.println
         (" --  NewtonRaphson "
           +" parallel="+parallel+"iter="+iter+", t1,t2="+t1+","+t2
           +", dist="+dDist);
      return null;
   }

   // A solution outside either segment belongs to another pair of segments.
   if(t1<0 || t1>1 || t2<0 || t2>1) 
   {
     if(debug>1)
     System.out.println
      ("*** Warning in Curve2DUtil.NewtonRaphsonForInterSection:"
                 +"  t1 or t2 out of bound, t1,t2="+t1+","+t2);
        return null;
   }

   pt=new CrossCurvePT(t1, t2, segment1.getP(t1), segment2.getP(t2));
   if(debug>1)
      System.out.println
      (" --  NewtonRaphson iter="+iter+", t1,t2="+Util.Num(t1)+","+Util.Num(t2));
   return pt;
  }


   // -------------------------------------------------//
   //    Projection lines from a point along a dir     //
   // -------------------------------------------------//

   public static int getProjectionLine_debug=0;

   public static CurvePT[] getProjectionLines
      (Point2D point, Vector2D dir, Curve2D curve)
   {
      // For each segment, finds where the infinite line through point along dir meets it. Local
      // parameters are shifted by the segment index, merged when within 1e-8, sorted, and tagged
      // with the curve.
      int debug=getProjectionLine_debug;

      int numSegments=curve.getNumOfSegments();
      CurvePT[] segmentPoints=new CurvePT[0];
      Vector vector=new Vector();

      for(int i=0; i<numSegments; i++ )
      {
        Segment2D segment=curve.getSegment2D(i);
        if(debug>1) System.out.println
           ("-- getNormalPT point="+point.toString()
             +", segment no="+i+", segment="+segment.toString());
        segmentPoints=
          getProjectionLinesOnSegment(point, dir, segment);
        if(segmentPoints!=null)
        {
          for(int j=0; j<segmentPoints.length; j++ )
          {
            // The segment solver's result is updated in place from a local to a curve parameter.
            segmentPoints[j].t=segmentPoints[j].t+i;
            vector.add(segmentPoints[j]);
          }
        }
      }

      int size=vector.size();
      CurvePT[] curvePoints=new CurvePT[size];
      for(int i=0; i<size; i++ )
        curvePoints[i]=(CurvePT)vector.get(i);
      CurvePT[] newCurvePTs=curvePoints;
      if(size>=2)
        newCurvePTs=eliminateDuplicationAndSort(curvePoints, 1.0e-8);

      for(int i=0; i<newCurvePTs.length; i++)
         newCurvePTs[i].setCurve(curve);
      return newCurvePTs;

   }

   protected static CurvePT[] eliminateDuplicationAndSort
    (CurvePT[] PTs, double tolerance)
   {
      // Same merge as the crossing version but on the single curve parameter. The first of each
      // run within tolerance of the last kept value survives, and the output comes in sorted
      // order.
      int size=PTs.length;
      double[] tTemp=new double[size]; 
      for(int i=0; i<size; i++ ) 
        tTemp[i]=PTs[i].getParameter();
      new Curve2DUtil();
      int[] indices=Util.indexedSimpleSort(tTemp); 
      Vector vector=new Vector();
      // The first sorted entry is kept unconditionally, so the input must not be empty.
      vector.add(Integer.valueOf(indices[0]));
      int index=0;
      for(int i=1; i<size; i++)
      {
        if(Math.abs(tTemp[indices[index]]-tTemp[indices[i]])>tolerance)
        {
          vector.add(Integer.valueOf(indices[i]));
          index=i;
        }
      }

      size=vector.size();
      CurvePT[] newPTs=new CurvePT[size];
      for(int i=0; i<size; i++ )
      {
         index=((Integer)vector.get(i)).intValue();
         newPTs[i]=PTs[index];
      }
      return newPTs;
   }


   protected static CurvePT[] getProjectionLinesOnSegment
      (Point2D point, Vector2D dir, Segment2D segment)
   {
    // Lines and every arc (including transformed or elliptical arcs, since the arc solver handles
    // frames) have closed forms. All other types use the numeric solver.
    CurvePT[] curvePTs=new CurvePT[0]; 
    int type=3;  // CubicCurve2D
    int segmentType=segment.getType();
    segment.isAffineTransform();
    
    if(segmentType==0) return curvePTs;
    if(segmentType==1) type=1; 
    if(segmentType==2) type=2; 
 
    switch(type)
    { 
     case 1:
        CurvePT curvePT=
          ProjectionToLine(point, dir, segment);
        if(curvePT!=null) 
        {
          curvePTs=new CurvePT[1];
          curvePTs[0]=curvePT;
        }
        break;
     case 2:
        curvePTs=
          ProjectionToCircularArc(point, dir, segment);
        break; 
     case 3:
        curvePTs=
          ProjectionToArbitrary
           (point, dir, segment);
        break;
     default: break;
    }
    return curvePTs;
   }

   protected static CurvePT ProjectionToLine
      (Point2D point, Vector2D dir, Segment2D segment)
   {
         // Same Cramer's solve as line-line intersection, with the first line being point +
         // t1*dir. The first line is unbounded, so only the segment parameter is range-checked,
         // with a wider 1e-4 slack. Example: point (0,0), dir (1,1) against (2,0)->(0,2) gives t2
         // = 0.5 at (1,1).
         CurvePT curvePT=null;
         Rectangle2D box=segment.getBoundingBox();
         // Quick rejection when the infinite line passes clear of the segment's box grown by one
         // unit.
         if(!boxCheck(point, dir, box)) return null;
         Vector2D tangentVec1=dir;
         Vector2D tangentVec2=segment.getTangent(0.0);
         tangentVec2=Vector2D.multiply(-1.0, tangentVec2); 
         Vector2D p1=new Vector2D(point);
         Vector2D p2=new Vector2D(segment.getP(0.0));
         Vector2D subVec=Vector2D.sub(p2, p1); 
         double det=tangentVec1.getX()*tangentVec2.getY()
                         -tangentVec1.getY()*tangentVec2.getX();   
         if(Math.abs(det)<eps10) return null;

         double t1=(subVec.getX()*tangentVec2.getY()
                         -subVec.getY()*tangentVec2.getX())/det;
         double t2=(tangentVec1.getX()*subVec.getY()
                         -tangentVec1.getY()*subVec.getX())/det;   

         if(t2< -0.0001 || t2>1.0001) return null;
         curvePT=new CurvePT(t2, segment.getP(t2));
         return curvePT;
    }

   public static int projectionToCircularArc_debug=0;
   protected static CurvePT[] ProjectionToCircularArc
      (Point2D point, Vector2D dir, Segment2D segment)
   {
    // Like the line-arc solver, but the line is unbounded, so both roots are kept regardless of
    // their line parameter. The point is mapped into the arc frame, and the direction is mapped
    // with deltaTransform so that it is not translated.
    int debug=projectionToCircularArc_debug;
    CurvePT[] curvePTs=new CurvePT[0];
    Rectangle2D box=segment.getBoundingBox();
    // Box rejection returns an empty array, while a miss after the quadratic returns null, so
    // callers must handle both.
    if(!boxCheck(point, dir, box)) return curvePTs;

    Vector vector=new Vector();

    Arc2D arc=(Arc2D)segment.getAwtGeom();
    double width=arc.getWidth();
    double height=arc.getHeight();
    double angleStart=arc.getAngleStart();
    double angleExtent=arc.getAngleExtent();
    Vector2D T=dir;
    Vector2D startP=new Vector2D(point);

    AffineTransform affine=segment.getAffineTransform();
    AffineTransform inverseAffine=null;
    if(affine!=null)
    {
       try{
          inverseAffine=affine.createInverse();
          Point2D PT=inverseAffine.transform(point, null);
          Point2D TDir=inverseAffine.deltaTransform
            (new Point2D.Double(dir.getX(), dir.getY()), null);
          startP=new Vector2D(PT);
          T=new Vector2D(TDir); 
       }
        catch (NoninvertibleTransformException  e)
        {
          System.out.println
          ("Curve2DUtil.ProjectionToCircularArc  NoninvertibleTransformException");
          e.printStackTrace();
        }
    }

    // center coordinate X, Y, Q
    Vector2D Q=new Vector2D(arc.getX()+0.5*width, arc.getY()+0.5*height);
    Vector2D P=Vector2D.sub(startP, Q);  // new argument point for solution
    double Px=P.getX();
    double Py=P.getY();
    double Tx=T.getX();
    double Ty=T.getY();
    double a=0.5*width;
    double b=0.5*height;
    double a2=a*a;
    double b2=b*b;
  
    // equation of line: a quadratic equation
    double coeff0=Tx*Tx/a2+Ty*Ty/b2;
    double coeff1=2.0*Tx*Px/a2+2.0*Ty*Py/b2;
    double coeff2=Px*Px/a2+Py*Py/b2-1.0;
   
    // D = b**2 - 4ac
    double discriminant=coeff1*coeff1-4.0*coeff0*coeff2;
    if(discriminant<0.0) return null;

    double t1=0.0;
    double t2=0.0;
    for(int i=0; i<2; i++)
    {
       if(i==0) t1=(-coeff1+Math.sqrt(discriminant))/(2.0*coeff0);
       else t1=(-coeff1-Math.sqrt(discriminant))/(2.0*coeff0);
       // The hit is built in the frame from the root. The stored point comes from segment.getP,
       // which is in world coordinates.
       Vector2D PT=Vector2D.add
           (startP, Vector2D.multiply(t1, T));
       Point2D PT1=new Point2D.Double(PT.getX(), PT.getY());

       double theta=Math.atan2
         (-(PT1.getY()-Q.getY())/b, (PT1.getX()-Q.getX())/a);

       for(int j=-1; j<=1; j++)
       {  
            // Whole turns are tried on either side because the raw angle is not normalised here.
            // For start 300 and extent 120, a hit at 20 degrees fails with no shift and gives
            // (380-300)/120 = 0.667 after +360.
            double thetaShift=theta+2.0*pai*j;
            t2=(thetaShift*180./pai-angleStart)/angleExtent;
                
            if(t2<-eps10 || t2>1+eps10) continue;
            Point2D PT2=segment.getP(t2);
            CurvePT curvePT=new CurvePT(t2, PT2);
            vector.add(curvePT);
       }
    }

    int size=vector.size();
    if(size==0) return null;
    curvePTs=new CurvePT[size];
    for(int i=0; i<size; i++ )
    {
        curvePTs[i]=(CurvePT)vector.get(i);
        if(debug>0)
          System.out.println
          ("-- Curve2D.ProjectionToCircularArc "
             +" \n    curvePTs["+i+"]="+curvePTs[i].toString());
    }
    return curvePTs;
   }

   public static int projectionToArbitrary_debug=0;
   protected static CurvePT[] ProjectionToArbitrary
    (Point2D point, Vector2D dir, Segment2D segment)
   {
     // Scans 180 equal parameter slices. A slice whose end points lie on opposite sides of the
     // line is halved until its chord is under 2.0. Newton-Raphson then runs from each surviving
     // slice, and solutions within 1e-10 of a kept one are dropped. No hit gives an empty array.
     int debug=projectionToArbitrary_debug;
     Vector subdivisionVector=new Vector();
     if(debug>1)
       System.out.println("  -- ProjectionToArbitrary start"
         +" point="+point.toString()+", segment="+segment.toString());

     int div=180;
     double delta=1.0/div;
     double ts, te;
     long startTime=System.currentTimeMillis();
     for(int i=0; i<div; i++ )
     {
        ts=delta*i;
        te=delta*(i+1);
        bisectionForProjectionLines(point, dir, segment, ts, te, subdivisionVector);
     }
     long endTime=System.currentTimeMillis();
     if(debug>1) 
      System.out.println
     ("  -- ProjectionToArbitrary Bisection check,  "
      +"used time="+(endTime-startTime)+" milisecond");

     // Newton-Raphson 
     CurvePT newtonPT;
     double[] interval;
     int size=subdivisionVector.size();
     Vector solutionVector=new Vector();
     for(int i=0; i<size; i++ )
     {
        interval=(double[])subdivisionVector.get(i);
        ts=interval[0];
        te=interval[1];
        newtonPT=NewtonRaphsonForProjectionLines(point, dir, segment, ts, te);         
        if(newtonPT!=null)
        {
         double t=newtonPT.getParameter();
         int index=-1;
         for(int j=0; j<solutionVector.size(); j++ )
         {
           CurvePT saved=(CurvePT)solutionVector.get(j);
           if(Math.abs(t-saved.getParameter())<eps10)
            {index=j;break;}
         }
         if(index<0)
             solutionVector.add(newtonPT);
        }
     }

     CurvePT tsolution;
     CurvePT[] curvePTs;
     size=solutionVector.size();
     curvePTs=new CurvePT[size];  
     for(int i=0; i<solutionVector.size(); i++ )
     {
        tsolution=(CurvePT)solutionVector.get(i);
        curvePTs[i]=tsolution;
        if(debug>1)
         System.out.println
          ("  -- Curve2D.ProjectionToArbitrary "
             +" ,"+" curvePTs["+i+"]="+curvePTs[i].toString());
     }
     return curvePTs;
   }

   protected static boolean boxCheck(Point2D point, Vector2D dir, Rectangle2D box)
   {
        // The box is grown by one unit on every side. The line crosses it unless all four corners
        // lie strictly on one side, judged by the sign of the vector product with dir. A corner
        // exactly on the line counts as a crossing.
        double x=box.getX();
        double y=box.getY();
        double w=box.getWidth();
        double h=box.getHeight();
        Vector2D P=new Vector2D(point);
        Vector2D[] points=new Vector2D[4];
        double ext=1.0;
        // Example: box 0..2 by 0..2 with point (5,5) and dir (1,0). The grown corners span y from
        // -1 to 3, all on one side of y=5, so the result is false.
        points[0]=new Vector2D(x-ext, y-ext); 
        points[1]=new Vector2D(x+w+ext, y-ext); 
        points[2]=new Vector2D(x+w+ext, y+h+ext); 
        points[3]=new Vector2D(x-ext, y+h+ext);
        double signSave=0.0;
        Vector2D vec;
        double vprod, sign;
        boolean crossed=false;

        for(int i=0; i<4; i++ )
        {
           vec=Vector2D.sub(points[i], P);
           vprod=Vector2D.vproduct(dir, vec);
           sign=Math.signum(vprod);
           if(i==0) signSave=sign;
           if(signSave*sign<=0.0)
           {
            crossed=true;
            break;
           }
        }
        return crossed;
   }

   public static int bisectionForProjectionLine_debug=0;
   protected static void bisectionForProjectionLines
    (Point2D point, Vector2D dir, Segment2D segment,
     double ts, double te, Vector vector)
   {
       // Only a sign change of the vector products between the slice ends is detected. A slice
       // holding an even number of crossings is not stored.
       int debug=bisectionForProjectionLine_debug;

       double delta=2.0;
       double[] interval=new double[2];
       Vector2D Pt=new Vector2D(point);
       Vector2D Xs=new Vector2D(segment.getP(ts));
       Vector2D Xe=new Vector2D(segment.getP(te));
       // Unit vectors keep the sign test independent of how far each end lies from the point.
       Vector2D PtToXs=Vector2D.unitVector(Vector2D.sub(Xs, Pt));
       Vector2D PtToXe=Vector2D.unitVector(Vector2D.sub(Xe, Pt));
       Vector2D unitDir=Vector2D.unitVector(dir);
        
       double vprod1=Vector2D.vproduct(unitDir, PtToXs);
       double vprod2=Vector2D.vproduct(unitDir, PtToXe);
       boolean found=false;
       // A zero product means an end point lies on the line, and it counts as a candidate.
       if(vprod1*vprod2<=0.0)
       {
           interval[0]=ts;
           interval[1]=te;
           found=true;
        }

        if(found)
        {
         double chordLength=
                 Vector2D.dist(Xs, Xe);
         if(debug>1)
           System.out.println
           (" ++ bisection result stored, "
            +", ts,te="+Util.Num(ts)+","+Util.Num(te)
            +", te-ts="+Util.Num(te-ts)+", sprod1, sprod2="
            +Util.Num(vprod1)+","+Util.Num(vprod2)
            +", arclength="+Util.Num(chordLength));

         // Halving stops at a chord under 2.0 world units or a slice narrower than 1e-10. The
         // second bound ends recursion even where the chord stays long.
         if(chordLength<delta || te-ts<eps10)
          vector.add(interval);
         else
          {
             int divide=2;
             double deltaT=(te-ts)/divide;
             for(int i=0; i<divide; i++ )
             {
             double dts=deltaT*i+ts;
             double dte=deltaT*(i+1)+ts;
             bisectionForProjectionLines
             (point, dir, segment, dts, dte, vector);
             }
             return;
          }
          return; 
        }
   }

   public static int NewtonRaphsonForProjectionLine_debug=0; 
   protected static CurvePT NewtonRaphsonForProjectionLines
         (Point2D point, Vector2D dir, Segment2D segment, double ts, double te)
   {
         // Newton on F(t) = (X(t) - point) x dir, which is zero when X(t) lies on the line, with
         // F'(t) = T(t) x dir. The loop starts at the slice midpoint and allows at most 10
         // iterations. It returns null when the tangent is near-parallel to dir, when t leaves
         // [0,1] at any step, or when steps stay over 1e-12.
         int debug=NewtonRaphsonForProjectionLine_debug;
         if(debug>1) System.out.println("  -- Newton=raphson start  ts,te="+ts+","+te); 
         CurvePT pt;
         Vector2D PT=new Vector2D(point);
         double F, DF, t=0.5*(ts+te), dt;
         Vector2D ptToX, X, T;
         int iter=0;
         double sinAngle=0.0;
         dt=largeNumber;
         boolean error=false, converged=false;
         for(iter=0; iter<10; iter++)
         { 
             X=new Vector2D(segment.getP(t));
             T=segment.getTangent(t);
             ptToX=Vector2D.sub(X, PT); 
             F=Vector2D.vproduct(ptToX, dir);
             DF=Vector2D.vproduct(T, dir);
             sinAngle=F/(Vector2D.length(ptToX)*Vector2D.length(T));
             sinAngle=Math.abs(sinAngle); 
             // |F'| under 1e-4 means the curve runs along dir there, so the Newton step would blow
             // up.
             if(Math.abs(DF)<eps4)
             {
                 error=true;
                 break;
             }
             dt=-F/DF;
             t+=dt;
             // Leaving the segment even briefly during iteration is a failure, because another
             // segment owns that parameter range.
             if(t< -eps10 || t>1.0+eps10)
             {
                if(debug>1)
                 System.out.println
                 ("*** Warning in NewtonRaphsonForProjectionLine;"
                   +" t out of bound, iter="+iter+", t="+t+", dt="+dt);
                return null;
             }

             if(Math.abs(dt)<eps12)
             { 
               converged=true;
               break;
             }
         } 

         if(error || !converged)
         {
         if(debug>1)
           System.out.println
           ("*** Warning in NewtonRaphsonForNormalPoint"
               +" failed; ,"
               +" error="+error+", converged="+converged
               +"iter="+iter+", t="+t+", dt="+dt);
           return null;
         }
         pt=new CurvePT(t, segment.getP(t));
         if(debug>0)
            System.out.println
            ("  -- Newton=raphson iter="+iter+", CurvePT="+pt.toString());
         return pt; 
       }

  // ---------------------------------------------------//
  //    Normal lines of a point for the given curve     //
  // ---------------------------------------------------//

   public static int getNormalLines_debug=0;

   public static CurvePT[] getNormalLines
      (Point2D point, Curve2D curve)
   {
      // Same loop as getProjectionLines, with perpendicular feet in place of line hits. Local
      // results are shifted by the segment index, merged within 1e-8, sorted and tagged with the
      // curve.
      int debug=getNormalLines_debug;

      int numSegments=curve.getNumOfSegments();
      CurvePT[] segmentPoints=new CurvePT[0];
      Vector vector=new Vector();

      for(int i=0; i<numSegments; i++ )
      {
        Segment2D segment=curve.getSegment2D(i);
        if(debug>1) System.out.println
           ("-- getNormalLines point="+point.toString()
             +", segment no="+i+", segment="+segment.toString());
        segmentPoints=
          getNormalLinesOnSegment(point, segment);
        if(segmentPoints!=null)
        {
          for(int j=0; j<segmentPoints.length; j++ )
          {
            segmentPoints[j].t=segmentPoints[j].t+i;
            vector.add(segmentPoints[j]);
          }
        }
      }

      int size=vector.size();
      CurvePT[] curvePoints=new CurvePT[size];
      for(int i=0; i<size; i++ )
        curvePoints[i]=(CurvePT)vector.get(i);
      CurvePT[] newCurvePTs=curvePoints;
      if(size>=2)
        newCurvePTs=eliminateDuplicationAndSort(curvePoints, 1.0e-8);

      for(int i=0; i<newCurvePTs.length; i++)
         newCurvePTs[i].setCurve(curve);
      return newCurvePTs;

   }

   protected static CurvePT[] getNormalLinesOnSegment
      (Point2D point, Segment2D segment)
   {
    // Lines use direct projection. Untransformed arcs with width equal to height within 1e-4 use
    // the circle rule. Transformed or elliptical arcs, quadratics and cubics use the numeric
    // search.
    int type=3;  // CubicCurve2D
    CurvePT[] curvePTs=new CurvePT[0]; 
    int segmentType=segment.getType();
    if(segmentType==0) return curvePTs;
    boolean affine=segment.isAffineTransform();
    if(segmentType==1) type=1; 
    if(segmentType==2 && !affine) 
    {
       Arc2D arc=(Arc2D)segment.getAwtGeom();
       double width=arc.getWidth();
       double height=arc.getHeight();
       if(Math.abs(width-height)<eps4) type=2; 
    } 
    switch(type)
    { 
     case 1:
        CurvePT curvePT=
          NormalToLine(point, segment);
        if(curvePT!=null) 
        {
          curvePTs=new CurvePT[1];
          curvePTs[0]=curvePT;
        }
        break;
     case 2:
        curvePTs=
          NormalToCircularArc(point, segment);
        break; 
     case 3:
        curvePTs=
          NormalToArbitrary
           (point, segment);
        break;
     default: break;
    }
    return curvePTs;
   }

   protected static CurvePT NormalToLine
      (Point2D point, Segment2D segment)
   {
         // Projects the point onto the line. sprod is the signed distance along the unit direction
         // from the start, and t = sprod/length. For (0,0)->(4,0) and point (1,3): sprod = 1, t =
         // 0.25, foot (1,0). Feet outside [0,1] return null with no slack.
         CurvePT curvePT=null;
         Vector2D pt=new Vector2D(point);
         Vector2D pt1=new Vector2D(segment.getP(0.0));
         Vector2D pt2=new Vector2D(segment.getP(1.0));
         Vector2D unitVec=Vector2D.unitVector(Vector2D.sub(pt2, pt1));
         double dist=Vector2D.dist(pt1, pt2);
         double sprod=Vector2D.sproduct(Vector2D.sub(pt, pt1), unitVec);
         double t=sprod/dist; 
         Vector2D normalPt=Vector2D.add(pt1, Vector2D.multiply(sprod, unitVec));  

         if(t< 0.0 || t>1.0) return null;
         curvePT=new CurvePT(t, new Point2D.Double(normalPt.getX(), normalPt.getY()));
         return curvePT;
    }

   protected static CurvePT[] NormalToCircularArc
        (Point2D point, Segment2D segment)
   {
       // Every normal of a circle passes through its centre, so the feet lie where the line from
       // the centre through the point meets the circle. Those are the angles theta and theta+180.
       CurvePT curvePT=null;
       Vector vector=new Vector();

       Arc2D arc=(Arc2D)segment.getAwtGeom(); 
       double x=arc.getX();
       double y=arc.getY();
       double width=arc.getWidth();
       double height=arc.getHeight();
       double angleStart=arc.getAngleStart();
       double angleExtent=arc.getAngleExtent();

       if(Math.abs(width-height)>eps4) return null;

       Vector2D pt=new Vector2D(point);
       Vector2D center=new Vector2D(x+0.5*width, y+0.5*height);
       Vector2D chord=Vector2D.sub(pt, center);

       // A point at the centre gives atan2(0,0) = 0, so only feet at multiples of 180 degrees that
       // fall inside the arc are reported.
       double theta=Math.atan2(-chord.getY(), chord.getX());
       // Multiples of 180 degrees from -360 to +360 cover both feet and arcs whose angles leave
       // [-180,180]. For start 0 and extent 90, a point at 45 degrees matches only i = 0, which
       // gives t = 0.5.
       for(int i=-2; i<=2; i++)
       { 
            double thetaShift=theta+pai*i;
            double t=(thetaShift*180./pai-angleStart)/angleExtent;

            if(t<0.0 || t>1.0) continue;
            Point2D normalPt=segment.getP(t);
            curvePT=new CurvePT(t, normalPt);
            vector.add(curvePT);
       }

       int size=vector.size();
       CurvePT[] curvePoints=new CurvePT[size];
       for(int i=0;  i<size; i++ )
         curvePoints[i]=(CurvePT)vector.get(i);
       return curvePoints;
   }

    public static int normalToArbitrary_debug=0;
   protected static CurvePT[] NormalToArbitrary
    (Point2D point, Segment2D segment)
   {
     // Same two-pass scheme as ProjectionToArbitrary: 180 slices, halving until the chord is under
     // 2.0, Newton from each surviving slice, and duplicates within 1e-10 dropped. Here the sign
     // test and the Newton function measure perpendicularity instead of line crossing.
     int debug=normalToArbitrary_debug;
     Vector subdivisionVector=new Vector();
     if(debug>1)
       System.out.println("  -- NormalToArbitrary start"
         +" point="+point.toString()+", segment="+segment.toString());

     int div=180;
     double delta=1.0/div;
     double ts, te;
     long startTime=System.currentTimeMillis();
     for(int i=0; i<div; i++ )
     {
        ts=delta*i;
        te=delta*(i+1);
        bisectionForNormalLines(point, segment, ts, te, subdivisionVector);
     }
     long endTime=System.currentTimeMillis();
     if(debug>1) 
      System.out.println
     ("  -- NormalToArbitrary Bisection check,  "
      +"used time="+(endTime-startTime)+" milisecond");

     // Newton-Raphson 
     CurvePT newtonPT;
     double[] interval;
     int size=subdivisionVector.size();
     Vector solutionVector=new Vector();
     for(int i=0; i<size; i++ )
     {
        interval=(double[])subdivisionVector.get(i);
        ts=interval[0];
        te=interval[1];
        newtonPT=NewtonRaphsonForNormalLines
         (point, segment,  ts, te);         
        if(newtonPT!=null)
        {
         double t=newtonPT.getParameter();
         int index=-1;
         for(int j=0; j<solutionVector.size(); j++ )
         {
           CurvePT saved=(CurvePT)solutionVector.get(j);
           if(Math.abs(t-saved.getParameter())<eps10)
            {index=j;break;}
         }
         if(index<0)
             solutionVector.add(newtonPT);
        }
     }

     CurvePT tsolution;
     CurvePT[] curvePTs;
     size=solutionVector.size();
     curvePTs=new CurvePT[size];  
     for(int i=0; i<solutionVector.size(); i++ )
     {
        tsolution=(CurvePT)solutionVector.get(i);
        curvePTs[i]=tsolution;
        if(debug>1)
         System.out.println
          ("  -- Curve2D.NormalToArbitrary "
             +" ,"+" curvePTs["+i+"]="+curvePTs[i].toString());
     }
     return curvePTs;
   }

   public static int bisectionForNormalLines_debug=0;
   protected static void bisectionForNormalLines
    (Point2D point, Segment2D segment, double ts, double te, Vector vector)
   {
       // g(t) = T(t) . (X(t) - point) is zero where the point-to-curve vector is perpendicular to
       // the tangent. A slice where g changes sign, or is zero at an end, holds a foot of a
       // normal.
       int debug=bisectionForNormalLines_debug;
       double delta=2.0;
       double[] interval=new double[2];
       Vector2D Pt=new Vector2D(point);
       Vector2D Xs=new Vector2D(segment.getP(ts));
       Vector2D Xe=new Vector2D(segment.getP(te));
       Vector2D PtToXs=Vector2D.sub(Xs, Pt);
       Vector2D PtToXe=Vector2D.sub(Xe, Pt);
       Vector2D tangent1=segment.getTangent(ts);
       Vector2D tangent2=segment.getTangent(te);

        double sprod1=Vector2D.sproduct(tangent1, PtToXs);
        double sprod2=Vector2D.sproduct(tangent2, PtToXe);
        boolean found=false;
        if(sprod1*sprod2<=0.0)
        {
           interval[0]=ts;
           interval[1]=te;
           found=true;
        }

        if(found)
        {
         double chordLength=
                 Vector2D.dist(Xs, Xe);
         if(debug>1)
           System.out.println
           (" ++ bisection result stored, "
            +", ts,te="+Util.Num(ts)+","+Util.Num(te)
            +", te-ts="+Util.Num(te-ts)+", sprod1, sprod2="
            +Util.Num(sprod1)+","+Util.Num(sprod2)
            +", arclength="+Util.Num(chordLength));

         // The same stop rule as the projection bisection: chord under 2.0 or slice width under
         // 1e-10.
         if(chordLength<delta || te-ts<eps10)
          vector.add(interval);
         else
          {
             int divide=2;
             double deltaT=(te-ts)/divide;
             for(int i=0; i<divide; i++ )
             {
             double dts=deltaT*i+ts;
             double dte=deltaT*(i+1)+ts;
             bisectionForNormalLines
                 (point, segment, dts, dte, vector);
             }
             return;
          }
          return; 
        }
    }

   public static int NewtonRaphsonForNormalLines_debug=0; 
   protected static CurvePT NewtonRaphsonForNormalLines
         (Point2D point, Segment2D segment, double ts, double te)
   {
         // Newton on F = (X - P) . T with derivative F' = T.T + (X - P).T', where T' is the
         // tangent derivative. The stop threshold on |dt| is 1e-10, looser than the 1e-12 used by
         // the other Newton solvers.
         int debug=NewtonRaphsonForNormalLines_debug;
         if(debug>1)
           System.out.println("  -- Newton=raphson start  ts,te="+ts+","+te); 
         CurvePT pt;
         Vector2D PT=new Vector2D(point);
         double F, DF, t=0.5*(ts+te), dt;
         Vector2D ptToX, X, T, DT;
         int iter=0;
         double cosAngle=0.0;
         dt=largeNumber;
         boolean error=false, converged=false;
         for(iter=0; iter<10; iter++)
         { 
             X=new Vector2D(segment.getP(t));
             T=segment.getTangent(t);
             DT=segment.getTangentDerivative(t);
             ptToX=Vector2D.sub(X, PT); 
             F=Vector2D.sproduct(ptToX, T);
             DF=Vector2D.sproduct(T, T)+Vector2D.sproduct(ptToX, DT);
             cosAngle=F/(Vector2D.length(ptToX)*Vector2D.length(T));
             cosAngle=Math.abs(cosAngle);  
             // F' near zero happens where the point sits at a centre of curvature, and there the
             // step is undefined.
             if(Math.abs(DF)<eps4)
             {
                 error=true;
                 break;
             }
             dt=-F/DF;
             t+=dt;
             if(t<-eps10 || t>1.0+eps10)
             {
                if(debug>1) System.out.println
                 ("*** Warning in NewtonRaphsonForNormalLines;"
                    +" t out of bound, iter="+iter+", t="+t+", dt="+dt);
                return null;
            }
            if(Math.abs(dt)<eps10)
            { 
               converged=true;
               break;
             }
         } 

         if(error || !converged)
         {
          if(debug>1)
          System.out.println
           ("*** Warning in NewtonRaphsonForNormalLines failed; , "
               +"error="+error+", converged="+converged
               +"iter="+iter+", t="+t+", dt="+dt);
                return null;
         }
         pt=new CurvePT(t, segment.getP(t));
         if(debug>1)
           System.out.println
            ("  -- Newton=raphson iter="+iter+", CurvePT="+pt.toString());
         return pt; 
       }

  // ------------------------------------------------//
  //      Shortest CurvePT around a given Point      //
  // ------------------------------------------------//

   public static CurvePT getShortestNormalLine
        (Point2D point, Curve2D curve)
   {
       // Returns the foot with the smallest distance to the point, or null when no foot exists.
       CurvePT   nearestPT=null;
       CurvePT[] normalPTs=getNormalLines(point, curve);
       double distMin=Double.MAX_VALUE;
       if(normalPTs!=null || normalPTs.length==0)
       {
         double dist;
         for(int i=0; i<normalPTs.length; i++ )
         {
           Point2D curvePT=normalPTs[i].getP();
           dist=Vector2D.dist(point, curvePT);
           // Strict comparison keeps the earliest of equally distant feet, which is the one with
           // the lowest parameter after sorting.
           if(dist<distMin)
           {
            distMin=dist;
            nearestPT=normalPTs[i];
           }
         }
       } 
       if(nearestPT!=null) nearestPT.setCurve(curve);
       return nearestPT;
   }

   // -----------------------------------------------------//
   //    Shortest CurvePT around a given Point            //
   // --------------------------------------------------- //

   // get the shortest line from a curve to a point.  
   public static CurvePT getShortestLine
     (Point2D point, Curve2D curve)
   {
       // The nearest point may be an end or a corner where no perpendicular foot exists, so every
       // joint at integer parameters 0..numSegments is also compared. For the polyline
       // (0,0)-(2,0)-(2,2) and point (3,-1), no foot exists and the corner (2,0) at t = 1 wins
       // with distance sqrt(2).
       CurvePT   nearestPT=getShortestNormalLine(point, curve);
       double distMin=Double.MAX_VALUE;
       if(nearestPT!=null)
          distMin=Vector2D.dist(point, nearestPT.getP()); 

       int numSegments=curve.getNumOfSegments(); 
       for(int i=0; i<=numSegments; i++ )
       {
         Point2D segmentPT=curve.getP(i);
         if(segmentPT!=null)
         {
           double dist=Vector2D.dist(point, segmentPT);
           if(dist<distMin)
           {
             distMin=dist;
             // A joint's integer index is used directly as its curve parameter.
             nearestPT=new CurvePT(i, segmentPT); 
           }
         }
       }

       if(nearestPT==null)
         System.out.println
          ("*** Error Curve2D.getShortestLine ShortestLine not found");
       else
       {
         Vector2D.dist(point, nearestPT.getP());
       }
      nearestPT.setCurve(curve);
      return nearestPT;
   }

  // ---------------------------------------------------------- //
  //    Normal   twin Lines of two Curve2D's that are             //
  //               the shortest distance between shapes       // 
  // ---------------------------------------------------------- //
   // return Vector of NormalInfo
   // ---------------------------------------------------------- //

   public static int getNormalsBetweenShapes_debug=0;

   public static Vector getNormalLinesBetweenShapes
     (Curve2D curve1, Curve2D curve2, String shapeId1, String shapeId2)
   {
   // For each segment pair, picks a solver. Line/line uses the closed form. Two untransformed
   // circular arcs use the circle method, and every other pair uses the subdivision solver.
   // Segment-level records become curve-level Solution or IntervalSolution records with shape ids,
   // and duplicates are then removed. SegmentHitInterval candidates from the subdivision solver
   // are not carried over.
   int debug=getNormalsBetweenShapes_debug;
   String methodName="Curve2DUtil.getNormalsBetweenShapes";
   Vector solutionVector=new Vector();
   Vector segSolutionVector=null;
   Vector vector=new Vector();

   int numSeg1=curve1.getNumOfSegments(); 
   int numSeg2=curve2.getNumOfSegments(); 
   for(int j=0; j<numSeg2; j++ )
   {
     Segment2D segment2=curve2.getSegment2D(j);
     for(int i=0; i<numSeg1; i++ )
     {
       Segment2D segment1=curve1.getSegment2D(i);
       if(debug>0)
       System.out.println
         ("** "+methodName+", (i.j)=("+i+","+j+")"      
           +", segment1="+Segment2D.codeStr[segment1.getType()] 
           +", segment2="+Segment2D.codeStr[segment2.getType()]);

       int type1=segment1.getType();  
       int type2=segment2.getType();
       Rectangle2D box1=segment1.getBoundingBox(); 
       Rectangle2D box2=segment2.getBoundingBox(); 
       double w1=box1.getWidth();    
       double h1=box1.getHeight();    
       double w2=box2.getWidth();    
       double h2=box2.getHeight();    
       int type=9;    
       // A type 0 segment in any pair ends the whole search and returns the empty vector,
       // including when earlier pairs had results.
       if(type1==0 || type2==0) return vector;
       if(type1==1 && type2==1) type=1; 
       if(type1==2 && type2==2) 
       {
          boolean affine1=segment1.isAffineTransform();
          boolean affine2=segment2.isAffineTransform();
          boolean affine=affine1 || affine2;
          // The summed width-height gaps of both boxes must stay under 1e-4, so both arcs must be
          // near-circular.
          boolean circle=Math.abs(w1-h1)+Math.abs(w2-h2)<eps4;
          if(circle && !affine) type=4;    
       }
       // default : type==9,  arbitray
       switch(type)
       {
        case 1:
          segSolutionVector=segmentsNormalLinesBetweenLines(segment1, segment2);
          break;
        case 4:
          segSolutionVector=segmentsNormalLinesBetweenCircles(segment1, segment2);
          break;
        case 9:
          segSolutionVector=segmentsNormalLinesBetweenArbitraries(segment1, segment2);
          break;
        default: break;
       } 
       // Each pass sets type to 1, 4 or 9, so one of the solver calls above has always assigned
       // the vector.
       int size=segSolutionVector.size();
       double[] T=new double[4]; 
       NormalsInfo segSolution;
       String str="\n* Curve2DUtil.getNormalsBetweenShapes-1 segSolutionVector size="+size+"\n";

       for(int k=0; k<size; k++)
       {
         segSolution=(NormalsInfo)segSolutionVector.get(k);
         str=str+" - Curve2DUtil.getNormalsBetweenShapes segSolution"
          +" i,j,k="+i+","+j+","+k
           +segSolution.toString();

         if(segSolution.type==NormalsInfo.SegmentSolution)
         {
           Curve2D[] curves=new Curve2D[2];
           curves[0]=curve1;  curves[1]=curve2;
           double[] t=new double[2];
           // Lifts to curve parameters: t = (0.3, 0.8) on pair i=2, j=1 becomes (2.3, 1.8).
           t[0]=segSolution.t[0]+i; t[1]=segSolution.t[1]+j;
   
           // t in shape1 in Curve2D, t in shape2 in Curve2D
           NormalsInfo solution=new NormalsInfo 
               (NormalsInfo.Solution, shapeId1, shapeId2, curves[0], curves[1], t[0], t[1]);

           solutionVector.add(solution);
         }
         if(segSolution.type==NormalsInfo.SegmentIntervalSolution)
         {
           Curve2D[] curves=new Curve2D[2];
           curves[0]=curve1;  curves[1]=curve2;
           double[] interval=new double[4];
           // Interval ends are lifted the same way, with the first two values on curve1 and the
           // last two on curve2.
           interval[0]=segSolution.interval[0]+i;
           interval[1]=segSolution.interval[1]+i;
           interval[2]=segSolution.interval[2]+j;
           interval[3]=segSolution.interval[3]+j;
           NormalsInfo solution=new NormalsInfo 
               (NormalsInfo.IntervalSolution, shapeId1, shapeId2, curves[0], curves[1], interval);
           solutionVector.add(solution);
         }

       }
       if(debug>1) System.out.println(str);
     }
   }

   // The deduplicated vector is returned, and the raw list is kept only for the trace below.
   vector=eliminateNormalLinesDuplication(solutionVector);
      
   if(debug>1)
   {   
    int size=solutionVector.size();
    System.out.println
     ("\n* Curve2DUtil.getNormalsBetweenShapes-2 (before eliminateDuplication) size="+size);
    for(int i=0; i<size; i++ )
    {
      String str="";
      NormalsInfo info=(NormalsInfo)solutionVector.get(i);
      str=str+"- i="+i+info.toString(); 
      System.out.println(str);
    }
   }

   if(debug>0)
   {   
    int size=vector.size();
    System.out.println
     ("\n* Curve2DUtil.getNormalsBetweenShapes-3 (after eliminateDuplication) size="+size);
    for(int i=0; i<size; i++ )
    {
      String str="";
      NormalsInfo info=(NormalsInfo)vector.get(i);
      str=str+"- i="+i+info.toString(); 
      System.out.println(str);
    }
   }

   return vector;

   }     // end getNormalsBetweenShapes method

   protected static Vector eliminateNormalLinesDuplication
                (Vector distanceVector)
   {
      // Keeps the first of near-equal records. A record is dropped when a kept record of the same
      // type lies within 1e-4, measured as the summed absolute parameter differences (two values
      // for point records, four for interval records). The scan is quadratic in the record count.
      Vector vector=new Vector();
      int size=distanceVector.size();
      int type1,  type2;
      NormalsInfo info, savedInfo;
      for(int i=0; i<size; i++ )
      {
        info=(NormalsInfo)distanceVector.get(i);
        type1=info.type;
        boolean same=false;
        for(int j=0; j<vector.size(); j++ )
        {
         savedInfo=(NormalsInfo)vector.get(j);
         type2=savedInfo.type;
         boolean sameType=type1==type2;
         double diff=0.0;
         switch(info.type)
         {
           case NormalsInfo.Solution:
             diff=Math.abs(info.t[0]-savedInfo.t[0])
              +Math.abs(info.t[1]-savedInfo.t[1]);
             break;
           case NormalsInfo.IntervalSolution:
             diff=Math.abs(info.interval[0]-savedInfo.interval[0])
              +Math.abs(info.interval[1]-savedInfo.interval[1])
              +Math.abs(info.interval[2]-savedInfo.interval[2])
              +Math.abs(info.interval[3]-savedInfo.interval[3]);
             break;
           case NormalsInfo.SegmentSolution:
             diff=Math.abs(info.t[0]-savedInfo.t[0])
              +Math.abs(info.t[1]-savedInfo.t[1]);
             break;
           case NormalsInfo.SegmentIntervalSolution:
             diff=Math.abs(info.interval[0]-savedInfo.interval[0])
              +Math.abs(info.interval[1]-savedInfo.interval[1])
              +Math.abs(info.interval[2]-savedInfo.interval[2])
              +Math.abs(info.interval[3]-savedInfo.interval[3]);
             break;
           case NormalsInfo.SegmentHitInterval:
             diff=Math.abs(info.interval[0]-savedInfo.interval[0])
              +Math.abs(info.interval[1]-savedInfo.interval[1])
              +Math.abs(info.interval[2]-savedInfo.interval[2])
              +Math.abs(info.interval[3]-savedInfo.interval[3]);
             break;
           default: break;
         }
         // sameType is false across record kinds, so a Solution and an IntervalSolution at the same
         // place are both kept.
         if(sameType && diff<eps4) {same=true;}
        }
        if(!same) vector.add(info);
      }
      return vector;
   }

    public static int segmentsNormalsBetweenLines_debug=0;
   protected static Vector segmentsNormalLinesBetweenLines
     (Segment2D segment1, Segment2D segment2) 
   {
         // Crossing lines give a zero-length connection at the crossing. Non-parallel lines add
         // nothing more, so their end-to-line closest points are left to the node check in
         // getShortestLineBetweenShapes. Parallel lines project each end point of one onto the
         // other and record the overlap as one SegmentIntervalSolution.
         int debug=segmentsNormalsBetweenLines_debug;
         String  methodName="Curve2DUtil.segmentsNormalsBetweenLines";
         Vector normalsVector=new Vector();

         CrossCurvePT crossP=intersectionPtOfLines(segment1, segment2);
         if(crossP!=null)
         {
            NormalsInfo info=new NormalsInfo
               (NormalsInfo.SegmentSolution,
               segment1, segment2, crossP.getParameterT1(), crossP.getParameterT2()); 
             normalsVector.add(info);
         }
         Vector2D tan1=segment1.getTangent(0.0);
         tan1=Vector2D.unitVector(tan1);
         Vector2D tan2=segment2.getTangent(0.0);
         tan2=Vector2D.unitVector(tan2);
         // The unit vector product is the sine of the angle between the lines. Above 1e-4 they are
         // not parallel.
         if(Math.abs(Vector2D.vproduct(tan1, tan2))>eps4) return normalsVector;
      
         CurvePT curvePT=null;
         Point2D p1, p2;
         Vector2D norm;
         double[] T1=new double[4];
         double[] T2=new double[4];
         int id=0;

         // ***  Parallel lines
         // Generate two lines perpendicular to segment1 tangent through two p1 and p2's
         // of segment1 (or starting and endpoints for segment2).
         // Find intersection parameters of the generated pependicular lines with the
         // other segment. 
         p1=segment1.getP(0.0);
         p2=segment1.getP(1.0);
         // One normal serves both directions of projection, because the two lines are parallel.
         norm=Vector2D.unitNormalVector(tan1);
         curvePT=ProjectionToLine(p1, norm, segment2);
         if(curvePT!=null)
         {
          T1[id]=0.0; 
          T2[id]=curvePT.getParameter();
          id++;
         }
         curvePT=ProjectionToLine(p2, norm, segment2);
         if(curvePT!=null)
        {
         T1[id]=1.0;
         T2[id]=curvePT.getParameter();
         id++;
        }

        p1=segment2.getP(0.0);
        p2=segment2.getP(1.0);
        curvePT=ProjectionToLine(p1, norm, segment1);
        if(curvePT!=null)
        {
         T1[id]=curvePT.getParameter();
         T2[id]=0.0;
         id++;
        }
        curvePT=ProjectionToLine(p2, norm, segment1);
        if(curvePT!=null)
        {
         T1[id]=curvePT.getParameter();
         T2[id]=1.0;
         id++;
        }

        // No end point projects onto the other segment, so the parallel segments do not overlap
        // side by side.
        if(id==0) return normalsVector;

       double[] T=new double[id];
       for(int i=0; i<id; i++ )  
         T[i]=T1[i];

       int[] index=Util.indexedSimpleSort(T);
       // for debug
        String str=" -- "+methodName+" sorted T \n";
       if(debug>1)
           System.out.print(" -"+methodName+" sorted T "); 
       for(int i=0; i<id; i++ )
       {
          str=str+"  - index[i]="+index[i]
           +", T[index[i]]="+Util.Num4(T[index[i]])+"\n";
       }
       if(debug>1) System.out.println(str);
       double[] interval=new double[4];
       // The interval starts at the pair with the smallest T1 and grows its upper end to the
       // largest T1, taking that pair's T2. For (0,0)->(4,0) and (2,1)->(6,1), the pairs (1.0,
       // 0.5) and (0.5, 0.0) give a range of 0.5..1.0 on segment1 and 0.0..0.5 on segment2.
       interval[0]=T1[index[0]]; interval[1]=T1[index[0]];
       interval[2]=T2[index[0]]; interval[3]=T2[index[0]];
       for(int i=1; i<id; i++)
       {
       if(T1[index[i]]>interval[1])
       { 
          interval[1]=T1[index[i]];
          interval[3]=T2[index[i]];
       }
       }
       Segment2D[] segments=new Segment2D[2];
       segments[0]=segment1;
       segments[1]=segment2;
       NormalsInfo segSolutionInterval=new NormalsInfo
           (NormalsInfo.SegmentIntervalSolution,
             segments, interval);
       normalsVector.add(segSolutionInterval);
       if(debug>0)
       {
          NormalsInfo segSolution=null;
          System.out.println("** "+methodName+" SegmentSolution size="+normalsVector.size());
          for(int i=0; i<normalsVector.size(); i++ )
          {
            str="";
            segSolution=(NormalsInfo)normalsVector.get(i);
            str=str+"--"+segSolution.toString();
            System.out.println(str);
          }
       }
       return normalsVector;
   }


  // Between circular arcs: touching points from the intersection of the
  // two circles, and the points on the line through both centers.

   public static int segmentsNormalsBetweenCircles_debug=0;
   protected static Vector segmentsNormalLinesBetweenCircles
     (Segment2D segment1, Segment2D segment2) 
   {
      // Crossing points of the two circles become zero-length connections. The line through both
      // centres is then met with each arc, and every pairing of its hits becomes a
      // SegmentSolution. All such points lie on the centre line, so each pairing is normal to both
      // circles.
      int debug=segmentsNormalsBetweenCircles_debug;
      String methodName="Curve2DUtil.egmentsNormalsBetweenCircles";
      Vector normalsVector=new Vector();
      NormalsInfo info;
      NormalsInfo segSolution;

      CrossCurvePT[] crossPs;

      // ** touching points check **
      crossPs=intersectionPtsOfCircles(segment1, segment2);
      if(debug>0)
      {
       if(crossPs==null)
          System.out.println(" -"+methodName
             +" crossPs=null"); 
       else
          if(debug>0)
             System.out.println(" - "+methodName
             +" crossPs.length="+crossPs.length);
      }
      if(crossPs!=null)
      {
         for(int i=0; i<crossPs.length; i++ )
         {
            info=new NormalsInfo
               (NormalsInfo.SegmentSolution,
               segment1, segment2, crossPs[i].getParameterT1(), crossPs[i].getParameterT2()); 
            normalsVector.add(info);
            String str="";
            str=str+"-- "+methodName+info.toString();
            if(debug>0) System.out.println(str);
         }
      } 

      // ** outer cut lines from centers **
      // ** the lines perpendicular to center line at outer cross points
      Arc2D arc1=(Arc2D)segment1.getShape();
      Arc2D arc2=(Arc2D)segment2.getShape();
      double w1=arc1.getWidth();
      arc1.getHeight();
      double w2=arc2.getWidth();
      arc2.getHeight();
     
      Point2D centerP1=new Point2D.Double
       (arc1.getCenterX(), arc1.getCenterY());
      Point2D centerP2=new Point2D.Double
       (arc2.getCenterX(), arc2.getCenterY());
      Vector2D centersV=Vector2D.sub(centerP2, centerP1);
      double distCenters=Vector2D.length(centersV);
      // For concentric circles every radius is a common normal, so only crossing records are
      // returned.
      if(distCenters<eps4) return normalsVector;
      Line2D line=new Line2D.Double(centerP1, centerP2);
      Segment2D lineSeg=new Segment2D(1, line);
      // The centre line is lengthened by each circle's width past its own centre. The reverse
      // before the second extension puts that growth at the other end, and the final reverse
      // restores the direction from centre1 to centre2.
      lineSeg=extendSegment2D(lineSeg, w2);//extension from center of arc2
      lineSeg=lineSeg.reverseSegment();
      lineSeg=extendSegment2D(lineSeg, w1);//extension from center of arc1
      lineSeg=lineSeg.reverseSegment();
                                                                                
      // With the arc passed first, the line-first solver's results are swapped back, so each
      // getParameterT1 below is the arc's own parameter.
      CrossCurvePT[] crossP1s=getIntersectionPtsOfSegments(segment1, lineSeg);
      CrossCurvePT[] crossP2s=getIntersectionPtsOfSegments(segment2, lineSeg);
      if(crossP1s!=null && crossP2s!=null)
      {
      // All combinations are kept. For unit circles at (0,0) and (5,0), the hits x=±1 and x=4, 6
      // give four pairs, and the shortest is (1,0)-(4,0) with length 3.
      for(int j=0; j<crossP2s.length; j++ )
        for(int i=0; i<crossP1s.length; i++ )
        {
         info=new NormalsInfo
           (NormalsInfo.SegmentSolution,
             segment1, segment2, crossP1s[i].getParameterT1(), crossP2s[j].getParameterT1()); 
          normalsVector.add(info);
        }
       	if(debug>0)
          {
            segSolution=null;
            System.out.println("** "+methodName+" SegmentSolution size="+normalsVector.size());
            for(int i=0; i<normalsVector.size(); i++ )
            {
             String str="";
             segSolution=(NormalsInfo)normalsVector.get(i);
             str=str+segSolution.toString();
             System.out.println(str);
            }
          }
      }

      return normalsVector;
   }

   public static int segmentsNormalsBetweenArbitraries_debug=0;
   protected static Vector segmentsNormalLinesBetweenArbitraries
      (Segment2D segment1, Segment2D segment2) 
   {
    // The first-level piece counts depend on segment type: 2 for lines and quadratics, 8 for arcs,
    // 3 for cubics. roughCheck collects candidate parameter boxes, and Newton runs from each box
    // centre. Solutions are appended to the same vector, so the result mixes SegmentHitInterval
    // and SegmentSolution records.
    int debug=segmentsNormalsBetweenArbitraries_debug;
    String indent=" ";
    String methodName="segmentsNormalsBetweenArbitraries";
    if(debug>1)
     System.out.println(indent+"** "+methodName+" start");
    Vector normalsVector=new Vector();
    // Candidate boxes are refined until both pieces' larger side is under 4.0 world units.
    double stopSize=4.0;
    // rough check
    int depth=0;
    Segment2D[] segments=new Segment2D[2];
    int[] numDiv=new int[2];
    double[] T=new double[4];
 
    segments[0]=segment1; segments[1]=segment2;
    for(int i=0; i<2; i++ )
    {
      if(segments[i].getType()==1) numDiv[i]=2;
      if(segments[i].getType()==2) numDiv[i]=8;
      if(segments[i].getType()==4) numDiv[i]=2;
      if(segments[i].getType()==3) numDiv[i]=3;
    } 

    T[0]=0.0; T[1]=1.0; T[2]=0.0; T[3]=1.0;
    roughCheck(depth, stopSize, numDiv, segments, T, normalsVector);
    NormalsInfo segInterval;
    int size=normalsVector.size();
    if(debug>0)
    {
       System.out.println
       (indent+"* "+methodName+" List1(normalsVector SegmentHitInterval) size="+size);
       for(int i=0; i<size; i++ )
       { 
          segInterval=(NormalsInfo)normalsVector.get(i);
          if(segInterval.type==NormalsInfo.SegmentHitInterval)
          {
            T=segInterval.interval; 
            String str=indent+"-- "+methodName
            +", i="+i+" "+segInterval.toString();
            System.out.println(str);
          }
       }
    }

    // Newton Raphson
    double t1, t2;
    int id=0;
    // size was taken before the loop, so solutions appended inside it are not visited again.
    for(int i=0; i<size; i++ )
    {
       segInterval=(NormalsInfo)normalsVector.get(i);
       if(segInterval.type==NormalsInfo.SegmentHitInterval)
       {
       T=segInterval.interval;
       t1=0.5*(T[0]+T[1]);
       t2=0.5*(T[2]+T[3]);
       NormalsInfo segSolution=NewtonRaphsonForNormalLinesBetweenShapes
        (segInterval.segments[0], segInterval.segments[1], t1, t2);
       if(segSolution!=null)
       {
         normalsVector.add(segSolution);
         int vectorIndex=normalsVector.indexOf(segSolution);
         String str=indent+"-- "+methodName+" segSolutions id="+id
           +", vectorIndex="+vectorIndex;
         str=str+", "+segSolution.toString();
         id++;
       }
      }
    }
      if(debug>0)
     {
         NormalsInfo segSolution=null;
         System.out.println
          (indent+"** "+methodName+" List2(normalsVector SegmentSolution) size="+size);
          size=normalsVector.size();
         for(int i=0; i<size; i++ )
         {
            segSolution=(NormalsInfo)normalsVector.get(i);
            if(segSolution.type==NormalsInfo.SegmentSolution)        
            {
              String str=indent+"-- "+methodName+", i="+i+" "+segSolution.toString();
              System.out.println(str);
            }
         }
      }

      return normalsVector;
   }

   // 
   // Intended only for arbitrary vs. arbitrary connections
   public static int roughCheck_debug=0;
   /**
    * Splits the two parameter ranges into numDiv[0] by numDiv[1] piece pairs. A pair that passes
    * segmentHit is stored as a SegmentHitInterval once both piece boxes are under stopSize.
    * Otherwise it is halved in both directions and checked again one level deeper. An arc against
    * a cubic starts with 8 x 3 = 24 pairs. Each record keeps references to its own fresh arrays.
    */
   protected static void roughCheck
    (int depth, double stopSize, int[] numDiv, 
     Segment2D[] segments, double[] T, Vector normalsVector)  
   {
     NormalsInfo segmentHit;
     int debug=roughCheck_debug;
     String methodName="roughCheck";
     double[] newT,  boxSize;
     int[] divId;
     double d1=(T[1]-T[0])/numDiv[0];
     double d2=(T[3]-T[2])/numDiv[1];
     for(int i=0; i<numDiv[0]; i++ )
     {
        for(int j=0; j<numDiv[1]; j++ )
        {
            newT=new double[4];
            divId=new int[2];
            boxSize=new double[2];
            newT[0]=T[0]+d1*i;
            newT[1]=T[0]+d1*(i+1);
            newT[2]=T[2]+d2*j;
            newT[3]=T[2]+d2*(j+1);
            boolean segHit=segmentHit(depth, segments[0], segments[1], newT);     
            Rectangle2D box1=segments[0].getBoundingBox(newT[0], newT[1]);
            Rectangle2D box2=segments[1].getBoundingBox(newT[2], newT[3]);
            boxSize[0]=Math.max(box1.getWidth(), box1.getHeight()); 
            boxSize[1]=Math.max(box2.getWidth(), box2.getHeight()); 
            divId[0]=i; 
            divId[1]=j;
            segmentHit=new NormalsInfo
              (NormalsInfo.SegmentHitInterval, segments,  
               depth, numDiv, divId, newT, boxSize); 
             boolean boxSmall=
              segmentHit.boxSize[0]<stopSize && segmentHit.boxSize[1]<stopSize; 
             if(debug>1)
             {
               String str="";
               str="** "+methodName+segmentHit.toString()
                 +", segHit="+segHit;
               if(segHit && boxSmall) 
                  str=str+"\n   save to Vector="+(segHit && boxSmall);
              System.out.println(str);
             }
             // Pairs with no possible common normal are pruned whole, so their sub-pieces are
             // never examined.
             if(segHit)
              {
               if(boxSmall)
                 normalsVector.add(segmentHit); 
               else
               {
                int[] nextNumDiv=new int[2];
                nextNumDiv[0]=2;
                nextNumDiv[1]=2;
                roughCheck
                 (depth+1, stopSize, nextNumDiv, segments, newT, normalsVector);
               }
              }
         }
       }
     }

     public static int segmentHit_debug=0;
     protected static boolean segmentHit
       (int depth, Segment2D segment1, Segment2D segment2, double[] newT)
     {
        // A common normal between the pieces needs segment2's piece to reach the region between
        // segment1's normals at its two piece ends, and the reverse as well. Each test compares a
        // bounding box with a normal region, and both must pass.
        int debug=segmentHit_debug;
        boolean segHit=false;
        Rectangle2D box2=segment2.getBoundingBox(newT[2], newT[3]);
        Point2D p1=segment1.getP(newT[0]);
        Point2D p2=segment1.getP(newT[1]);
        Vector2D e1=Vector2D.unitNormalVector(segment1.getTangent(newT[0]));
        Vector2D e2=Vector2D.unitNormalVector(segment1.getTangent(newT[1]));
        boolean rHit=rectHit(p1, p2, e1, e2, box2);
        if(debug>1)
        {
          System.out.println
           (" -- segmentHit segment1="+Segment2D.codeStr[segment1.getType()]
           +", segment2="+Segment2D.codeStr[segment2.getType()]
           +", newT=("+Util.Num4(newT[0])+", "+Util.Num4(newT[1])
               +", "+Util.Num4(newT[2])+", "+Util.Num4(newT[3])+")"
           +", segHit="+segHit);
        }
      // If the first region misses, false is returned without the mirror test.
      if(!rHit) return segHit;
      Rectangle2D box1=segment1.getBoundingBox(newT[0], newT[1]);
      p1=segment2.getP(newT[2]);
      p2=segment2.getP(newT[3]);
      e1=Vector2D.unitNormalVector(segment2.getTangent(newT[2]));
      e2=Vector2D.unitNormalVector(segment2.getTangent(newT[3]));
      rHit=rectHit(p1, p2, e1, e2, box1);
      if(rHit) segHit=true;
      if(debug>1)
        System.out.println
       (" -- segmentHit hit="+segHit+", segment1="+Segment2D.codeStr[segment1.getType()]
           +", segment2="+Segment2D.codeStr[segment2.getType()]
           +", newT=("+Util.Num4(newT[0])+", "+Util.Num4(newT[1])
            +", "+Util.Num4(newT[2])+", "+Util.Num4(newT[3])+")");
      return segHit;
}

  // -------------------------------------------- //
  //        2 Dimensional Region checks           //
  // -------------------------------------------- //

   public static int rectHit_debug=0;
   protected static boolean rectHit
     (Point2D p1, Point2D p2, Vector2D e1, Vector2D e2, Rectangle2D rect)
   {
      // Classifies each rectangle corner against the region between the normal lines through p1
      // and p2. Any corner inside (1 or 2) is a hit. So are corners on both outer sides (3 and 4),
      // because then the rectangle spans the region without a corner inside it, as for x from -2
      // to 3 across a strip from x=0 to x=1.
      int debug=rectHit_debug;
      Point2D[] cornerPts=new Point2D[4];
      double rX=rect.getX();
      double rY=rect.getY();
      double rW=rect.getWidth();
      double rH=rect.getHeight();
      cornerPts[0]=new Point2D.Double(rX, rY); 
      cornerPts[1]=new Point2D.Double(rX+rW, rY); 
      cornerPts[2]=new Point2D.Double(rX+rW, rY+rH); 
      cornerPts[3]=new Point2D.Double(rX, rY+rH); 

      boolean hit=false;
      boolean pos3=false;
      boolean pos4=false;
      int pos;
      for(int j=0; j<4; j++ )
      {
        pos=ptPosition(p1, p2, e1, e2, cornerPts[j]);
        if(pos==1 || pos==2) hit=true;
        if(pos==3) pos3=true;
        if(pos==4) pos4=true;
      }
      if(pos3 && pos4) hit=true;
      if(debug>1)
         System.out.println
         (" -- rectHit hit="+hit
           +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
           +", e1="+Util.Pt(e1)+", e2="+Util.Pt(e2)
           +", p="+Util.Rect(rect));
      return hit;
    }

    public static int ptPosition_debug=0;
    public static int ptPosition
     (Point2D p1, Point2D p2, Vector2D e1, Vector2D e2, Point2D p)
    {
          int debug=ptPosition_debug;
          if(debug>1)
         System.out.println
         ("** ptPosition "
           +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
           +", e1="+Util.Pt(e1)+", e2="+Util.Pt(e2)
           +", p="+Util.Pt(p));
          // position at return: 1:hit, 2: hit opposite
          // 3: under 2nd shape, 4: above 2nd shape 
          int region=0; 
          Vector2D ex1=e1, ex2=e2, ep, ep1, ep2;
          Point2D px1=p1, px2=p2, crossP1, crossP2;
          Vector2D q=null;
          double det;
          // A near-zero vector product means the two normals are parallel, so the region is a
          // strip instead of a wedge.
          double vprod=Vector2D.vproduct(ex1, ex2); 
          boolean exchanged=false;
          if(Math.abs(vprod)<eps4)
          {
            q=Vector2D.sub(px2, px1); 
            Vector2D eNormal=Vector2D.normalVector(e1);
            double qsprod=Vector2D.sproduct(eNormal, q);
            // The strip normal is turned to point from p1 toward p2, so the strip covers signed
            // offsets 0..qsprod. With p1=(0,0), p2=(1,0) and normals (0,1), point (0.5,5) is at
            // 0.5 and inside, (-1,0) is below, and (2,0) is beyond.
            if(qsprod<0) 
            {
             eNormal=Vector2D.multiply(-1.0, eNormal);
             qsprod=-qsprod;
             }
            ep1=Vector2D.sub(p, p1);
            ep2=Vector2D.sub(p, p2);
            double sprod1=Vector2D.sproduct(ep1, eNormal);
            Vector2D.sproduct(ep2, eNormal);
            if(sprod1>=0 && sprod1<=qsprod) region=1; 
            if(sprod1<0) region=3;
            if(sprod1>qsprod) region=4;
            return region;
          }
          // Swapping makes the vector product positive, so the wedge sides keep a fixed
          // orientation for the sign tests below.
          if(vprod<0)
          {
             exchanged=true;
             ex1=e2; 
             ex2=e1;
             px1=p2;
             px2=p1;
             vprod=-vprod;
          }
          q=Vector2D.sub(px2, px1); 
          double t1, t2;
          det=-vprod;
          // The apex of the wedge is where the lines px1 + t1*ex1 and px2 + t2*ex2 meet, found
          // with vector products and the determinant -vprod.
          t1=-Vector2D.vproduct(q,ex2)/det;
          t2=Vector2D.vproduct(ex1,q)/det;
          Vector2D crossVec1=
               Vector2D.add(new Vector2D(px1), Vector2D.multiply(t1, ex1));
          Vector2D crossVec2=
               Vector2D.add(new Vector2D(px2), Vector2D.multiply(t2, ex2));
          crossP1=
                 new Point2D.Double(crossVec1.getX(), crossVec1.getY());
          crossP2=
                  new Point2D.Double(crossVec2.getX(), crossVec2.getY());
          if(debug>0)
            System.out.println
          ("* -- ptPosition exchanged="+exchanged
            +", px1="+Util.Pt(px1)+", px2="+Util.Pt(px2)
            +", ex1="+Util.Pt(ex1)+", ex2="+Util.Pt(ex2)
            +", vprod="+Util.Num2(vprod)+", crossP1="
            +Util.Pt(crossP1)+", crossP2="+Util.Pt(crossP2)
            +", (t1,t2)="+Util.Num2(t1)+","+Util.Num2(t2));
          // Both lines are evaluated at their solved parameters. If the two apex points disagree
          // by more than 1e-4, region 0 is returned, and rectHit treats that as no hit.
          if(Vector2D.length(Vector2D.sub(crossP1, crossP2))>eps4) return region;
          Point2D crossP=crossP1;
          ep=Vector2D.unitVector(Vector2D.sub(p, crossP));
          double vprod1=Vector2D.vproduct(ex1, ep); 
          double vprod2=Vector2D.vproduct(ep, ex2);
          // Signs of the vector products of the apex-to-point direction with both edges give the
          // region. 1 lies between the edges, 2 in the opposite wedge, and 3 or 4 on either side.
          // A zero product matches none and leaves 0.
          if(vprod1>0 && vprod2>0) region=1;
          if(vprod1<0 && vprod2<0) region=2;
          if(vprod1>0 && vprod2<0) region=3;
          if(vprod1<0 && vprod2>0) region=4;
          return region;
    }

   // -------------------------------------------------------- //
   //       Newton-Raphson for Normals between Shapes          //
   // -------------------------------------------------------- //

     public static int NewtonRaphsonForNormalsBetweenShapes_debug=0;
     protected static NormalsInfo NewtonRaphsonForNormalLinesBetweenShapes
       (Segment2D segment1, Segment2D segment2, double t1s, double t2s)
     {
        // Newton on f1 = -Q.T1 and f2 = Q.T2 with Q = P2 - P1. Both are zero when the connecting
        // line is perpendicular to both tangents. The Jacobian uses tangent derivatives: m11 =
        // T1.T1 - Q.T1', m12 = m21 = -T1.T2, m22 = T2.T2 + Q.T2'. It stops on a step under 1e-12
        // or when both angle cosines are under 1e-4, with at most 11 iterations.
        int debug=NewtonRaphsonForNormalsBetweenShapes_debug;
        String indent="  ";
        double dt=largeNumber, df=largeNumber;
        double t1, t2, det, dt1, dt2, m11, m21, m12, m22;
        double f1, f2, delt1, delt2, Qabs, T1abs, T2abs;
        Vector2D T1, T2, P1, P2, DT1, DT2, Q;
        t1=t1s;
        t2=t2s;
        boolean parallel=false;
        boolean converged=false;
       
        if(t1s<0 || t1s >1 || t2s<0 || t2s>1)
        {
          System.out.println(indent
          +"** Warning in Curve2DUtil.NewtonRaphsonForNormalsBetweenShapes:"
             +" t1s or t2s out of bound, t1s, tis="+Util.NumF3(t1s)+","+Util.NumF3(t2s));
          if(t1s<0) t1s=0.0;
          if(t1s>1) t1s=1.0;
          if(t2s<0) t1s=0.0;
          if(t2s>1) t1s=1.0;
        }

        if(debug>1)
         System.out.println
        (indent+"-- NewtonRaphsonForNormalsBetweenShapes start"
        +" t1s="+Util.NumF3(t1s)+", t2s="+Util.NumF3(t2s));
        int iter=0;
        for(iter=0; iter<=10; iter++)
        { 
           P1=new Vector2D(segment1.getP(t1));
           P2=new Vector2D(segment2.getP(t2));
           T1=segment1.getTangent(t1);
           T2=segment2.getTangent(t2);
           DT1=segment1.getTangentDerivative(t1);
           DT2=segment2.getTangentDerivative(t2);         

           Q=Vector2D.sub(P2, P1);
           f1=-Vector2D.sproduct(Q, T1);
           f2=Vector2D.sproduct(Q, T2); 
           m11=Vector2D.sproduct(T1, T1)-Vector2D.sproduct(Q, DT1);
           m12=-Vector2D.sproduct(T1, T2); 
           m21=m12;
           m22=Vector2D.sproduct(T2, T2)+Vector2D.sproduct(Q, DT2);
           det=m11*m22-m12*m21;
           Qabs=Vector2D.length(Q);
           T1abs=Vector2D.length(T1);
           T2abs=Vector2D.length(T2);
           if(Math.abs(det)<eps4) 
           {
             parallel=true; 
             break;
           }
           dt1=-(f1*m22-m12*f2)/det;
           dt2=-(m11*f2-f1*m21)/det;
           t1+=dt1;
           t2+=dt2;
           dt=Math.max(Math.abs(dt1), Math.abs(dt2));
           // df holds the cosines between Q and each tangent, measured at the point before the
           // step. When it passes under 1e-4, the returned parameters are one step beyond the
           // tested point.
           df=Math.max
              (Math.abs(f1/(Qabs*T1abs)), Math.abs(f2/(Qabs*T2abs)));
           delt1=m11*dt1+m12*dt2+f1;
           delt2=m21*dt1+m22*dt2+f2;
           if(debug>0)
               System.out.println
              (indent+"  - iter="+iter
                   +", dt="+Util.NumF3(dt)+", dt1="+Util.NumF3(dt1)+", dt2="+Util.NumF3(dt2)
                   +", delt1="+Util.NumF3(delt1)+", delt2="+Util.NumF3(delt2)
                   +", df="+Util.NumF3(df));
           if(dt<eps12 || df<eps4) 
           {
             converged=true; 
             break;
           }
        }

       // A singular Jacobian counts as failure unless the cosines were already under 1e-4.
       if(parallel && df>eps4) 
       {
        if(debug>0)
         System.out.println
         (indent+"-- NewtonRaphson iter="+(iter+1)
           +"Error parallel="+parallel
           +", t1,t2="+Util.NumF3(t1)+","+Util.NumF3(t2)
           +", dist="+Util.NumF3(df));
         return null;
       }

       if(t1<0 || t1>1 || t2<0 || t2>1) 
       {
         if(debug>0)
         System.out.println
          (indent+"-- NewtonRaphson iter="+(iter+1)
            +":Error t1 or t2 out of bound, t1,t2="+Util.NumF3(t1)+","+Util.NumF3(t2));
        return null;
       }

       // Running out of iterations returns null, unlike the intersection solver, which keeps its
       // last iterate.
       if(!converged)
       {
       if(debug>0)
        System.out.println
          (indent+"-- NewtonRaphson iter="+(iter+1)+":Error iteration over"
           +", converged="+converged
           +", t1,t2="+Util.NumF3(t1)+","+Util.NumF3(t2));
        return null;
       } 

       NormalsInfo info=
            new NormalsInfo
          (NormalsInfo.SegmentSolution, segment1, segment2, t1, t2);
       if(debug>0)
          System.out.println
          (indent+"-- NewtonRaphson iter="+(iter+1)+", info="+info.toString());

   return info;
  } 


   // -------------------------------------------------------- //
   //      Get Shortest LineSegments between Shapes            //
   // -------------------------------------------------------- //

   public static int getShortestLineBetweenShapes_debug=0;

   public static Vector getShortestLineBetweenShapes
     (Curve2D curve1, Curve2D curve2, String shapeId1, String shapeId2)
   {
      // Collects the curve-level normal lines and adds one node-based candidate: the nearest of
      // every node point of either curve to the other curve. The output has every candidate under
      // 1e-4 long (touching or crossing) plus the single shortest longer one. Candidates are the
      // Solution, IntervalSolution and SegmentPtSolution records.
      int debug=getShortestLineBetweenShapes_debug;
      double distMin, dist;
      String methodName="GeometricTestLS.getShortestLinesBetweenShapes";
      String str="** "+methodName+"-0 start **";
      if(debug>0) System.out.println(str);

      Vector infos=getNormalLinesBetweenShapes
           (curve1, curve2, shapeId1, shapeId2);
      NormalsInfo info, solution;
      int i;
      int id, index;

      if(debug>0)
      {
          int size=infos.size(); 
          str="** "+methodName+"-1 infos size="+size+"\n";
          for(i=0; i<size; i++)
          {
           info=(NormalsInfo)infos.get(i);
           str=str+" - i="+i+" "+info.toString()+"\n";
          }
          System.out.println(str);
      }

     // End point check
     distMin=10000.0;
     id=-1;
     index=-1;
     Point2D[] P1=curve1.getNodePoints();
     Point2D[] P2=curve2.getNodePoints();
     CurvePT curvePT;

     double t=-1;
     for(i=0; i<P1.length; i++ )
     {
        curvePT=getShortestLine(P1[i], curve2);
        dist=Vector2D.dist(P1[i], curvePT.getP());
        // The node index is used as its own curve parameter, so node i is taken to sit at
        // parameter i.
        if(dist<distMin){distMin=dist; id=1; index=i; t=curvePT.getParameter();}
     }
     for(i=0; i<P2.length; i++ )
     {
        curvePT=getShortestLine(P2[i], curve1);
        dist=Vector2D.dist(P2[i], curvePT.getP());
        if(dist<distMin){distMin=dist; id=2; index=i; t=curvePT.getParameter();}
     }
     if(id==-1 || index==-1)
     {
        String errStr="*** Error getShortestLinesBetweenShapes"
            +" solution not found=>return. Bug: id=-1, index=-1";
         System.err.println(errStr);
        return null;
     }

     double t1, t2;
     t1=-1.0;
     t2=-1.0;
     if(id==1) 
     {
        t1=index;
        t2=t;
     }
     else if(id==2) 
     {
        t1=t;
        t2=index;
     }
     // id says which curve owned the winning node, and the node index goes into that curve's
     // parameter slot.
     solution=new NormalsInfo
     (NormalsInfo.SegmentPtSolution,
               shapeId1, shapeId2, curve1, curve2, t1, t2);
     infos.add(solution);

     if(debug>0)
     {
       int size=infos.size(); 
       str="** "+methodName+"-2 infos size="+size+"\n";
       for(int j=0; j<size; j++)
       {
         info=(NormalsInfo)infos.get(j);
         str=str+" - i="+j+" "+info.toString()+"\n";
       }
       System.out.println(str);
      }

      Vector output=new Vector(); 
      int size=infos.size();
      index=-1;
      distMin=10000.0;   
      for(i=0; i<infos.size(); i++ )
      {
        info=(NormalsInfo)infos.get(i);
        boolean curveWide=
          info.type==NormalsInfo.Solution 
            || info.type==NormalsInfo.IntervalSolution
            || info.type==NormalsInfo.SegmentPtSolution;
        if(curveWide) 
         {
          dist=info.getDistance();
          // Zero-length connections are all kept, because each marks a separate contact point
          // between the shapes.
          if(dist<eps4)
          { 
            output.add(info); 
          }
          else
          {
             // Among the non-touching candidates only the shortest is kept. An interval record is
             // measured at its midpoints.
             if(dist<distMin)
             {
               distMin=dist; 
               index=i; 
             }
          }
         }
      }

      info=null;
      if(index==-1)
      {
         String errStr="*** Error getShortestLinesBetweenShapes"
           +" solution not found, Bug. index=-1";
         System.err.println(errStr);
      }
      else
      { 
         info=(NormalsInfo)infos.get(index);
         output.add(info);
      } 
      if(debug>0)
      {
           size=output.size(); 
           str="** "+methodName+"-3 output size="+size+"\n";
           for(i=0; i<size; i++)
           {
              info=(NormalsInfo)output.get(i);        
              str=str+" - i="+i+" "+info.toString()+"\n";
           }
           System.out.println(str);
       }
       return output;
   }

   // -------------------------------------------------------- //
   //       Arrangement of Curve2D's  Segment2D data           //    
   //  Consecutive segments are united, if possible.           //
   //  Segment number is reduced.                              //  
   // -------------------------------------------------------- //

   // Reverse segments order and direction of each Segment2D
   public static Curve2D reverseCurve2D(Curve2D curve)
   {
      // Result segment i is a reversed clone of original segment n-1-i. If reverseSegment maps s
      // to 1-s, result parameter t matches original parameter n-t.
      int numseg=curve.getNumOfSegments();
      Segment2D segment;
      Segment2D[] newSegments=new Segment2D[numseg]; 
      for(int i=0;  i<numseg; i++)
      {
        segment=
          (Segment2D)curve.getSegment2D(numseg-1-i).clone();
      newSegments[i]=segment.reverseSegment();
      }
      Curve2D newCurve=(Curve2D)curve.clone(); 
      newCurve.setData(newSegments);
      return newCurve; 
   }

   // Trim a curve between parameters t1 and t2;
   // for a closed curve t1>t2 wraps around the end point
   public static Curve2D trimCurve2D(Curve2D curve, double t1, double t2)
   {
     // Integer parts of t1 and t2 choose the first and last segments, and fractional parts trim
     // them. A closed curve with t1 > t2 wraps: t1 runs to the end, then 0 runs to t2, and the two
     // pieces are merged at the seam afterwards.
     if(t1>t2 && !curve.isClosed()) 
     {
        System.err.println("*** Error Curve2DUtil.getTrimmedCurve: t1>t2");
        return null;
     }

     boolean connect=false;
     if(t1>t2 && curve.isClosed()) connect=true;  

     int it1=(int)t1;
     int it2=(int)t2;
     double t2save=t2;
     if(connect)
     {
       // On a 4-segment closed curve with t1=3.5 and t2=0.5, the first pass trims segment 3 from
       // 0.5 to 1. The second pass trims segment 0 from 0 to 0.5.
       t2=curve.getNumOfSegments();
       it2=(int)t2;
    } 

     Vector vector=new Vector();
     Segment2D segment, trimmedSeg ;
   
     double ts, te;
     for(int i=it1; i<=it2; i++ )
     {
         ts=0.0; te=1.0;
         if(i==it1) ts=t1-i; 
         if(i==it2) te=t2-i; 
         // Pieces narrower than 1e-4 in local parameter are skipped. An integer end such as t2 =
         // numSegments gives te-ts = 0, so no segment past the last is read.
         if(Math.abs(te-ts)>eps4)
         {
            segment=curve.getSegment2D(i);
            trimmedSeg=segment.trimSegment(ts, te);
            if(trimmedSeg!=null) 
              vector.add(trimmedSeg);
          }
      }

      if(connect)
      {
       t1=0.0;
       it1=0;
       t2=t2save;
       it2=(int)t2;
       for(int i=it1; i<=it2; i++ )
        {
         ts=0.0; te=1.0;
         if(i==it1) ts=t1-i; 
         if(i==it2) te=t2-i; 
         if(Math.abs(te-ts)>eps4)
          {
            segment=curve.getSegment2D(i);
            trimmedSeg=segment.trimSegment(ts, te);
            if(trimmedSeg!=null) 
              vector.add(trimmedSeg);
          } 
         } 
      }

    int size=vector.size();
    if(size==0)
    {
      System.err.println("*** Error Curve2DUtil.getTrimmedCurve: No Segment2D");
      return null;
    }
    Segment2D[] segments=new Segment2D[size];
    for(int i=0; i<size; i++ )
      segments[i]=(Segment2D)vector.get(i);
    // The trimmed pieces are wrapped in a GeneralCurve2DE and converted to its simpler curve form.
    GeneralCurve2DE genCurve=new GeneralCurve2DE(segments);
    Curve2D newCurve=genCurve.getSimpleCurve2D();
    if(connect) newCurve=arrangeCurveSegment(newCurve);
    return newCurve;
   } 

     // convert a curve to Line2DE, Polyline2E, CubicCurve2DE
     public static int getSimpleCurve2D_debug=0;
     public static Curve2D getSimpleCurve2D(Curve2D curve)
     {
        // Flags record which segment types occur. A single line becomes a Line2DE. Several lines
        // become a Polyline2DE of clones. Cubics alone become a CubicCurve2DE when every joint is
        // tangent-continuous. Any other mix is returned as a clone of the input.
        int debug=getSimpleCurve2D_debug;
        Curve2D ucurve=curve;
        int size=ucurve.getNumOfSegments();
        boolean line=false;
        boolean arc=false;
        boolean cubic=false;
        boolean quad=false;
        int type;
        for(int i=0; i<size; i++ )
        {
          type=ucurve.getSegment2D(i).getType();
          if(type==1) line=true;
          if(type==2) arc=true;
          if(type==3) cubic=true;
          if(type==4) quad=true;
        }
        Curve2D simpleCurve=(Curve2D)ucurve.clone();
        Segment2D lineSegment;
        if(line && !arc && !cubic && !quad && size==1)
        {
           lineSegment=ucurve.getSegment2D(0);
           lineSegment.getP(0.0);
           simpleCurve=
             new Line2DE(lineSegment.getP(0.0), lineSegment.getP(1.0));  
        } 
        if(line && !arc && !cubic && !quad && size>1)
        {
           Segment2D[] newSegments=new Segment2D[size];
           for(int i=0; i<size; i++ )
             newSegments[i]=(Segment2D)ucurve.getSegment2D(i).clone(); 
           simpleCurve=
              new Polyline2DE(newSegments);
        }

      // Smoothness check necessary
      boolean smooth=true;
      if(cubic && !line && !arc && !quad)
      {
        Segment2D[] newSegments=new Segment2D[size];
        Vector2D tin,  tout;
        double sprod;
        for(int i=0; i<size; i++ )
        {
          newSegments[i]=(Segment2D)ucurve.getSegment2D(i).clone(); 
          if(i>0) // closed curve or open curve, second cases
          {
            tout=newSegments[i-1].getTangent(1.0);
            tin=newSegments[i].getTangent(0.0);
            sprod=Vector2D.sproduct(tin, tout);
            sprod/=Vector2D.length(tin)*Vector2D.length(tout);
            // |cos| of at least 1-1e-5 allows about 0.26 degrees between the tangents at a joint.
            // The absolute value also accepts a joint where the tangent reverses.
            if(smooth && Math.abs(sprod)<1.0-1.0e-5)
              smooth=false;
          }
        }
        if(smooth)
           simpleCurve=
            new CubicCurve2DE(newSegments);
      }
      if(debug>0) System.out.println
          ("Curve2DUtil.getSimpleCurve2D simpleCurve : "+simpleCurve.toString());
     return simpleCurve;
    }

     public static int arrangeCurveSegment_debug=0;
    //  Consecutive segments are checked and united.
    //  Segments number is reduced.
    public static Curve2D arrangeCurveSegment(Curve2D curve)
    {
       // Walks the segments keeping a running segment, which absorbs the next one when
       // uniteSegment2Ds succeeds and is otherwise flushed to the output. Lines A and B in one
       // direction followed by arc C give [A+B, C]. The joint between the last and first segments
       // is not tried.
       int debug=getSimpleCurve2D_debug;
       if(debug>0) System.out.println("\narrangeCurveSegment : "+curve.toString());
       int numseg=curve.getNumOfSegments();
       if(numseg==1) 
       {
         System.out.println
         ("arrangeCurveSegment : Given curve has only one segment");
         return (Curve2D)curve.clone();
       }
       Vector vector=new Vector();
       Segment2D segment1=curve.getSegment2D(0);
       segment1=(Segment2D)segment1.clone();
       Segment2D segment2, unitedSegment;
       for(int i=1; i<numseg; i++ )
       {
        segment2=(Segment2D)curve.getSegment2D(i).clone();
       // same type united segment
        unitedSegment=null;
        unitedSegment=uniteSegment2Ds(segment1, segment2);
        if(unitedSegment==null)
        {
           vector.add(segment1);
           segment1=segment2;
           // The last segment would be lost when the loop ends, so it is flushed on the final
           // pass.
           if(i==numseg-1) vector.add(segment2);
        }
        else
        {
           segment1=unitedSegment;
           if(i==numseg-1) vector.add(unitedSegment);
        }
       }
       
       Segment2D[] newSegments=null;
       int size=vector.size();
       if(size==0)
       { 
          System.err.println
            ("*** Error in Curve2DUtil.arrangeCurveSegment : No segment in vector");
          return null;
       }
       newSegments=new Segment2D[size];
       for(int i=0; i<size; i++ )
         newSegments[i]=(Segment2D)vector.get(i);
       Curve2D newCurve=(Curve2D)curve.clone();
       newCurve.setData(newSegments);
       if(debug>0) System.out.println("arrangeCurveSegment newCurve : "+newCurve.toString());
       return newCurve;
    }

    // Unite two segments with same type and with connectivity
    public static int uniteSegment2Ds_debug=0;
    /**
     * Merges two segments of the same type whose joint gap is at most 1e-3 and whose unit end
     * tangents have a vector product of at most 1e-3 (about 0.057 degrees). Lines are joined start
     * to end. Arcs with the same centre are joined by adding their extents. Types 3 and 4 are never
     * merged. Returns null otherwise.
     */
    protected static Segment2D uniteSegment2Ds(Segment2D segment1, Segment2D segment2)
    {
      int debug=uniteSegment2Ds_debug;
      if(debug>0) System.out.println("uniteSegment2Ds segment1 : "+segment1.toString());
      if(debug>0) System.out.println("uniteSegment2Ds segment2 : "+segment2.toString());
      int type=segment1.getType();
      if(type!=segment2.getType()) 
      {
        if(debug>0) System.out.println(" Curve2DUtil.uniteSegment2Ds : Not united, different types");
        return null;
     }
    Point2D p1=segment1.getP(1.0);
    Point2D p2=segment2.getP(0.0);
    if(Vector2D.dist(p1, p2)>eps3) 
    {
        if(debug>0) System.out.println(" Curve2DUtil.uniteSegment2Ds : Not united, Illeagal connection");
        return null;
    }
     
    Vector2D tvec1=segment1.getTangent(1.0);
    Vector2D tvec2=segment2.getTangent(0.0);
    double vprod=Vector2D.vproduct
          (Vector2D.unitVector(tvec1), Vector2D.unitVector(tvec2));
    if(Math.abs(vprod)>eps3) 
    {
        if(debug>0) System.out.println(" Curve2DUtil.uniteSegment2Ds : Not united, Not smooth connection vprod="+vprod);
        return null;
     }

    Segment2D unitedSegment=null;
    if(type==1)
    {
      // The merged line runs from the start of segment1 to the end of segment2, and the inner
      // joint is dropped.
      Line2D line=
        new Line2D.Double(segment1.getP(0.0), segment2.getP(1.0));
      unitedSegment=
        new Segment2D(1, line);
    }

    if(type==2)
    {
       Arc2D arc1=(Arc2D)segment1.getAwtGeom();
       Arc2D arc2=(Arc2D)segment2.getAwtGeom();
       AffineTransform affine1=segment1.getAffineTransform();
       AffineTransform affine2=segment2.getAffineTransform();
       // A null transform is treated as the identity, so the merged arc carries an explicit
       // transform.
       if(affine1==null) affine1=new Matrix2D().getAffineTransform(); 
       if(affine2==null) affine2=new Matrix2D().getAffineTransform(); 
       // Only the linear parts must match. Translations may differ, because the check below
       // compares the centres after transformation.
       if(!RotationEquals(affine1, affine2)) 
       {
        if(debug>0) System.out.println
          (" Curve2DUtil.uniteSegment2Ds : Not united, Different AffineTransform"
           +"\n  -- affine1 : "+affine1.toString()
           +"\n  -- affine2 : "+affine2.toString());
        return null;
      }
      double x1=arc1.getX();
      double y1=arc1.getY();
      double w1=arc1.getWidth();
      double h1=arc1.getHeight();
      double w2=arc2.getWidth();
      double h2=arc2.getHeight();
      double angleStart1=arc1.getAngleStart();
      double angleExtent1=arc1.getAngleExtent();
      double angleExtent2=arc2.getAngleExtent();
      // The arcs must share width and height within 1e-3 and have world centres within 1e-3 of
      // each other. Only then do they lie on one ellipse.
      if(Math.abs(w1-w2)>eps3 || Math.abs(h1-h2)>eps3 || Vector2D.dist
          (affine1.transform(new Point2D.Double(arc1.getCenterX(), arc1.getCenterY()), null),
           affine2.transform(new Point2D.Double(arc2.getCenterX(), arc2.getCenterY()), null))>eps3)
      {
       if(debug>0) System.out.println
         (" Curve2DUtil.uniteSegment2Ds : Not united, Different centers, widths or heights");
       return null;
      }
      
      double newStart=angleStart1;
      // The extents add from the first arc's start. Start 0 with extent 90, followed by 90 more,
      // gives start 0 and extent 180.
      double newExtent=angleExtent1+angleExtent2;
      double newEnd=newStart+newExtent;
      // Shifts the start by one turn when the start or end goes past ±360. Start 300 with extent
      // 120 ends at 420, so the start becomes -60.
      if(newStart<-360.0 || newEnd<-360.0)  newStart+=360.0; 
      if(newStart>360.0 || newEnd>360.0) newStart-=360.0; 
      Arc2D newArc=
         new Arc2D.Double
           (x1, y1, w1, h1, newStart, newExtent, Arc2D.OPEN);
      unitedSegment=new Segment2D(2, newArc, affine1);
      if(debug>0) System.out.println("uniteSegment2Ds : "+unitedSegment.toString());
    }

    if(type==3) unitedSegment=null;
    if(debug>0)
    {
      if(unitedSegment==null)  
       System.out.println("uniteSegment2Ds :  No united segment");
     else
      System.out.println("uniteSegment2Ds unitedSegment="+unitedSegment.toString());
    } 
    return unitedSegment;
    } // end uniteSegment2Ds method

    protected static boolean RotationEquals(AffineTransform affine1, AffineTransform affine2)
    {
      // getMatrix fills m00, m10, m01, m11, m02, m12, so the first four values are the linear part
      // and the translations are skipped.
      double[] flatmatrix1=new double[6];
      double[] flatmatrix2=new double[6];
      affine1.getMatrix(flatmatrix1);
      affine2.getMatrix(flatmatrix2);
      for(int i=0; i<4; i++ )
        if(Math.abs(flatmatrix1[i]-flatmatrix2[i])>eps12) return false;
      return true;
     }


    // --------------------------------------------------------//
    //       extend Curve2D in direction of specified position        //
    // --------------------------------------------------------//
   // start position (pos==0), or end position (otherwise)
     public static int extendCurve2D_debug=0;
    public static Curve2D extendCurve2D
         (Curve2D curve, double extension, int pos)
    {
       // Open curves only, since a closed curve returns null. pos 0 extends the start by
       // reversing, extending the last segment, and reversing back. A line or arc end segment is
       // replaced by a longer one, while a cubic end gets an extra cubic appended.
       int debug=extendCurve2D_debug;
       if(debug>0) System.out.println("extendCurve2D curve : "+curve.toString());
       if(curve.isClosed()) return null; 
       int numseg=curve.getNumOfSegments();
       Curve2D workCurve=(Curve2D)curve.clone();
       if(pos==0) workCurve=reverseCurve2D(workCurve);

       // numseg was read before reversing, and reversing keeps the segment count, so this is the
       // end to extend.
       Segment2D segment=workCurve.getSegment2D(numseg-1);
       int type=segment.getType();
       Segment2D extSegment=extendSegment2D(segment, extension);
       Segment2D[] newSegments=new Segment2D[numseg];
       if(type==3) newSegments=new Segment2D[numseg+1];
       for(int i=0; i<numseg; i++ )
         newSegments[i]=(Segment2D)workCurve.getSegment2D(i).clone();
       if(type==3) newSegments[numseg]=extSegment;
       else newSegments[numseg-1]=extSegment;

        workCurve.setData(newSegments); 
        Curve2D extCurve=workCurve;
        if(pos==0) extCurve=reverseCurve2D(workCurve);
	 if(debug>0)System.out.println("extendCurve2D  extCurve:"+extCurve.toString());
        return extCurve;  
    }

    public static int extendSegment2D_debug=0;
    protected static Segment2D extendSegment2D
      (Segment2D segment, double extension)
    {
     // A line keeps its start, and its end moves to a distance of length+extension along its
     // direction. (0,0)-(3,0) with extension 2 becomes (0,0)-(5,0), and a negative extension
     // shortens it.
     int debug=extendSegment2D_debug;

     int type=segment.getType();
     if(debug>0)System.out.println
      ("extendSegment2D extension="+Util.Num(extension)+", segment : "+segment.toString());
     Segment2D extSegment=null;
     if(type==1)
     {
       Point2D p0=segment.getP(0.0);
       Point2D p1=segment.getP(1.0);
       Vector2D vec=segment.getTangent(0.0);
       double segLen=Vector2D.dist(p0, p1);
       Vector2D unitVec=Vector2D.unitVector(vec);
       Vector2D vec0=new Vector2D(p0);
       Vector2D vec1=Vector2D.add(vec0, Vector2D.multiply(extension+segLen, unitVec));
       Line2D line=new Line2D.Double(p0.getX(), p0.getY(), vec1.getX(), vec1.getY());
       extSegment=new Segment2D(1, line);
    }

    if(type==2)
    {
      if(debug>0) System.out.println("\nsegment : "+segment.toString());
      Arc2D arc=(Arc2D)segment.getAwtGeom(); 
      AffineTransform affineTransform=segment.getAffineTransform();
      double x=arc.getX();
      double y=arc.getY();
      double w=arc.getWidth();
      double h=arc.getHeight();
      double minR=0.5*Math.min(w, h);
      double angleStart=arc.getAngleStart();
      double angleExtent=arc.getAngleExtent();

    // Extension is measured along the circular arc
     double addedExtent=(360.0/(2.0*pai))*(extension/minR);
     double newExtent=angleExtent+addedExtent;
     // Growth follows the sweep direction, so a negative extent becomes more negative. The result
     // is then held within one full turn.
     if(angleExtent<0.0) newExtent=angleExtent-addedExtent;
     if(newExtent>360.0) newExtent=360;
     if(newExtent<-360.0) newExtent=-360;

     Arc2D newArc=
         new Arc2D.Double
           (x, y, w, h, angleStart, newExtent, Arc2D.OPEN);
      extSegment=new Segment2D(2, newArc, affineTransform); 

      if(debug>0) System.out.println("ext Segment : "+extSegment.toString());
    }

    if(type==3)
    { 
      // A cubic is not changed. A new cubic of length extension is built from its end along the
      // end tangent with FergusonCurve2D, and the caller appends it.
      Point2D p0=segment.getP(1.0);
      Vector2D tVec=segment.getTangent(1.0);
      Vector2D unitVec=Vector2D.unitVector(tVec);
      Vector2D vec0=new Vector2D(p0);
      Vector2D vec1=Vector2D.add(vec0, Vector2D.multiply(extension, unitVec));
      tVec=Vector2D.multiply(extension, unitVec);
      Point2D[] P=new Point2D[2];
      Vector2D[] Tin=new Vector2D[2];
      Vector2D[] Tout=new Vector2D[2]; 
      P[0]=p0; P[1]=new Point2D.Double(vec1.getX(), vec1.getY());
      Tin[0]=new Vector2D(0., 0.); Tin[1]=(Vector2D)tVec.clone();
      Tout[0]=(Vector2D)tVec.clone(); Tout[1]=new Vector2D(0.,0.);
      FergusonCurve2D ferguson=new FergusonCurve2D(P, Tin, Tout); 
      CubicCurve2D cubic=ferguson.getCubicCurve2D(0);
     extSegment=new Segment2D(3, cubic);
    }
      if(debug>0) System.out.println(" extSegment : "+extSegment.toString());
     return extSegment;
    }

    // -------------------------------------------//
    //      extend a Curve2D with a given PT      // 
    // -------------------------------------------//
    // the end nearer to PT is extended
    public static int extendCurve2DByPT_debug=0;
    public static Curve2D extendCurve2DByPT
         (Curve2D curve, Point2D PT)
    {
       // Extends whichever end is nearer to PT, with ties going to the start. Returns null for a
       // closed curve or when the end segment cannot reach toward PT.
       int debug=extendCurve2DByPT_debug;
       if(debug>0) System.out.println("extendCurve2DByPT curve : "+curve.toString());
       if(curve.isClosed()) return null;
       int numseg=curve.getNumOfSegments();
       Point2D P0=curve.getP(0.0);
       // The curve parameter numseg is the end point of the last segment.
       Point2D P1=curve.getP(numseg);
       int pos=0; 
          if(Vector2D.dist(P0, PT)>Vector2D.dist(P1, PT)) pos=1; 
       Curve2D workCurve=(Curve2D)curve.clone();
       if(pos==0) workCurve=reverseCurve2D(workCurve);
       if(debug>0)
        System.out.println
        ("-- Before extend  workCurve="+workCurve.toString());
    
       Segment2D segment=workCurve.getSegment2D(numseg-1);
       int type=segment.getType();
       Segment2D extSegment=extendSegment2DByPT(segment, PT);
       if(extSegment==null) return null;
       Segment2D[] newSegments=new Segment2D[numseg];
       if(type==3 && extSegment!=null) newSegments=new Segment2D[numseg+1];
       for(int i=0; i<numseg; i++ )
         newSegments[i]=(Segment2D)workCurve.getSegment2D(i).clone();
       if(type==3 && extSegment!=null) newSegments[numseg]=extSegment;
       else if(type!=3)                newSegments[numseg-1]=extSegment;
       workCurve.setData(newSegments); 
       if(debug>0)
        System.out.println("-- After extend  workCurve="+workCurve.toString());

       Curve2D extCurve=workCurve;
       if(pos==0) extCurve=reverseCurve2D(workCurve);
       if(debug>0)System.out.println("extendCurve2DByPT  extCurve:"+extCurve.toString()); 
       return extCurve;  
    }

    // new segment returned, extended by reaching a given Point2D. 
    public static int extendSegment2DByPT_debug=0;
    protected static Segment2D extendSegment2DByPT
       (Segment2D segment, Point2D PT)
    {
     // Grows the segment so that it ends level with PT rather than through it. A line's new end is
     // the foot of PT on the extended line: (0,0)-(3,0) with PT (5,2) becomes (0,0)-(5,0). A PT
     // behind the end returns null.
     int debug=extendSegment2DByPT_debug;

     int type=segment.getType();
     if(debug>0)
        System.out.println
        ("extendSegment2DByPT PT="+Util.Pt(PT)+", segment : "+segment.toString());
     Segment2D extSegment=null;
     if(type==1)
     {
       Point2D p0=segment.getP(0.0);
       Point2D p1=segment.getP(1.0);
       Vector2D vec=segment.getTangent(0.0);
       double segLen=Vector2D.dist(p0, p1);
       Vector2D unitVec=Vector2D.unitVector(vec);
       Vector2D subVec=Vector2D.sub(PT, p1);
       // len is PT's distance beyond the end along the line direction. Negative means PT lies
       // behind the end.
       double len=Vector2D.sproduct(unitVec, subVec);
       if(len<0.0) 
       {
        extSegment=(Segment2D)segment.clone();
        return null;
       }
       Vector2D vec0=new Vector2D(p0);
       Vector2D vec1=Vector2D.add(vec0, Vector2D.multiply(len+segLen, unitVec));
       Line2D line=new Line2D.Double(p0.getX(), p0.getY(), vec1.getX(), vec1.getY());
       extSegment=new Segment2D(1, line);
    }

    if(type==2)
    {
      Point2D p1=segment.getP(1.0);
      Vector2D tVec1=segment.getTangent(1.0);
      // PT must lie ahead of the arc's end tangent, or no forward extension can reach it.
      double sprod=Vector2D.sproduct(tVec1, Vector2D.sub(PT, p1));
      if(sprod<0.0) 
      {
         extSegment=(Segment2D)segment.clone();
         return null;
      }

      Arc2D arc=(Arc2D)segment.getAwtGeom(); 
      AffineTransform affineTransform=segment.getAffineTransform();
      double x=arc.getX();
      double y=arc.getY();
      double w=arc.getWidth();
      double h=arc.getHeight();
      double angleStart=arc.getAngleStart();
      double angleExtent=arc.getAngleExtent();
      // The test arc covers the rest of the full turn from the current end, in the same sweep
      // direction.
      double newExtent=360.0-angleExtent;
      if(angleExtent<0.0) newExtent=-(360.0+angleExtent);
      Arc2D newArc=
         new Arc2D.Double
           (x, y, w, h, angleStart+angleExtent, newExtent, Arc2D.OPEN);
      Segment2D testSegment=
                    new Segment2D(2, newArc, affineTransform); 
      CurvePT[] pts=getNormalLinesOnSegment(PT, testSegment);
      if(pts.length==0)
      {
        extSegment=(Segment2D)segment.clone();
         return null;
      }
     double tmin=10.0;
     for(int i=0; i<pts.length; i++ )
        {
           double t=pts[i].getParameter();
           // The smallest foot parameter is the first point along the sweep where PT's normal
           // meets the remaining arc.
           if(t<tmin)  tmin=t;
        }

      // the arc is extended up to the nearest foot of normal from PT
      newArc=
         new Arc2D.Double
           (x, y, w, h, angleStart, angleExtent+newExtent*tmin, Arc2D.OPEN);
      extSegment=new Segment2D(2, newArc, affineTransform); 
    }

    if(type==3) 
    { 
      Point2D p0=segment.getP(1.0);
      Vector2D tVec=segment.getTangent(1.0);
      Vector2D unitVec=Vector2D.unitVector(tVec);
      Vector2D subVec=Vector2D.sub(PT, p0);
      // As for a line, the new cubic piece runs from the end along the end tangent by PT's
      // projected distance, and a PT behind the end fails.
      double len=Vector2D.sproduct(unitVec, subVec);
      if(len<0.0) 
      {
         System.err.println("extendSegment2DByPT CUBIC error");
        return null;
      }
      Vector2D vec0=new Vector2D(p0);
      Vector2D vec1=Vector2D.add(vec0, Vector2D.multiply(len, unitVec));
      tVec=Vector2D.multiply(len, unitVec);
      Point2D[] P=new Point2D[2];
      Vector2D[] Tin=new Vector2D[2];
      Vector2D[] Tout=new Vector2D[2]; 
      P[0]=p0; P[1]=new Point2D.Double(vec1.getX(), vec1.getY());
      Tin[0]=new Vector2D(0., 0.); Tin[1]=(Vector2D)tVec.clone();
      Tout[0]=(Vector2D)tVec.clone(); Tout[1]=new Vector2D(0.,0.);
      FergusonCurve2D ferguson=new FergusonCurve2D(P, Tin, Tout); 
      CubicCurve2D cubic=ferguson.getCubicCurve2D(0);
      extSegment=new Segment2D(3, cubic); 
    }

      if(debug>0) System.out.println(" extSegment : "+extSegment.toString());
     return extSegment;
    }

    // -------------------------------------------------//
    //   circular arcs through three given points        //
    // -------------------------------------------------//
    // returns two arcs: p1 -> p2 and p2 -> p3
    public static Arc2D[] createCircularArcs(Point2D p1, Point2D p2, Point2D p3)
    {
      // The centre is where the perpendicular bisectors of p1p2 and p2p3 meet, and collinear
      // points return an empty array. The radius averages the three centre distances. Angles use
      // negated y, as Arc2D does. Turns are added to the second and third angles so the three run
      // in one direction and sweep less than a full turn.
      Arc2D[] arcs=new Arc2D[0];
      Vector2D P1=new Vector2D(p1);
      Vector2D P2=new Vector2D(p2);
      Vector2D P3=new Vector2D(p3);
      Vector2D P12=Vector2D.multiply(0.5, Vector2D.add(P1, P2));
      Vector2D P23=Vector2D.multiply(0.5, Vector2D.add(P2, P3));
      Vector2D v12=Vector2D.sub(P2, P1);
      Vector2D v23=Vector2D.sub(P3, P2);
      Vector2D n1=Vector2D.unitNormalVector(v12);
      Vector2D n2=Vector2D.unitNormalVector(v23);
      // center is the cross point of the two perpendicular bisectors
      Point2D centerP=getCrossPoint(P12, n1, P23, n2);
      if(centerP==null) return arcs;

      Vector2D centerVec=new Vector2D(centerP);
      P1=Vector2D.sub(P1, centerVec);
      P2=Vector2D.sub(P2, centerVec);
      P3=Vector2D.sub(P3, centerVec);
      double r=(Vector2D.length(P1)+Vector2D.length(P2)+Vector2D.length(P3))/3.0;
      double teta1=Math.atan2(-P1.getY(), P1.getX());
      double teta2=Math.atan2(-P2.getY(), P2.getX());
      double teta3=Math.atan2(-P3.getY(), P3.getX());
      boolean normalOrder=false;
      for(int i=-1; i<2; i++ )
      {
        double teta2Mod=teta2+i*2.0*pai;
        for(int j=-1; j<2; j++ )
        {
          double teta3Mod=teta3+j*2.0*pai;
          // The first rejection removes orders where the second angle does not lie between the
          // other two. For (1,0), (0,-1), (-1,0) about the origin, the angles 0, 90 and 180
          // degrees pass with no shift and give arcs of start 0, extent 90 and start 90, extent
          // 90.
          if((teta3Mod-teta2Mod)*(teta2Mod-teta1)<0.0) continue;
          // The second rejection removes sweeps of a full turn or more.
          if(Math.abs(teta3Mod-teta1)>=2.0*pai) continue;
          teta2=teta2Mod;
          teta3=teta3Mod;
          normalOrder=true;
          break;
        }
      }
      if(!normalOrder)
      {
        System.err.println
         ("*** Error in FergusonCurve.createCircularArcs: Abnormal order of three points");
        return arcs;
      }
      double x=centerVec.getX()-r;
      double y=centerVec.getY()-r;
      arcs=new Arc2D[2];
      // Extents are signed, so the arcs follow the p1-to-p3 order whichever way round the circle
      // it runs.
      arcs[0]=new Arc2D.Double
        (x, y, 2.0*r, 2.0*r, teta1*180.0/pai, (teta2-teta1)*180.0/pai, Arc2D.OPEN);
      arcs[1]=new Arc2D.Double
        (x, y, 2.0*r, 2.0*r, teta2*180.0/pai, (teta3-teta2)*180.0/pai, Arc2D.OPEN);
      return arcs;
    }

    // cross point of two lines p1+t1*n1 and p2+t2*n2
    protected static Point2D getCrossPoint
      (Vector2D p1, Vector2D n1, Vector2D p2, Vector2D n2)
    {
      // Cramer's rule for p1 + t1*n1 = p2 + t2*n2. The result is the midpoint of both evaluated
      // points, which agree up to rounding. Only an exactly zero determinant returns null.
      Point2D centerP=null;
      double det=-n1.getX()*n2.getY()+n1.getY()*n2.getX();
      Vector2D Q=Vector2D.sub(p2, p1);
      if(Math.abs(det)==0.0) return centerP;
      double t1=(-Q.getX()*n2.getY()+Q.getY()*n2.getX())/det;
      double t2=(n1.getX()*Q.getY()-n1.getY()*Q.getX())/det;
      Vector2D centerP1=Vector2D.add(p1, Vector2D.multiply(t1, n1));
      Vector2D centerP2=Vector2D.add(p2, Vector2D.multiply(t2, n2));
      Vector2D centerVec=Vector2D.multiply(0.5, Vector2D.add(centerP1, centerP2));
      centerP=new Point2D.Double(centerVec.getX(), centerVec.getY());
      return centerP;
    }

    // -------------------------------------------------//
    //             Bounding box utilities               //
    // -------------------------------------------------//

    public static int distanceBetweenBoxes_debug=0;
    public static double distanceBetweenBoxes(Rectangle2D box1, Rectangle2D box2)
    {
      // The smallest of the 16 corner-to-corner distances and, when the boxes are apart on one
      // axis only, the gap on that axis. Overlapping boxes give 0. Boxes at 0..2 by 0..2 and 5..6
      // by 1..3 are apart in x only, and the gap 3 beats the corner distance sqrt(10).
      int debug=distanceBetweenBoxes_debug;
      double distMin=largeNumber;
      double dist=0.0;
      double x1=box1.getX();
      double y1=box1.getY();
      double w1=box1.getWidth();
      double h1=box1.getHeight();
      double x2=box2.getX();
      double y2=box2.getY();
      double w2=box2.getWidth();
      double h2=box2.getHeight();
      Vector2D[] p1=new Vector2D[4];
      Vector2D[] p2=new Vector2D[4];
      p1[0]=new Vector2D(x1, y1);
      p1[1]=new Vector2D(x1+w1, y1);
      p1[2]=new Vector2D(x1, y1+h1);
      p1[3]=new Vector2D(x1+w1, y1+h1);
      p2[0]=new Vector2D(x2, y2);
      p2[1]=new Vector2D(x2+w2, y2);
      p2[2]=new Vector2D(x2, y2+h2);
      p2[3]=new Vector2D(x2+w2, y2+h2);

      // corner to corner distance
      for(int i=0; i<4; i++ )
      {
        for(int j=0; j<4; j++ )
        {
          dist=Vector2D.dist(p1[i], p2[j]);
          if(dist<distMin) distMin=dist;
        }
      }
      if(debug==2) System.out.println("step1 distMin="+Util.Num(distMin));

      boolean separateX=x2+w2<x1 || x2>x1+w1;
      boolean separateY=y2+h2<y1 || y2>y1+h1;
      if(debug==2)
        System.out.println("step2 separateX="+separateX+", separateY="+separateY);
      // When the boxes are apart on both axes, dist keeps the last corner distance, so the corner
      // minimum decides.
      if(!separateX && !separateY) dist=0.0;
      if(!separateX && separateY)
      {
        if(y2+h2<y1) dist=y1-(y2+h2);
        if(y2>y1+h1) dist=y2-(y1+h1);
        if(debug==2) System.out.println("step3 distMin="+Util.Num(dist));
      }
      if(separateX && !separateY)
      {
        if(x2+w2<x1) dist=x1-(x2+w2);
        if(x2>x1+w1) dist=x2-(x1+w1);
        if(debug==2) System.out.println("step4 distMin="+Util.Num(dist));
      }
      if(dist<distMin) distMin=dist;
      if(debug==2) System.out.println("result distMin="+Util.Num(dist));
      return distMin;
    }

    public static Rectangle2D getMaxBox(Rectangle2D[] boxes)
    {
      // The smallest box holding every input box, built from the minimum corners and maximum far
      // edges.
      double xmin=largeNumber;
      double ymin=xmin;
      double xmax=-xmin;
      double ymax=-xmin;
      for(int i=0; i<boxes.length; i++ )
      {
        double x=boxes[i].getX();
        double y=boxes[i].getY();
        double w=boxes[i].getWidth();
        double h=boxes[i].getHeight();
        if(x<xmin) xmin=x;
        if(y<ymin) ymin=y;
        if(x+w>xmax) xmax=x+w;
        if(y+h>ymax) ymax=y+h;
      }
      Rectangle2D maxBoundingBox=
        new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);
      return maxBoundingBox;
    }

    public static Rectangle2D getMaxBox(Rectangle2D box1, Rectangle2D box2)
    {
      Rectangle2D[] boxes=new Rectangle2D[2];
      boxes[0]=box1;
      boxes[1]=box2;
      return getMaxBox(boxes);
    }

    // -------------------------------------------------//
    //   Normal line information between two shapes     //
    // -------------------------------------------------//

    public static int NormalsInfo_debug=0;

    public static class NormalsInfo
    {
      /**
       * Holds one normal-line result or candidate, and type decides which fields are meaningful.
       * Solution and SegmentPtSolution use shapeIds, curves and t. IntervalSolution uses curves
       * and interval. SegmentSolution uses segments and t. SegmentIntervalSolution uses segments
       * and interval. SegmentHitInterval also uses depth, numDiv, divId and boxSize. interval is
       * ordered as start and end on the first item, then start and end on the second.
       */
      public int type=0;
      public static final int Solution=0;
      public static final int IntervalSolution=1;
      public static final int SegmentPtSolution=2;
      public static final int SegmentSolution=3;
      public static final int SegmentIntervalSolution=4;
      public static final int SegmentHitInterval=5;
      /**
       * Indexed by the type constants above, for readable traces.
       */
      public final String[] TypeString=
        {"Solution", "IntervalSolution", "SegmentPtSolution", "SegmentSolution",
         "SegmentIntervalSolution ", "SegmentHitInterval"};
      public String callFrom="";
      public String[] shapeIds=new String[2];
      public Curve2D[] curves=new Curve2D[2];
      public double[] t=new double[2];
      public Segment2D[] segments=new Segment2D[2];
      public int depth;
      public int[] numDiv=new int[2];
      public int[] divId=new int[2];
      public double[] interval=new double[4];
      public double[] boxSize=new double[2];

      // Solution or SegmentPtSolution
      public NormalsInfo
        (int type, String shapeId1, String shapeId2,
         Curve2D curve1, Curve2D curve2, double t1, double t2)
      {
        // A mismatched type is reported but kept as given. Every later constructor instead forces
        // its own type after the message.
        if(type!=Solution && type!=SegmentPtSolution)
          System.out.println
           ("*** Error NormalsInfo Constructor Illeagal type, type="+getTypeString());
        this.type=type;
        shapeIds[0]=shapeId1;
        shapeIds[1]=shapeId2;
        curves[0]=curve1;
        curves[1]=curve2;
        t[0]=t1;
        t[1]=t2;
        boxSize=getBoxSize();
        boxSize=getBoxSize();
      }

      // IntervalSolution
      public NormalsInfo
        (int type, String shapeId1, String shapeId2,
         Curve2D curve1, Curve2D curve2, double[] interval)
      {
        if(type!=IntervalSolution)
          System.out.println
           ("*** Error NormalsInfo Constructor Illeagal type, type="+TypeString[this.type]);
        this.type=IntervalSolution;
        shapeIds[0]=shapeId1;
        shapeIds[1]=shapeId2;
        curves[0]=curve1;
        curves[1]=curve2;
        // The interval array is stored by reference, so later changes by the caller show through.
        this.interval=interval;
        boxSize=getBoxSize();
      }

      // SegmentSolution
      public NormalsInfo
        (int type, Segment2D segment1, Segment2D segment2, double t1, double t2)
      {
        if(type!=SegmentSolution)
          System.out.println
           ("*** Error NormalsInfo Constructor Illeagal type, type="+TypeString[this.type]);
        this.type=SegmentSolution;
        segments[0]=segment1;
        segments[1]=segment2;
        t[0]=t1;
        t[1]=t2;
        boxSize=getBoxSize();
      }

      // SegmentIntervalSolution
      public NormalsInfo(int type, Segment2D[] segments, double[] interval)
      {
        if(type!=SegmentIntervalSolution)
          System.out.println
           ("*** Error NormalsInfo Constructor Illeagal type, type="+TypeString[this.type]);
        this.type=SegmentIntervalSolution;
        this.segments=segments;
        this.interval=interval;
      }

      // SegmentHitInterval
      public NormalsInfo
        (int type, Segment2D[] segments, int depth, int[] numDiv,
         int[] divId, double[] interval, double[] boxSize)
      {
        if(type!=SegmentHitInterval)
          System.out.println
           ("*** Error NormalsInfo Constructor Illeagal type, type="+TypeString[this.type]);
        this.type=SegmentHitInterval;
        this.segments=segments;
        this.depth=depth;
        this.numDiv=numDiv;
        this.divId=divId;
        this.interval=interval;
        this.boxSize=boxSize;
      }

      public String getTypeString()
      {
        return TypeString[type];
      }

      public double[] getBoxSize()
      {
        // Solution-type records have zero size. A hit interval reports the larger side of each
        // piece's box. Other types fall through to the default zeros.
        double[] boxSize=new double[2];
        Rectangle2D box1=null;
        Rectangle2D box2=null;
        if(type==Solution || type==SegmentSolution || type==SegmentIntervalSolution)
        {
          boxSize[0]=0.0;
          boxSize[1]=0.0;
        }
        if(type==SegmentHitInterval)
        {
          box1=segments[0].getBoundingBox(interval[0], interval[1]);
          box2=segments[1].getBoundingBox(interval[2], interval[3]);
          boxSize[0]=Math.max(box1.getWidth(), box1.getHeight());
          boxSize[1]=Math.max(box2.getWidth(), box2.getHeight());
        }
        return boxSize;
      }

      // angles in degrees between each tangent and the connecting line
      public double[] getAngle()
      {
        int debug=Curve2DUtil.NormalsInfo_debug;
        Point2D p1=null;
        Point2D p2=null;
        Vector2D tan1=null;
        Vector2D tan2=null;
        double t1=this.t[0];
        double t2=this.t[1];
        // Point records use the stored parameters, and interval records use the midpoints of their
        // ranges.
        if(type==Solution || type==SegmentPtSolution)
        {
          p1=curves[0].getP(t1);
          p2=curves[1].getP(t2);
          tan1=curves[0].getTangent(t1);
          tan2=curves[1].getTangent(t2);
        }
        if(type==IntervalSolution)
        {
          t1=0.5*(interval[0]+interval[1]);
          t2=0.5*(interval[2]+interval[3]);
          p1=curves[0].getP(t1);
          p2=curves[1].getP(t2);
          tan1=curves[0].getTangent(t1);
          tan2=curves[1].getTangent(t2);
        }
        if(type==SegmentSolution)
        {
          p1=segments[0].getP(t1);
          p2=segments[1].getP(t2);
          tan1=segments[0].getTangent(t1);
          tan2=segments[1].getTangent(t2);
        }
        if(type==SegmentHitInterval || type==SegmentIntervalSolution)
        {
          t1=0.5*(interval[0]+interval[1]);
          t2=0.5*(interval[2]+interval[3]);
          p1=segments[0].getP(t1);
          p2=segments[1].getP(t2);
          tan1=segments[0].getTangent(t1);
          tan2=segments[1].getTangent(t2);
        }
        Vector2D n=Vector2D.unitVector(Vector2D.sub(p2, p1));
        Vector2D e1=Vector2D.unitVector(tan1);
        Vector2D e2=Vector2D.unitVector(tan2);
        double sprod1=Vector2D.sproduct(e1, n);
        double sprod2=Vector2D.sproduct(e2, n);
        double[] angles=new double[2];
        // Absolute cosines put the angles in 0..90. A true common normal is 90 on both sides:
        // tangent (1,0) against the connection (0,1) gives 90.
        angles[0]=Math.acos(Math.abs(sprod1))*180.0/pai;
        angles[1]=Math.acos(Math.abs(sprod2))*180.0/pai;
        return angles;
      }

      public double getDistance()
      {
        // Distance between the two stored ends. IntervalSolution is measured at the midpoints of
        // its ranges, and the other types at the stored t values.
        Point2D p1=null;
        Point2D p2=null;
        if(type==Solution || type==SegmentPtSolution)
        {
          p1=curves[0].getP(t[0]);
          p2=curves[1].getP(t[1]);
        }
        else if(type==IntervalSolution)
        {
          double t1=0.5*(interval[0]+interval[1]);
          double t2=0.5*(interval[2]+interval[3]);
          p1=curves[0].getP(t1);
          p2=curves[1].getP(t2);
        }
        else if(type==SegmentSolution)
        {
          p1=segments[0].getP(t[0]);
          p2=segments[1].getP(t[1]);
        }
        else if(type==SegmentIntervalSolution)
        {
          p1=segments[0].getP(t[0]);
          p2=segments[1].getP(t[1]);
        }
        else if(type==SegmentHitInterval)
        {
          p1=segments[0].getP(t[0]);
          p2=segments[1].getP(t[1]);
        }
        double dist=Vector2D.dist(p1, p2);
        return dist;
      }

      @Override
      public String toString()
      {
        String str="";
        // The angles are computed for every type before formatting, so toString evaluates the
        // curve or segment geometry.
        double[] angles=getAngle();
        if(type==Solution || type==SegmentPtSolution)
        {
          Point2D p1=curves[0].getP(t[0]);
          Point2D p2=curves[1].getP(t[1]);
          str=str+" type="+getTypeString()
            +", (t1, t2)=("+Util.Num3(t[0])+", "+Util.Num3(t[1])+")"
            +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
            +", p1-p2 dist="+Util.Num2(Vector2D.dist(p1, p2))
            +", angles=("+Util.Num(angles[0])+", "+Util.Num(angles[1])+")"
            +", shape1="+shapeIds[0]+", shape2="+shapeIds[1];
        }
        else if(type==IntervalSolution)
        {
          double t1=0.5*(interval[0]+interval[1]);
          double t2=0.5*(interval[2]+interval[3]);
          Point2D p1=curves[0].getP(t1);
          Point2D p2=curves[1].getP(t2);
          str=str+" type="+TypeString[type]
            +", interval=("+Util.Num3(interval[0])+", "+Util.Num3(interval[1])
            +", "+Util.Num3(interval[2])+", "+Util.Num3(interval[3])+")"
            +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
            +", p1-p2 dist="+Util.Num2(Vector2D.dist(p1, p2))
            +", angles=("+Util.Num(angles[0])+", "+Util.Num(angles[1])+")"
            +", shape1="+shapeIds[0]+", shape2="+shapeIds[1];
        }
        else if(type==SegmentSolution)
        {
          Point2D p1=segments[0].getP(t[0]);
          Point2D p2=segments[1].getP(t[1]);
          str=str+" type="+TypeString[type]
            +", (t1, t2)=("+Util.Num3(t[0])+", "+Util.Num3(t[1])+")"
            +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
            +", p1-p2 dist="+Util.Num2(Vector2D.dist(p1, p2))
            +", angles=("+Util.Num(angles[0])+", "+Util.Num(angles[1])+")";
        }
        else if(type==SegmentIntervalSolution)
        {
          double t1=0.5*(interval[0]+interval[1]);
          double t2=0.5*(interval[2]+interval[3]);
          Point2D p1=segments[0].getP(t1);
          Point2D p2=segments[1].getP(t2);
          str=str+" type="+TypeString[type]
            +", interval=("+Util.Num3(interval[0])+", "+Util.Num3(interval[1])
            +", "+Util.Num3(interval[2])+", "+Util.Num3(interval[3])+")"
            +", p1="+Util.Pt(p1)+", p2="+Util.Pt(p2)
            +", p1-p2 dist="+Util.Num2(Vector2D.dist(p1, p2))
            +", angles=("+Util.Num(angles[0])+", "+Util.Num(angles[1])+")";
        }
        else if(type==SegmentHitInterval)
        {
          // Hit intervals add their subdivision depth, piece counts, piece indices and box sizes
          // for tracing the refinement.
          str=str+" type="+TypeString[type]+", depth="+depth
            +", numDiv=("+numDiv[0]+", "+numDiv[1]+")"
            +", divId=("+divId[0]+", "+divId[1]+")"
            +", interval=("+Util.Num3(interval[0])+", "+Util.Num3(interval[1])
            +", "+Util.Num3(interval[2])+", "+Util.Num3(interval[3])+")"
            +", boxSize=("+Util.Num1(boxSize[0])+", "+Util.Num1(boxSize[1])+")"
            +", angles=("+Util.Num(angles[0])+", "+Util.Num(angles[1])+")";
        }
        return str;
      }
    }
}
