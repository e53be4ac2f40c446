package shapeUtil;

import shape.ShapeContainer;

/**
// a shape reached by ConnectionUtil's connector search, with its depth
// (0 = a moved shape itself, d+1 = a connector attached to a shape of depth d)
*/
public class TargetContainer {
	int depth;
	ShapeContainer container;

	public TargetContainer(int depth, ShapeContainer container){
		this.depth = depth;
		this.container = container;
	}

	public int getDepth(){
		return depth;
	}

	public ShapeContainer getContainer(){
		return container;
	}
}
