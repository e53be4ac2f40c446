package shapeUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import shape.ShapeContainer;

/**
// Transferable of a library component dragged from the ComponentLibDialog onto the sheet
// (DrawPanel.drop); the transfer data is a fresh clone of the component
*/
public class TransferableComponent implements Transferable {
	/** JVM-local flavor whose transfer data is a shape.ShapeContainer */
	public static DataFlavor componentFlavor = createFlavor();

	ShapeContainer component;

	public TransferableComponent(ShapeContainer component){
		this.component = component;
	}

	private static DataFlavor createFlavor(){
		String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ShapeContainer.class.getName();
		try{
			return new DataFlavor(mimeType, "Library component", ShapeContainer.class.getClassLoader());
		}catch(ClassNotFoundException e){
			throw new IllegalStateException("TransferableComponent: " + e.getMessage(), e);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors(){
		return new DataFlavor[]{componentFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor){
		return componentFlavor.equals(flavor);
	}

	/** a new clone of the component on each call, so the library entry itself is never placed */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException{
		if(!isDataFlavorSupported(flavor))throw new UnsupportedFlavorException(flavor);
		return component.clone();
	}
}
