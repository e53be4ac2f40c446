package shapeUtil;

import DrawTop.Command;
import DrawTop.ExecCommand;
import DrawTop.ObjectTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;

import shape.ShapeContainer;

import util.ContainerManager;

/**
// non-modal dialog listing the components (shapes) of a library, a .draw file chosen by the user.
// Selecting a component starts its placement (COMPONENT_SHAPE: a click on the sheet places a copy
// centred there, a drag sizes it); a component dragged from the list and dropped on the sheet is
// placed at the drop point (TransferableComponent, DrawPanel.drop).
*/
public class ComponentLibDialog extends JDialog {
	static final String NO_LIBRARY = "No library chosen: choose a .draw file";
	static final int ICON_WIDTH = 64;
	static final int ICON_HEIGHT = 44;
	public static int debug = 0;

	DefaultListModel<ShapeContainer> listModel = new DefaultListModel<ShapeContainer>();
	JList<ShapeContainer> list = new JList<ShapeContainer>(listModel);
	JLabel messageLabel = new JLabel(NO_LIBRARY);
	JButton chooseButton = new JButton("Choose library...");
	JFileChooser fileChooser = null;
	Map<ShapeContainer, Icon> icons = new HashMap<ShapeContainer, Icon>();

	ShapeContainer selectedComponent = null;
	boolean placed = false;

	public ComponentLibDialog(Frame owner){
		super(owner, "Component library", false);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		JPanel top = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(chooseButton);
		top.add(buttons, BorderLayout.NORTH);
		messageLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 6, 4, 6));
		top.add(messageLabel, BorderLayout.SOUTH);
		chooseButton.addActionListener(e -> chooseLibrary());

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ComponentRenderer());
		list.addListSelectionListener(e -> startPlacing(list.getSelectedValue()));
		// A click on the entry that is already selected places another copy.
		list.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				int index = list.locationToIndex(e.getPoint());
				if(index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())){
					startPlacing(listModel.get(index));
				}
			}
		});
		list.setDragEnabled(true);
		list.setTransferHandler(new ComponentTransferHandler());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(280, 360));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		pack();
	}

	/** the first time it is shown, the dialog goes to the right-hand side of the main window */
	@Override
	public void setVisible(boolean visible){
		Window owner = getOwner();
		if(visible && !placed && owner != null && owner.getWidth() > 0){
			setLocation(owner.getX() + Math.max(0, owner.getWidth() - getWidth() - 40), owner.getY() + 80);
			placed = true;
		}
		super.setVisible(visible);
	}

	/** the library component selected last, or null */
	public ShapeContainer getSelectedComponent(){
		return selectedComponent;
	}

	/** let the user choose the library file */
	void chooseLibrary(){
		if(fileChooser == null){
			fileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
			fileChooser.setFileFilter(new FileNameExtensionFilter("*.draw", "draw"));
		}
		if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)return;
		loadLibrary(fileChooser.getSelectedFile().getPath());
	}

	/**
	// read the library file (a page list of ContainerManager pages) and list all shapes of its pages;
	// returns the number of components, or -1 if the file could not be read
	*/
	int loadLibrary(String path){
		ArrayList pageList = null;
		try{
			pageList = ObjectTable.getDrawFileIo().readPageList(path);
		}catch(Exception e){
			System.err.println("ComponentLibDialog.loadLibrary: " + path + " : " + e);
		}
		String name = new File(path).getName();
		if(pageList == null || pageList.isEmpty()){
			messageLabel.setText("Library " + name + " could not be read");
			return -1;
		}

		abortPlacing();
		selectedComponent = null;
		icons.clear();
		listModel.clear();
		for(int i = 0; i < pageList.size(); i++){
			if(!(pageList.get(i) instanceof ContainerManager))continue;
			ShapeContainer[] containers = ((ContainerManager)pageList.get(i)).getContainers();
			for(int j = 0; j < containers.length; j++){
				if(containers[j].getElement() != null)listModel.addElement(containers[j]);
			}
		}
		if(listModel.isEmpty()){
			messageLabel.setText("Library " + name + " holds no components");
		}else{
			messageLabel.setText("<html>Library " + name + ": " + listModel.size() + " components<br>"
					+ "select one, then click on the sheet,<br>or drag it onto the sheet</html>");
		}
		if(debug > 0)System.out.println("ComponentLibDialog.loadLibrary " + path + " components=" + listModel.size());
		return listModel.size();
	}

	/**
	// make component the selected one and let the user click it onto the sheet (COMPONENT_SHAPE);
	// nothing is restarted while the same component is already waiting for its click
	*/
	void startPlacing(ShapeContainer component){
		if(component == null)return;
		if(component == selectedComponent && getPlacingCreateShapeLS() != null)return;
		selectedComponent = component;
		ExecCommand execCommand = ObjectTable.getExecCommand();
		execCommand.exec(new Command(Command.COMPONENT_SHAPE, Command.callFromDialog, null));
	}

	/** the running creation of a library component, or null */
	private CreateShapeLS getPlacingCreateShapeLS(){
		CreateShapeLS active = ObjectTable.getExecCommand().activeCreateShapeLS;
		if(active != null && active.getCommandId() == Command.COMPONENT_SHAPE)return active;
		return null;
	}

	/** a drag from the list replaces the waiting click placement */
	private void abortPlacing(){
		if(getPlacingCreateShapeLS() == null)return;
		ObjectTable.getExecCommand().exec(new Command(Command.ABORT_COMMAND, Command.callFromDialog, null));
	}

	/** list text: number, shape name, text and size, e.g. "3: Ellipse "lib" 80 x 50" */
	static String getLabel(int index, ShapeContainer component){
		String text = (index + 1) + ": " + component.getElement().getShapeIdString();
		Object textBox = component.getTextBox();
		if(textBox != null && textBox.toString().trim().length() > 0){
			String t = textBox.toString().trim().replace('\n', ' ');
			if(t.length() > 16)t = t.substring(0, 15) + "...";
			text += " \"" + t + "\"";
		}
		Rectangle2D box = component.getBoundingBox();
		if(box != null)text += "  " + Math.round(box.getWidth()) + " x " + Math.round(box.getHeight());
		return text;
	}

	/** small picture of the component (null if it cannot be drawn) */
	Icon getPreviewIcon(ShapeContainer component){
		if(icons.containsKey(component))return icons.get(component);
		Icon icon = null;
		try{
			ShapeContainer copy = (ShapeContainer)component.clone();
			copy.setSelected(false);
			Rectangle2D box = copy.getBoundingBox();
			BufferedImage image = new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			double margin = 4.0;
			double w = Math.max(box.getWidth(), 1.0);
			double h = Math.max(box.getHeight(), 1.0);
			double s = Math.min((ICON_WIDTH - 2*margin)/w, (ICON_HEIGHT - 2*margin)/h);
			g2.translate(0.5*(ICON_WIDTH - s*w), 0.5*(ICON_HEIGHT - s*h));
			g2.scale(s, s);
			g2.translate(-box.getX(), -box.getY());
			copy.drawShape(g2);
			g2.dispose();
			icon = new ImageIcon(image);
		}catch(RuntimeException e){
			if(debug > 0)System.out.println("ComponentLibDialog preview failed: " + e);
		}
		icons.put(component, icon);
		return icon;
	}

	/** list entry: preview and short description */
	class ComponentRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> jList, Object value, int index,
				boolean isSelected, boolean cellHasFocus){
			ShapeContainer component = (ShapeContainer)value;
			JLabel label = (JLabel)super.getListCellRendererComponent(jList, getLabel(index, component),
					index, isSelected, cellHasFocus);
			label.setToolTipText(component.toShortString());
			label.setIcon(getPreviewIcon(component));
			label.setIconTextGap(8);
			if(!isSelected)label.setBackground(index % 2 == 0 ? Color.WHITE : new Color(0xF4F4F4));
			return label;
		}
	}

	/** drag source: a dragged entry travels as TransferableComponent (a clone reaches the sheet) */
	class ComponentTransferHandler extends TransferHandler {
		@Override
		public int getSourceActions(JComponent c){
			return COPY;
		}

		@Override
		protected Transferable createTransferable(JComponent c){
			ShapeContainer component = list.getSelectedValue();
			if(component == null)return null;
			selectedComponent = component;
			abortPlacing();
			return new TransferableComponent(component);
		}

		/** nothing can be dropped on the list itself */
		@Override
		public boolean canImport(TransferSupport support){
			return false;
		}
	}
}
