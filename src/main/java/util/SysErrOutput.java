package util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

/**
 * This class is responsible for file output of system error.
 */
public class SysErrOutput {
	/**
	 * Resolved against the working directory; getDirectory must create it before openErrorFile, or
	 * createNewFile throws.
	 */
	private String directoryName = "/ErrorRecords";
	PrintStream printStream = null;
	File currentFile = null;
	String currentFilePath = "";

	public static int debug = 0; // >0 prints debug messages

	/**
	 * Open the error file and redirect System.err to it.
	 */
	public void openErrorFile() {
		// The name has one-second resolution, so two opens in the same second reuse one file, and
		// openFile then truncates it.
		currentFilePath = createFileName(); // create standard file name
		File file = new File(currentFilePath);
		if (file.exists()) {
			if (debug > 0) {
				System.out.println("** SysErrOutput openErrorFile file already exists");
			}
			currentFile = file;
		} else {
			try {
				boolean created = file.createNewFile();
				if (debug > 0) {
					System.out.println("** SysErrOutput openErrorFile created=" + created);
				}
				currentFile = file;
			} catch (Exception e) {
				System.err.println("*** Error: ErrorFileIO.openErrorFile filePath=" + currentFilePath + "\n  e=" + e);
				return;
			}
		}
		printStream = this.openFile(currentFilePath);
	}

	/**
	 * Create the error record directory if it does not exist.
	 *
	 * @return false if creating the directory failed with an exception
	 */
	public boolean getDirectory() {
		// An empty path gives the working directory as its absolute path.
		File dir = new File("");
		String currentPath = dir.getAbsolutePath();
		String dirPath = currentPath + this.directoryName;
		dir = new File(dirPath);
		if (!dir.isDirectory()) {
			try {
				dir.mkdir();
			} catch (Exception e) {
				System.out.println("*** Error: ErrorFileIO getDirectory, mkdir()");
				return false;
			}
		}
		return true;
	}

	/**
	 * Method to make a file name from system date
	 *
	 * @return created file name
	 */
	public String createFileName() {
		File file = new File("");
		String currentPath = file.getAbsolutePath();
		String filePath = currentPath + directoryName;

		Calendar cal = Calendar.getInstance();
		int yy = cal.get(Calendar.YEAR);
		int mm = cal.get(Calendar.MONTH) + 1; // because month is from 0 to 11
												// increment
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		if (debug > 0) {
			System.out.println("Calender yy=" + yy + ", mm=" + mm + ", dd=" + dd);
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		// Each field is zero-padded to two digits (month 3 becomes "03"), giving a name of the
		// form Errorfile_yyyyMMdd_HHmmss.txt.
		String mmstr = String.valueOf(mm);
		if (mmstr.length() == 1) {
			mmstr = "0" + mmstr;
		}
		String ddstr = String.valueOf(dd);
		if (ddstr.length() == 1) {
			ddstr = "0" + ddstr;
		}
		String hoursrtr = String.valueOf(hour);
		if (hoursrtr.length() == 1) {
			hoursrtr = "0" + hoursrtr;
		}
		String minsrtr = String.valueOf(min);
		if (minsrtr.length() == 1) {
			minsrtr = "0" + minsrtr;
		}
		String secsrtr = String.valueOf(sec);
		if (secsrtr.length() == 1) {
			secsrtr = "0" + secsrtr;
		}
		String date = yy + "" + mmstr + "" + ddstr + "_" + hoursrtr + "" + minsrtr + "" + secsrtr;
		filePath += "/Errorfile_" + date + ".txt";
		if (debug > 0) {
			System.out.println("createFileName=" + filePath);
		}
		return filePath;
	}

	/**
	 * Method to open the current file and set it as System.err
	 *
	 * @return the opened stream, or null on failure
	 */
	public PrintStream openFile(String filePath) {
		PrintStream printStream = null;
		try {
			// Writes to currentFile, which openErrorFile sets before calling this method.
			printStream = new PrintStream(currentFile);
			// From here on every System.err message in the program goes to this file.
			System.setErr(printStream);
			return printStream;
		} catch (Exception e) {
			// Reported on System.out because System.err may be the stream that failed.
			System.out.println("*** Error: FileIO.fileOpen e=" + e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Method to close file. The file is deleted if nothing was written to it.
	 *
	 * @return true:close successful, false:close fail
	 */
	public boolean closeFile() {
		if (debug > 0) {
			System.out.println("** SysErrOutput closeFile called");
		}
		try {
			// If openErrorFile failed, printStream is null; the exception is caught and false is
			// returned.
			printStream.close();
			// System.out is used because System.err still refers to the stream just closed.
			System.out.println("this.printStream.close");
		} catch (Exception e) {
			System.out.println("*** Error: FileIO.closeFile e=" + e);
			e.printStackTrace();
			return false;
		}
		FileReader fileReader = null;
		// Only the first 256 characters decide whether the file is empty. For an empty file, read
		// returns -1 and the buffer stays '\0', which trim removes, giving "".
		char[] cbuf = new char[256];
		try {
			fileReader = new FileReader(currentFilePath);
			fileReader.read(cbuf);
			String str = new String(cbuf);

			if (str.trim().equals("")) {
				if (debug > 0) {
					System.out.println("currentFile deleted currentFile=" + currentFile.getPath());
				}
				boolean deleted = currentFile.delete();
				// Requests deletion again at exit in case the delete above returned false.
				currentFile.deleteOnExit();
				System.out.println("this.currentFile deleted=" + deleted + ", exists=" + currentFile.exists());
			}
			fileReader.close();
		} catch (IOException e) {
			System.out.println("*** Error: FileReader e=" + e);
		}
		return true;
	}
}
