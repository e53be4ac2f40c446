package util;

import DrawTop.DrawMain;
import DrawTop.DrawParameters;
import DrawTop.ObjectTable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class is responsible for file input and output.
 */
public class FileIo {
	/**
	 * Starts each dialog in the last used directory and filters it to ".draw" files.
	 */
	private JFileChooser fileChooser; // file chooser instance
	private String currentFilePath = ""; // current file path
	private FileInformation fileInformation = new FileInformation();
	public static int debug = 0; // >0 prints debug messages

	/**
	 * Constructor of this class
	 */
	public FileIo() {
		fileChooser = new JFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter(); // extension
																// filter
		filter.addExtension("draw");
		filter.setDescription("*.draw"); // set extension to ".draw"
		fileChooser.setFileFilter(filter);
	}

	/**
	 * Return the current file path
	 *
	 * @return current file path
	 */
	public String getCurrentFilePath() {
		return currentFilePath;
	}

	public FileInformation getFileInformation() {
		return fileInformation;
	}

	/**
	 * Create a new file. The file may be saved before creating a file if it has
	 * been modified.
	 */
	public void fileNew() {
		// A result of -1 (nothing to save) shows no message and goes straight on to the new
		// document.
		int ret = saveCurrentFile(); // check document change

		if (ret == 0) { // Saved
			String fileName = fileInformation.getSimpleFileName(currentFilePath);
			String message = "The current file was saved as \"" + fileName + "\".\n"
					+ "Then a file will be opened.";

			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), message);
		}
		if (ret == 1) { // Not to save
			String message = "The current file was not saved.\n" + "Then a new file will be opened.";
			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), message);
		}
		if (ret == 2) { // Cancel
			return; // user canceled
		}
		// Replaces the shared page manager, so the previous document's pages are dropped here.
		PageManager pageManager = new PageManager();
		ObjectTable.pageManager = pageManager;
		pageManager.init(); // initialize and make page list
		// An empty path makes the next fileSave go through fileSaveAs.
		currentFilePath = "";
		DrawMain drawMain = ObjectTable.getDrawMain();
		drawMain.setTitle("DrawTop file name : ");
	}

	/**
	 * This method opens a file. If the editing file has not been saved, this
	 * method offer the file save dialog.
	 *
	 */
	public void fileOpen() {
		int ret = saveCurrentFile(); // check document change
		if (ret == 0) { // Saved
			String fileName = fileInformation.getSimpleFileName(currentFilePath);
			String message = "The current file was saved as \"" + fileName + "\".\n"
					+ "Then the file open dialog will be opened.";

			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), message);
		}
		if (ret == 1) {
			String message = "The current file was not saved.\n" + "Then the file open dialog will be opened.";

			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), message);
		}
		if (ret == 2) { // Cancel
			return; // user canceled file open
		}
		if (debug > 0) {
			System.out.println("** FileIO.fileOpen called");
		}
		DrawMain drawMain = ObjectTable.getDrawMain();
		// The page manager replaces the current one only after a page list was read, so canceling
		// the chooser or choosing no readable file leaves the current document in place.
		PageManager pageManager = new PageManager();
		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String directoryPath = fileInformation.getDirectory();
		if (!directoryPath.equals("")) {
			// start the chooser in the last used directory
			File directory = new File(directoryPath);
			fileChooser.setCurrentDirectory(directory);
			if (debug > 0) {
				System.out.println("** File I/O directory set=" + directoryPath);
			}
		}

		if (fileChooser.showOpenDialog(drawMain) != JFileChooser.APPROVE_OPTION) {
			drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		String filePath = fileChooser.getSelectedFile().toString();
		// The check is case-sensitive: "plan" becomes "plan.draw", and "plan.DRAW" becomes
		// "plan.DRAW.draw".
		if (!filePath.endsWith(".draw")) {
			filePath += ".draw";
		}
		File file = new File(filePath);
		// Checked after the extension is added, so typing "plan" opens "plan.draw" if it exists.
		if (!file.isFile()) {
			String str = "Draw file :" + fileInformation.getSimpleFileName(filePath) + " not found";
			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), str, "", JOptionPane.ERROR_MESSAGE);
			currentFilePath = "";
			drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		if (debug > 0) {
			System.out.println("** FileIO.fileOpen filePath=" + filePath);
		}
		currentFilePath = filePath; // save new file name
		directoryPath = fileInformation.convertToDirectoryName(filePath);
		// A null result leaves the remembered directory unchanged.
		if (directoryPath != null) {
			fileInformation.setFileDirectory(directoryPath);
		} else {

			System.err.println("*** Error FileIO.fileOpen: \\ not found in filePath");
		}
		try {
			DrawFileIo drawFileIo = ObjectTable.getDrawFileIo();
			ArrayList newPageList = drawFileIo.readPageList(filePath); // read
																		// page
																		// list
																		// from
																		// file
			if (newPageList == null || newPageList.size() == 0) {
				currentFilePath = "";
				drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			ObjectTable.pageManager = pageManager;
			pageManager.init(); // initialize and make page list
			pageManager.setPageList(newPageList);
			// Pages are numbered from 1.
			pageManager.setCurrentPage(1); // set page 1 to display
			pageManager.showPage(1); // show page1
			currentFilePath = filePath;
		} catch (Exception e) {
			System.err.println("*** Error FileIO.fileOpen e=" + e);
			e.printStackTrace();
			currentFilePath = "";
		}

		// Runs after a read exception too, when the title then shows an empty file name.
		drawMain.setTitle("DrawTop file name : " + fileInformation.getSimpleFileName(currentFilePath));
		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * This method implements the file save button.
	 *
	 * @return 0=save successful, 1=canceled or failed
	 */
	public int fileSave() {
		DrawMain drawMain = ObjectTable.getDrawMain();

		// An empty path means the document has no file yet; the save-as result (1 on cancel or
		// failure) is passed back.
		if (currentFilePath.equals("")) {
			return fileSaveAs();
		}
		if (debug > 0) {
			System.out.println("** FileIO.fileSave currentFilePath=" + currentFilePath);
		}
		PageManager pageManager = ObjectTable.getPageManager("FileIO");
		if (debug > 0) {
			System.out.println("** FileIO.fileSave called");
		}
		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Stores the displayed page's drawing into the page list so that the write below
			// includes it.
			pageManager.saveCurrentPage(); // saves page draw data
			DrawFileIo drawFileIo = ObjectTable.getDrawFileIo();
			drawFileIo.writePageList(currentFilePath, pageManager.getPageList());
			if (debug > 0) {
				System.out.println("** File I/O successfull outputFile=" + currentFilePath);
			}
			String directory = fileInformation.convertToDirectoryName(currentFilePath);
			fileInformation.setFileDirectory(directory);
			drawMain.setTitle("DrawTop file name : " + fileInformation.getSimpleFileName(currentFilePath));
			if (debug > 0) {
				System.out.println("** File I/O directory set=" + directory);
			}
		} catch (Exception e) {
			System.err.println("*** Error FileIO fileSave e=" + e);
			e.printStackTrace();
			// The undo history stays, so the document still counts as changed.
			drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			String str = "Draw file :" + fileInformation.getSimpleFileName(currentFilePath) + " not saved";
			JOptionPane.showMessageDialog(drawMain, str, "", JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		// Makes the chooser list a newly written file.
		fileChooser.rescanCurrentDirectory();
		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Clearing the undo history marks the document as unchanged, because saveCurrentFile only
		// asks to save while canUndo() is true.
		UndoDrawManager undoManager = ObjectTable.getUndoDrawManager();
		undoManager.discardAllEdits();
		return 0;
	}

	/**
	 * This method implements the file save-as button.
	 *
	 * @return 0=save successful, 1=canceled or failed
	 */
	public int fileSaveAs() {
		DrawMain drawMain = ObjectTable.getDrawMain();
		String directoryPath = fileInformation.getDirectory();
		if (!directoryPath.equals("")) {
			File directory = new File(directoryPath);
			fileChooser.setCurrentDirectory(directory);
		}
		String filePath = "";
		int ret = fileChooser.showSaveDialog(drawMain);
		// CANCEL_OPTION returns 1 here; the path and directory are left untouched.
		if (ret == JFileChooser.CANCEL_OPTION) {
			return 1;
		}
		filePath = fileChooser.getSelectedFile().toString(); // Get the chosen
																// file name
		if (!filePath.endsWith(".draw")) {
			filePath += ".draw";
		}
		directoryPath = fileInformation.convertToDirectoryName(filePath);
		if (!directoryPath.equals("")) {
			if (debug > 0) {
				System.out.println("** FileIO.fileSaveAs filePath=" + filePath + "\n   " + "fileDirectory="
						+ directoryPath);
			}
			fileInformation.setFileDirectory(directoryPath);
		} else {
			System.err.println("  Error \\ not found in filePath");
		}

		PageManager pageManager = ObjectTable.getPageManager("FileIO");
		if (debug > 0) {
			System.out.println("** FileIO.fileSaveAs called");
		}

		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			pageManager.saveCurrentPage(); // saves page draw data

			DrawFileIo drawFileIo = ObjectTable.getDrawFileIo();
			drawFileIo.writePageList(filePath, pageManager.getPageList());
			// The current path changes only after the write returned without an exception.
			currentFilePath = filePath;
			drawMain.setTitle("DrawTop file name : " + fileInformation.getSimpleFileName(filePath));
			if (debug > 0) {
				System.out.println("*** File I/O successfull outputFile=" + filePath);
			}
		} catch (Exception e) {
			System.err.println("*** Error: FileIO.fileSaveAs, e=" + e);
			e.printStackTrace();
			drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			String str = "Draw file :" + fileInformation.getSimpleFileName(filePath) + " not saved";
			JOptionPane.showMessageDialog(drawMain, str, "", JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		fileChooser.rescanCurrentDirectory();
		drawMain.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		UndoDrawManager undoManager = ObjectTable.getUndoDrawManager();
		undoManager.discardAllEdits();
		return 0;
	}

	/**
	 * Check whether the current file contains graphics and there is an undo
	 * command. If there is data to be saved, the user is asked about saving.
	 *
	 * @return 0:saved, 1:not saved, 2:canceled (also a canceled or failed save), -1:nothing to
	 *         save
	 */
	public int saveCurrentFile() {
		// The document counts as changed only when it holds containers and an undo is available.
		int ret = 0;
		ContainerManager containerManager = ObjectTable.getContainerManager();
		UndoDrawManager undoManager = ObjectTable.getUndoDrawManager();
		int size = containerManager.size();
		boolean undo = undoManager.canUndo();
		if (debug > 0) {
			System.out.println("** FileIO.saveCurrentFile size=" + size + ", undo=" + undo);
		}
		if (size != 0 && undo == true) {

			String message;
			String fileName = fileInformation.getSimpleFileName(currentFilePath);
			if (fileName.equals("")) {
				message = "The current nameless file was changed.";
			} else {
				message = "The \"" + fileName + "\" current file was changed.";
			}
			message += " Do you want to save it?";
			// The YES, NO and CANCEL results are 0, 1 and 2, which match this method's return
			// codes directly.
			ret = JOptionPane.showConfirmDialog(ObjectTable.getDrawMain(), message, "",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Closing the dialog returns CLOSED_OPTION (-1), which is treated as cancel.
			if (ret == -1) { // x button is cancel
				ret = 2;
			}
			if (debug > 0) {
				System.out.println("** FileIO.currentfileSaved ret1=" + ret);
			}
			if (ret == 1) { // Not to save
				return 1;
			}
			if (ret == 2) { // cancel
				return 2;
			}
			if (fileName.equals("")) {
				ret = fileSaveAs(); // save
			} else {
				ret = fileSave(); // save
			}
			// A canceled or failed save cancels, so the caller keeps the changed document.
			if (ret != 0) {
				return 2;
			}
			return 0;
		}
		return -1;
	}

	public void printOut() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		// Checked before the book is built, so no pages are laid out when there is no printer.
		PrintService[] printerServices = PrinterJob.lookupPrintServices();
		if (printerServices == null || printerServices.length == 0) {
			JOptionPane.showMessageDialog(ObjectTable.getDrawMain(), "Printer not found");
			return;
		}

		Book book = createBook();
		printerJob.setPageable(book);
		// False means the user closed the print dialog, and nothing is printed.
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one book page per page in the list, each with its own paper size and orientation.
	 */
	public Book createBook() {
		PageManager pageManager = ObjectTable.getPageManager("FileIO");
		Book book = new Book();
		int numOfPages = pageManager.getPageList().size();
		for (int i = 0; i < numOfPages; i++) {
			ViewData viewData = pageManager.getViewData(i + 1);

			int sheetSize = viewData.getSheetSize();
			// Sizes in this table are in millimetres, and the sheet size value is used as the
			// index.
			Dimension sheetDimension = DrawParameters.SheetSizesMM[sheetSize];
			// 72 points per inch divided by 25.4 mm per inch. For example, 210 x 297 mm gives
			// 595.3 x 841.9 points, truncated to 595 x 841.
			final double pointsPerMM = 2.834645669291339; // points per millimetre

			sheetDimension = new Dimension((int) (sheetDimension.getWidth() * pointsPerMM),
					(int) (sheetDimension.getHeight() * pointsPerMM));
			PageFormat pageFormat = new PageFormat();
			pageFormat.setOrientation(PageFormat.PORTRAIT);
			double paperWidth = sheetDimension.getWidth();
			double paperHeight = sheetDimension.getHeight();
			// The paper keeps its portrait width and height, and PageFormat rotates it for
			// landscape.
			if (viewData.getSheetOrientation() == 0) {
				// sheet orientation 0 is printed as landscape
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			}

			// With zero margins the imageable area is the whole sheet.
			double marginLeft = 0;
			double marginRight = 0;
			double marginUpper = 0;
			double marginBottom = 0;
			double originX = marginLeft;
			double originY = marginUpper;
			double imagenableWidth = paperWidth - marginLeft - marginRight;
			double imagenableHeight = paperHeight - marginUpper - marginBottom;

			Paper paper = new Paper();
			paper.setSize(paperWidth, paperHeight);
			paper.setImageableArea(originX, originY, imagenableWidth, imagenableHeight);
			pageFormat.setPaper(paper);
			if (debug > 0) {
				System.out.println("** printOut.pageFormat;" + " pageFormat width,height=" + pageFormat.getWidth()
						+ "," + pageFormat.getHeight() + ", orientation=" + pageFormat.getOrientation()
						+ ", paper width,height=" + paper.getWidth() + "," + paper.getHeight());
			}

			// The printable is given the same 1-based page number used for getViewData.
			book.append(new PrintableDrawPage(i + 1), pageFormat);
		}
		return book;
	}

	/**
	 * Exit the Draw application
	 */
	public void exit() {
		// Ends the JVM immediately; no save check is made here.
		System.exit(0);
	}

	/**
	 * Get the current file name
	 *
	 * @return the current file path
	 */
	public String getCurrentFileName() {
		// Returns the full path, the same value as getCurrentFilePath.
		return currentFilePath;
	}

	public String getCurrentSimpleFileName() {
		return fileInformation.getSimpleFileName(currentFilePath);
	}

	public int getCurrentPage() {
		return ObjectTable.getPageManager().getCurrentPage();
	}
}
