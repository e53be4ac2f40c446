/*
 * Represents a planar piecewise cubic Hermite curve as node points P, each with an incoming
 * tangent Tin and an outgoing tangent Tout. Segment i runs from P[i] with Tout[i] to P[i+1] with
 * Tin[i+1] over the parameter interval [i, i+1]. getP(double) and getTangent evaluate it with
 * Hermite basis functions, while getCubicCurve2D, getCtrlPoints and getCubicCurve2DE convert
 * segments to Bezier form by stepping a third of each tangent. createNaturalSpline solves a linear
 * system for tangent directions and then sizes each tangent with getOptimizedTangents; the editing
 * methods re-run that sizing on the segments they touch. When the first and last nodes lie within
 * 3.0 units the curve is closed, and the last node duplicates the first.
 */
package daltaRa;

import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import util.Util;

//--------------------------
public class FergusonCurve2D 
//--------------------------
{
	/**
	 * Node points; segment count is P.length-1, so at least two nodes are needed for any segment
	 * access.
	 */
	Point2D[] P = null;
	/**
	 * Tangent arriving at each node; Tin[0] is unused by segment evaluation on an open curve.
	 */
	Vector2D[] Tin = null;
	/**
	 * Tangent leaving each node; Tout[P.length-1] is unused by segment evaluation on an open
	 * curve.
	 */
	Vector2D[] Tout = null;
	
	/**
	 * Set only by the constructor's endpoint-distance test; the editing methods never recompute
	 * it.
	 */
	boolean closed = false;

	static double pai = 3.1415926535897932384626433;
	static double eps = 1.0E-12;

	/**
	 * Selectors for moveTangent's inout argument; any value other than TIN goes through setTout
	 * first.
	 */
	public static final int TIN = 0;
	public static final int TOUT = 1;

	NumberFormat nf = NumberFormat.getNumberInstance();

	static int debug = 0;

//	-----------------------------------------
  public FergusonCurve2D ()                          
//	-----------------------------------------
  {
   ;
  }

//	-----------------------------------------------------------------------
	public FergusonCurve2D (Point2D[] P, Vector2D[] Tin, Vector2D[] Tout)
//	-----------------------------------------------------------------------
	{
		// On invalid input the fields stay null, so getNumOfSegments reports 0.
		if (P == null || Tin == null || Tout == null ||
	     	P.length != Tin.length || P.length != Tout.length) 
		{
			System.err.println ("*** Error in FergusonCurve2D.Constructor");
			return;
		}
		closed = false;                                // Check if curve is closed.
		// Example: ends at (0,0) and (2,2) give a distance of about 2.83, which is below 3.0, so
		// the curve counts as closed.
		double dist = Vector2D.dist(new Vector2D(P[0]), 
		                             new Vector2D(P[P.length-1]));
		if (dist < 3.0) 
		{
			closed = true;
			// Snapping the last node onto the first makes the seam exact, so both end segments
			// meet at one point.
			P[P.length-1] = (Point2D)P[0].clone();
		}

		// The caller's arrays become the curve's storage; the loop below then replaces their
		// elements with clones.
		this.P = P;
		this.Tin = Tin;
		this.Tout = Tout;

		for (int i = 0; i < P.length; i++)
		{
			this.P[i] = (Point2D)P[i].clone();
			this.Tin[i] = (Vector2D)Tin[i].clone();
			this.Tout[i] = (Vector2D)Tout[i].clone();
		}
	}

//  -----------------------------
	public boolean isClosed ()
//  -----------------------------
	{
		return closed;
	}

// ------------------------------
	public int getNumOfSegments ()
// ------------------------------
	{
		// A two-node curve has one segment; a constructor that rejected its input leaves P null
		// and yields 0.
		if (P != null) return(P.length-1);
		else return(0);
	}

// ---------------------------------------
	public CubicCurve2DE getCubicCurve2DE ()
//	---------------------------------------
	{
		// One Segment2D of degree 3 per Hermite segment, built from the Bezier form returned by
		// getCubicCurve2D.
		Segment2D[] segments = new Segment2D[P.length-1];
		for (int i = 0; i < P.length-1; i++)
		{
			CubicCurve2D cubicSegment = getCubicCurve2D(i);
			segments[i] = new Segment2D (3, cubicSegment);
		}
		CubicCurve2DE newCurve = new CubicCurve2DE (segments);
		// The closed flag is copied so the Bezier curve keeps the seam information.
		newCurve.closed = this.closed;
		return(newCurve);
	}

// ----------------------------------------------
	public CubicCurve2D getCubicCurve2D (int index)
// ----------------------------------------------
	{
		// Valid indexes are 0 to P.length-2; the upper bound is exclusive because segment index+1
		// must exist.
		if (index < 0 || index >= P.length-1)
		{
			System.err.println ("*** Error FergusonCurve2D.getBezierSegment; "+
			                     "index out og range; index="+ index);
			return(null);
		}
		Point2D[] Q = new Point2D[4];
		Q[0] = getP(index);				
		Q[3] = getP(index+1);			
		Vector2D Tout = getTout(index);		
		Vector2D Tin = getTin(index+1);
		// Hermite to Bezier: the first inner control point is P0 + Tout/3, so P0=(0,0) with
		// Tout=(3,0) gives (1,0).
		Q[1] = new Point2D.Double(
			Q[0].getX()+Tout.getX()/3.0, Q[0].getY()+Tout.getY()/3.0);
		// The second inner control point is P1 - Tin/3, because Tin points along the direction of
		// travel into P1.
		Q[2] = new Point2D.Double(
			Q[3].getX()-Tin.getX()/3.0, Q[3].getY()-Tin.getY()/3.0);
		CubicCurve2D segment = 
			new CubicCurve2D.Double(
		    Q[0].getX(), Q[0].getY(), Q[1].getX(), Q[1].getY(), 
		    Q[2].getX(), Q[2].getY(), Q[3].getX(), Q[3].getY());
		return(segment);
	}
// ---------------------------
	public Point2D[] getCtrlPoints()
// ---------------------------
	{
		int PLen = P.length;
		int TinLen = Tin.length;
		int ToutLen = Tout.length;

		if (PLen != TinLen || PLen != ToutLen) 
		{
			System.err.println ("*** Error FergusonCurve2D.getCtrlPoints");
			return(null);
		}
		// Adjacent segments share their end point, so n nodes need 3(n-1)+1 points; three nodes
		// give 7.
		Point2D[] Q = new Point2D[3*(PLen-1)+1];
		Point2D[] Q0 = new Point2D[4];
		for (int i = 0; i <= PLen-2; i++)
		{
			Q0[0] = (Point2D)P[i].clone();		
			Q0[3] = (Point2D)P[i+1].clone();
			Vector2D T0out = (Vector2D)Tout[i].clone();		
			Vector2D T0in = (Vector2D)Tin[i+1].clone();
			Q0[1] = new Point2D.Double(
				Q0[0].getX()+T0out.getX()/3.0, Q0[0].getY()+T0out.getY()/3.0);
			Q0[2] = new Point2D.Double(
				Q0[3].getX()-T0in.getX()/3.0, Q0[3].getY()-T0in.getY()/3.0);
			// Only the first segment writes its start point; later starts were already stored as
			// the previous segment's Q0[3].
			if (i == 0) Q[3*i] = Q0[0];
			Q[3*i+1] = Q0[1];	
			Q[3*i+2] = Q0[2];
			Q[3*i+3] = Q0[3];
		}
		return(Q);
	}

// ---------------------------------
 	public Point2D getP(int index)
//	---------------------------------
	{
   	// Unlike getCubicCurve2D, the last node index P.length-1 is accepted here.
   	if (index < 0 || index > P.length-1)
		{
	  		System.err.println ("*** Error FergusonCurve2D.getP; "+
                               "index out of range; index="+index);
	  		return(null);
		}
    
    return(P[index]);
  }

// -----------------------------------------------------
 	public void setP(Point2D P, int index)
//	-----------------------------------------------------
	{
   	if (index < 0 || index > this.P.length-1)
		{
	  		System.err.println ("*** Error FergusonCurve2D.setP; "+
	         "index out of range; index="+index);
	  		return;
		}
    // The point object is stored as given, not cloned, so later changes to it move the node.
    this.P[index] = P;
    if (closed)
    {
    	// On a closed curve the same object is stored at both ends, so the seam stays joined.
    	if (index == 0) this.P[this.P.length-1] = P;
    	if (index == this.P.length-1) this.P[0] = P;
    }
  }

// ---------------------------------
	public Vector2D getTin(int index)
//	---------------------------------
	{
		if (index < 0 || index > P.length-1)
		{
			System.err.println ("*** Error FergusonCurve2D.getTin "+
	                       	"; index out of range; index="+index);
			return(null);
		}
		return(Tin[index]);
	}

//	--------------------------------------
	public void setTin(Vector2D Tin, int index)
//	--------------------------------------
	{
		if (index < 0 || index > P.length-1)
		{
			System.err.println ("*** Error FergusonCurve2D.setTin; "+
	         						"index out of range; index="+index);
			return;
		}
		this.Tin[index] = Tin;
    // On a closed curve, setting Tin of node 0 also writes the same vector to Tout of the last
    // node.
    if (closed && index == 0)
    {
    	this.Tout[this.P.length-1] = Tin;
    }
	}

// ---------------------------------
	public Vector2D getTout(int index)
// ---------------------------------
	{
		if (index < 0 || index > P.length-1)
		{
			System.err.println ("*** Error FergusonCurve2D.getTout;"+
	                       " index out of range; index="+index);
			return(null);
		}
		return(Tout[index]);
	}

// -----------------------------------------------------
	public void setTout(Vector2D Tout, int index)
// -----------------------------------------------------
	{
		if (index < 0 || index > P.length-1)
		{
			System.err.println ("*** Error FergusonCurve2D.setTout; "+
	         						"index out of range; index="+index);
			return;
		}
		this.Tout[index] = Tout;
    // On a closed curve, setting Tout of the last node also writes the same vector to Tin of node
    // 0.
    if (closed && index == P.length-1)
    {
    	this.Tin[0] = Tout;
    }
	}

// -------------------------------
	public Point2D getP(double t)
// -------------------------------
	{
		// The integer part of t selects the segment and the fraction is the local parameter.
		int it = (int)t;
		if (it < 0) it = 0;
		// Clamping lets t equal the final value P.length-1 evaluate as local 1.0 on the last
		// segment; a t beyond the ends extrapolates the end segment with a local value outside 0
		// to 1.
		if (it >= P.length-1) it = P.length-2;
		
		double t0 = t-it;
		// Hermite basis: f0+f1 is always 1, and g0 and g1 vanish at both ends; t=1.25 gives
		// t0=0.25, f0=0.84375 and f1=0.15625.
		double f0 = (1.0-t0)*(1.0-t0)*(1.0+2.0*t0);
		double f1 = (3.0-2.0*t0)*t0*t0; 
		double g0 = (1.0-t0)*(1.0-t0)*t0;
		// g1 is subtracted below because the Hermite end-tangent weight is t0^3-t0^2, the negative
		// of g1.
		double g1 = (1.0-t0)*t0*t0;

		double x = f0*P[it].getX()+f1*P[it+1].getX()+
							 g0*Tout[it].getX()-g1*Tin[it+1].getX();
		
		double y = f0*P[it].getY()+f1*P[it+1].getY()+
							 g0*Tout[it].getY()-g1*Tin[it+1].getY();
		
		return(new Point2D.Double(x,y));
	}

// -------------------------------
	public Vector2D getTangent(double t)
// -------------------------------
	{
		int it = (int)t;
		if (it < 0) it = 0;
		if (it >= P.length-1) it = P.length-2;
		
		double t0 = t-it;
		double df0 = -6.0*(1.0-t0)*t0;
		double df1 =  6.0*(1.0-t0)*t0; 
		// Derivatives of the basis above; at t0=0 only dg0=1 is nonzero, so the result is
		// Tout[it], and at t0=1 only dg1=-1 is, giving Tin[it+1].
		double dg0 =  (1.0-t0)*(1.0-3.0*t0);
		double dg1 =  (2.0-3.0*t0)*t0;

		double Tx = df0*P[it].getX()+df1*P[it+1].getX()+
							  dg0*Tout[it].getX()-dg1*Tin[it+1].getX();
		
		double Ty = df0*P[it].getY()+df1*P[it+1].getY()+
							  dg0*Tout[it].getY()-dg1*Tin[it+1].getY();
		
		return(new Vector2D(Tx,Ty));
	}

// --------------------------------------------------------
	public void movePoint(int index, Point2D newPoint)
// --------------------------------------------------------
	{
		// On a closed curve, moving node 0 or node nseg moves both ends.
		setP(newPoint, index);
		int nseg = getNumOfSegments();
		if (isClosed() && (index == 0 || index == nseg)) 
		{
			setP(newPoint, 0);
			setP(newPoint, nseg);
		}
		int[] its = new int[2];       // Start indexes of segments whose tangents are modified.
		int[] ite = new int[2];       // End indexes of segments whose tangents are modified.

	 	its[0] = -1;
   	ite[0] = index;
   	its[1] = index;
   	ite[1] = -1;

		// Segment (index-1, index) exists only if the node is not the first; segment (index,
		// index+1) exists only if it is not the last.
		if (index >= 1)	its[0] = index-1;
		if (index <= nseg-1) ite[1] = index+1;
		// At the seam of a closed curve, the two affected segments are the last one and the first
		// one.
		if (isClosed() && (index == 0 || index == nseg))
		{
        its[0] = nseg-1;
        ite[0] = nseg;
        its[1] = 0;
        ite[1] = 1;
		}

		// Each affected segment keeps its tangent directions but gets new lengths fitted to its
		// new chord.
		for (int i = 0; i < 2; i++)
		{
			if (its[i] >= 0 && ite[i] >= 0)
			{
    		Vector2D[] newTangents = getOptimizedTangents(getP(its[i]), getP(ite[i]),
	                                    getTout(its[i]), getTin(ite[i]));
    		setTout(newTangents[0], its[i]);
    		setTin(newTangents[1], ite[i]);
			}
		}
	}

// ------------------------------------------------------------------------
	public void moveTangent(int index, int inout, Vector2D newTangent)
// ------------------------------------------------------------------------
	{
		if (inout == TIN) setTin(newTangent, index);
		else setTout(newTangent, index);
		int nseg = getNumOfSegments();
		// A tangent at the seam of a closed curve is written to both end nodes.
		if (isClosed() && (index == 0 || index == nseg)) 
		{
			if (inout == TIN) 
			{
				setTin(newTangent, 0);
				setTin(newTangent, nseg);
			}
			else 
			{
				setTout(newTangent, 0);
				setTout(newTangent, nseg);
			}
		}
		int its = -1;                 // Set start index of segment on which tangent is modified.
	 	int ite = -1;                 // Set end index of segment on which tangent is modified.
   	// A Tin change affects the segment ending at index, a Tout change the segment starting there;
   	// -1 marks a side with no segment.
   	if (inout == TIN)
   	{
   		its = -1;
   		ite = index;
   	}
   	else
   	{
   		its = index;
   		ite = -1;
   	}
		if (inout == TIN)
		{
	   	if (index >= 1)	its = index-1;
		}
		if (inout == TOUT)
		{
	   	if (index <= nseg-1) ite = index+1;
		}
		// At the seam, Tin belongs to the last segment (nseg-1, nseg) and Tout to the first
		// segment (0, 1).
		if (isClosed() && (index == 0 || index == nseg))
		{
			if (inout == TIN)
			{
        its = nseg-1;
        ite = nseg;
			}
			else
			{
        its = 0;
        ite = 1;
			}
		}

		// Only the tangent's direction survives, because getOptimizedTangents rescales the tangent
		// to the segment's chord.
		if (its >= 0 && ite >= 0)
		{
    	Vector2D[] newTangents = getOptimizedTangents(getP(its), getP(ite),
	                                   getTout(its), getTin(ite));
    	setTout(newTangents[0], its);
    	setTin(newTangents[1], ite);
		}
	}

// --------------------------------------
	public void addPoint(double t)
// --------------------------------------
	{
		// The integer part of t must be in 0 to P.length-2; the node is inserted between it and
		// it+1.
		int it = (int)t;
		if (it < 0 || it >= P.length -1)
		{
			System.err.println ("*** Error FergusonCurve2D.addPoint "+
	                       	"; t out of range; t="+t);
			return;
		}
		Point2D[] newP = new Point2D[P.length+1];
		Vector2D[] newTin = new Vector2D[P.length+1];
		Vector2D[] newTout = new Vector2D[P.length+1];
		// Nodes up to it keep their index and later ones shift up by one, leaving slot it+1 free.
		for (int i = 0; i < P.length; i++)
		{
			if (i <= it)
			{
				newP[i] = (Point2D)P[i].clone();
				newTin[i] = (Vector2D)Tin[i].clone();
				newTout[i] = (Vector2D)Tout[i].clone();
			}
			else
			{
				newP[i+1] = (Point2D)P[i].clone();
				newTin[i+1] = (Vector2D)Tin[i].clone();
				newTout[i+1] = (Vector2D)Tout[i].clone();
			}
		}
		// Evaluated on the old arrays, because P, Tin and Tout are replaced only at the end.
		newP[it+1] = getP(t);				
		// Each half covers part of a unit parameter interval, so its tangents scale by that part;
		// t=1.25 gives dt1=0.25 and dt2=0.75.
		double dt1 = t-it;
		double dt2 = it+1-t;
		// With a zero fraction, dt1 is 0, so the new node coincides with P[it] and its Tin and the
		// scaled Tout[it] become zero vectors.
		newTin[it+1] = Vector2D.multiply(dt1, getTangent(t));					
		newTout[it+1] = Vector2D.multiply(dt2, getTangent(t));
		// newTin[it+2] is the old Tin[it+1], the end of the segment being split.
		newTout[it] = Vector2D.multiply(dt1, newTout[it]);				
		newTin[it+2] = Vector2D.multiply(dt2, newTin[it+2]);

		P = newP;	
		Tin = newTin;
		Tout = newTout;
	}
// ---------------------------
	public void deletePoint(int index)
// ---------------------------
	{
		// Prints the curve to standard output on each call.
		System.out.println (" ** deletePoint "+toString());
		int it = index;
		if (it < 0 || it >= P.length)
		{
			System.err.println ("*** Error FergusonCurve2D.deletePoint;"+
	                       		" it out of range; it="+it);
			return;
		}
		int size = P.length;
		Point2D[] newP = new Point2D[size-1];
		Vector2D[] newTin = new Vector2D[size-1];
		Vector2D[] newTout = new Vector2D[size-1];

		// Deleting the last node of a closed curve is handled as deleting node 0, the same seam
		// point.
		if (isClosed() && it == size-1) it = 0;
		for (int i = 0; i < size; i++)
		{
			if (i < it)
			{
				newP[i] = (Point2D)P[i].clone();
				newTin[i] = (Vector2D)Tin[i].clone();
				// Tout entries are carried over by reference while points and Tin entries are
				// cloned.
				newTout[i] = Tout[i];
			}
			if (i > it)
			{
				newP[i-1] = (Point2D)P[i].clone();
				newTin[i-1] = (Vector2D)Tin[i].clone();;
				newTout[i-1] = Tout[i];
			}
		}
  	int np = newP.length;
  	// For an interior node, its neighbours now share one segment whose tangents are resized to the
  	// new chord.
  	if (it != 0 && it != np)
  	{
	    Vector2D[] newTangents = getOptimizedTangents(newP[it-1], newP[it], 
   																								newTout[it-1], newTin[it]);
	    if (newTangents != null) 
	    {
	    	newTout[it-1] = newTangents[0];
	    	newTin[it] = newTangents[1];
	    }
  	}
  	// After deleting node 0 of a closed curve, the new first node also becomes the last, closing
  	// the seam again.
  	if (isClosed() && it == 0)
  	{
  		newP[np-1] = newP[0];
  		// The closing Tin starts as a copy of the first Tout, so the seam keeps one direction
  		// before resizing.
  		newTin[np-1] = (Vector2D)newTout[0].clone();
    	Vector2D[] newTangents = getOptimizedTangents(newP[np-2], newP[np-1], 
   			                           newTout[np-2], newTin[np-1]);
	    if (newTangents != null) 
	    {
	    	newTout[np-2] = newTangents[0];
	    	newTin[np-1] = newTangents[1];
	    }
  	}

		P = newP;
		Tin = newTin;
		Tout = newTout;
	}

//-------------------------------------
	public String toString()
//-------------------------------------
	{
		String str ="";
		int nseg = P.length-1;
		str += "Fergusoncurve2D, segments="+nseg
		                                   +", close="+closed;
		for (int i = 0; i < nseg; i++)
		{	
			double t = (double)i;
  		Point2D p0 = getP(i);
  		Point2D p1 = getP(i+1);
  		Vector2D T0 = getTout(i);
  		Vector2D T1 = getTin(i+1);
  		// The angles report how far each end tangent turns away from the chord; a tangent
  		// perpendicular to it shows 90 deg.
  		Vector2D unitChord = Vector2D.unitVector(Vector2D.sub(p1,p0));		
  		double sprodTout = Vector2D.sproduct(unitChord, Vector2D.unitVector(T0));	
  		double sprodTin = Vector2D.sproduct(unitChord, Vector2D.unitVector(T1));	
  		double angleTout = Math.acos(sprodTout)*180.0/pai;
  		double angleTin = Math.acos(sprodTin)*180.0/pai;
  		str += "\n"+"   segment["+i+"]  startP="+Util.Pt(p0)+", endP="+
  			Util.Pt(p1)+"  Tout="+Util.Pt(T0)+", angle="+Util.Num(angleTout)+
  			" deg., Tin="+Util.Pt(T1)+", angle="+Util.Num(angleTin)+" deg.";
		}
		return(str);
	}

// ---------------------------------------------------------------
public static FergusonCurve2D createNaturalSpline (Point2D[] nodePTs) 
// ---------------------------------------------------------------
{
	// A closed curve also changes the caller's array, because its last entry is replaced by the
	// first point.
	if (nodePTs == null || nodePTs.length == 0)
	{
		System.err.println ("*** Error in FergusonCurve2D.createNaturalSpline PTs=null");
		return(null);
	}
	FergusonCurve2D curve = null;
	Vector2D[] Tin = new Vector2D[nodePTs.length];
	Vector2D[] Tout = new Vector2D[nodePTs.length];
                
	boolean closed = false;                                // Check if the curve is closed.
	double dist = Vector2D.dist (nodePTs[0], nodePTs[nodePTs.length-1]);
	if (dist < 3.0) 
	{
		closed = true;
		nodePTs[nodePTs.length-1] = nodePTs[0];
	}
        
    // Curve is just a line segment.
	if (nodePTs.length == 2)
   	{
   		// Two nodes: both inner tangents equal the chord, which makes the segment a straight line
   		// with evenly spaced parameter.
   		Vector2D T = Vector2D.sub(nodePTs[1], nodePTs[0]);
   		Tin[0] = new Vector2D(0.0,0.0);
   		Tout[0] = T;
   		Tin[1] = T;
   		Tout[1] = new Vector2D(0.0,0.0);
  	}
  	else                                         	// Curve has more than two ctrl points.
  	{	
    	Vector2D[] unitTangents = null;               
    // It is necessary to calculate the unit Tangent vector of the curve at each node. 
   		if (!closed) unitTangents = 
   					getUnitTangentOfOpenCurve(nodePTs);
   		if (closed) unitTangents = 
   					getUnitTangentOfClosedCurve(nodePTs);
    // Because apply the  same position vector and unit vector tangent from the node
    //  with different indexes is required to calculate two tangents parallel 
    // belonging to each node. Tout is calculate from current node and Tin is calculate
    // from next node.
    	Tin[0] = new Vector2D(0.0, 0.0);
    	// Open ends get zero outer tangents, which segment evaluation never reads.
    	Tout[nodePTs.length-1] = new Vector2D(0.0, 0.0);
    	// Each segment takes unit directions from the solved tangents and lengths from its chord
    	// and angles.
    	for (int i = 0; i < nodePTs.length-1; i++)
    	{
        Vector2D[] Tvecs = getOptimizedTangents(nodePTs[i], nodePTs[i+1], 
                                          unitTangents[i], unitTangents[i+1]);
        Tout[i] = Tvecs[0];
        Tin[i+1] = Tvecs[1];
    	}
    	// Copying across the seam gives node 0 and the last node the same Tin and Tout.
    	if (closed)
    	{
    		int ie = nodePTs.length-1;
        Tin[0] = Tin[ie];
        Tout[ie] = Tout[0];
    	}
  	}
  	// The constructor runs the closure test again and clones the elements into the arrays passed
  	// here.
  	curve = new FergusonCurve2D(nodePTs, Tin, Tout);
  	if (debug > 0)
  	{
    	System.out.println ("** createNaturalSpline curve="+curve.toString());
  	}
  	return(curve);
}

// ----------------------------------------------------------------------------------
public static Vector2D[] getUnitTangentOfOpenCurve (Point2D[] nodePTs)
// ----------------------------------------------------------------------------------
{
	// Needs at least three nodes for the arc at each end; it is only called with more than two.
	Vector2D[] unitTangents = new Vector2D[nodePTs.length];
	int length = nodePTs.length;
	double[][] A = new double[length][length];
	double[] bx = new double[length];
	double[] by = new double[length];
	
	// The start direction follows the circular arc through the first three nodes; if no arc is
	// returned, it falls back to the first chord.
	Arc2D[] arcs = Curve2DUtil.createCircularArcs(nodePTs[0], nodePTs[1], nodePTs[2]);
	Vector2D tangent = Vector2D.unitVector(Vector2D.sub(nodePTs[1], nodePTs[0]));
 	if (arcs.length > 0) 
 	{
   // The tangent at the first node is parallel to the first arc.
 		Segment2D segment = new Segment2D(2, arcs[0]);
 		tangent = segment.getTangent(0.0);
 		tangent = Vector2D.unitVector(tangent);
 	}
// -- first row
	A[0][0] = 1.0;
	A[0][1] = 0.0;
	bx [0] = tangent.getX();
	by [0] = tangent.getY();

// -- Calculating the central rows
	for (int i = 1; i <= length-2; i++)
 	{        
		// c0 and c1 are the chord lengths before and after node i; they must be non-zero because
		// the right side divides by c0*c1.
		double c0 = Vector2D.dist (nodePTs[i-1], nodePTs[i]);
		double c1 = Vector2D.dist (nodePTs[i], nodePTs[i+1]);
		// The row is the tridiagonal continuity equation of a cubic spline whose segments span
		// chord-length parameter intervals c0 and c1.
		A [i][i-1] = c1;
		A [i][i] = 2.0*(c0+c1);
		A [i][i+1] = c0;
		bx[i] = 3.0/(c0*c1)*(c1*c1*(nodePTs[i].getX()-nodePTs[i-1].getX())
    										+c0*c0*(nodePTs[i+1].getX()-nodePTs[i].getX()));
		by[i] = 3.0/(c0*c1)*(c1*c1*(nodePTs[i].getY()-nodePTs[i-1].getY())
    										+c0*c0*(nodePTs[i+1].getY()-nodePTs[i].getY()));
 	}

// -- last row
   int ie = length-1;
   // The end direction is the tangent at the end of the second arc through the last three nodes,
   // or the last chord.
   arcs = Curve2DUtil.createCircularArcs(nodePTs[ie-2], nodePTs[ie-1], nodePTs[ie]);
   tangent = Vector2D.unitVector(Vector2D.sub(nodePTs[ie], nodePTs[ie-1]));
 	 if (arcs.length > 0)                 
 	 {     
  // The tangent at the last node is parallel to the last arc.
    Segment2D segment = new Segment2D(2, arcs[1]);
    tangent = segment.getTangent(1.0);
    tangent = Vector2D.unitVector(tangent);
 	 }
   A[ie][ie-1] = 0.0;
   A[ie][ie] = 1.0;
   bx[ie] = tangent.getX();
   by[ie] = tangent.getY();

// --
	double [] Tx = Matrix.GaussianElimination (A, bx);
	double [] Ty = Matrix.GaussianElimination (A, by);

	if (debug > 0)
	{
		Matrix.print (A, bx, Tx);
		Matrix.print (A, by, Ty);
	}

// Normalize the solved tangent vectors.
   for (int i = 0; i < length; i++)       
   {     
    // Only directions are kept; getOptimizedTangents chooses the lengths.
    unitTangents[i] = Vector2D.unitVector (new Vector2D (Tx[i], Ty[i]));
   }
	return(unitTangents);
}

// --------------------------------------------------------------------------------
public static Vector2D[] getUnitTangentOfClosedCurve (Point2D[] nodePTs)
// --------------------------------------------------------------------------------
{
	Vector2D[] unitTangents = new Vector2D[nodePTs.length];
	// The last node repeats the first, so only length distinct unknowns are solved.
	int length = nodePTs.length-1;
	double[][] A = new double[length][length];
	double[] bx = new double[length];
	double[] by = new double[length];

	for (int i = 0; i <= length-1; i++)
	{
		// Wrapping the indexes makes the system cyclic; with four unknowns, row 0 couples unknowns
		// 3 and 1.
		int iMinus = i-1;
		if (iMinus < 0) iMinus += length;
		int iPlus = i+1;
		if (iPlus >= length) iPlus -= length;
		double c0 = Vector2D.dist (nodePTs[iMinus], nodePTs[i]);
		// nodePTs[i+1] is in range because the array holds one more entry than the unknowns, and
		// at the wrap it equals node 0.
		double c1 = Vector2D.dist (nodePTs[i], nodePTs[i+1]);
		A[i][iMinus] = c1;
		A[i][i] = 2.0*(c0+c1);
		A[i][iPlus] = c0;
	    bx[i] = 3.0/(c0*c1)*(c1*c1*(nodePTs[i].getX()-nodePTs[iMinus].getX())
                  							+c0*c0*(nodePTs[iPlus].getX()-nodePTs[i].getX()));
	    by[i] = 3.0/(c0*c1)*(c1*c1*(nodePTs[i].getY()-nodePTs[iMinus].getY())
                  							+c0*c0*(nodePTs[iPlus].getY()-nodePTs[i].getY()));
	}

	double [] Tx = Matrix.GaussianElimination (A, bx);  // Solve the simultaneous equations.
	double [] Ty = Matrix.GaussianElimination (A, by);
	if (debug > 0)
	{
		Matrix.print (A, bx, Tx);
		Matrix.print (A, by, Ty);
	}
// Normalize the solved tangent vectors.
    for (int i = 0; i < length; i++)
    {     
     unitTangents[i] = Vector2D.unitVector (new Vector2D (Tx[i], Ty[i]));
    }
    // The duplicate seam node gets node 0's direction so the closed curve has a smooth join.
    unitTangents[length] = unitTangents[0];
	return(unitTangents);
}

// -----------------------------------------------------------------------------------------
  public static Vector2D[] getOptimizedTangents(Point2D P0, Point2D P1, 
                                                Vector2D Tout, Vector2D Tin)
// -----------------------------------------------------------------------------------------
  {
  	// sin(pi/10), about 0.309; directions closer than 18 degrees to each other, or to their
  	// opposite, count as nearly parallel.
  	double smallAngle = Math.sin(0.3141592653589793);
  	Vector2D[] newTangents = new Vector2D[2];
  	newTangents[0] = Tout;
  	newTangents[1] = Tin;
  	
  	Vector2D[] unitTangents = new Vector2D[2];
  	// Only directions are taken from the inputs; their lengths are ignored.
  	unitTangents[0] = Vector2D.unitVector(Tout);
  	unitTangents[1] = Vector2D.unitVector(Tin);

  	double chordLen = Vector2D.dist(P0, P1);
  	
  	// The default length for both tangents is the chord length.
  	newTangents[0] = Vector2D.multiply(chordLen, unitTangents[0]);
  	newTangents[1] = Vector2D.multiply(chordLen, unitTangents[1]);

// Keep the chord-length tangent vectors if Tout and Tin are nearly parallel.
  	double vecterProduct = Vector2D.vproduct(unitTangents[0], unitTangents[1]);
  	if (Math.abs(vecterProduct) > smallAngle)
  	{
    	Vector2D chord = Vector2D.sub(P1, P0);
    	Vector2D unitChord = Vector2D.unitVector(chord);
    	for (int i = 0; i < 2; i++)                 // loop on start and end points
    	{
      	// teta is the angle between the chord and this end's tangent.
      	double sprod = Vector2D.sproduct(unitChord, unitTangents[i]);
  	    double teta = Math.acos(sprod);
  	    // A circle through both ends, meeting the chord at angle teta, has radius r = chord / (2
  	    // sin teta).
  	    double r = 0.5*chordLen/Math.sin(teta);
  	    // This equals 4 r tan(teta/2), so the Bezier handle is (4/3) r tan(teta/2), the usual
  	    // cubic arc fit; teta=90 degrees with chord 2 gives r=1 and Tlen=4.
  	    double Tlen = 4.0*r*(1.0-Math.cos(teta))/Math.sin(teta);
  	    newTangents[i] = Vector2D.multiply(Tlen, unitTangents[i]);
    	}
  	}
  	return(newTangents);
  }

} // end class FergusonCurve2D
