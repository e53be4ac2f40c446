package util;

/**
 * Splits file paths into directory and simple name, and remembers the last used directory.
 * Both '/' and '\' count as separators.
 */
public class FileInformation {
    private String fileDirectory = ""; // last used directory, "" = none
    public static int debug = 0; // >0 prints debug messages

    /**
     * Index of the last separator in a path, -1 if there is none.
     */
    private static int lastSeparator(String filePath) {
        return Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
    }

    /**
     * Return the file name without its directory.
     *
     * @param filePath file path
     * @return simple file name, "" for an empty path
     */
    public String getSimpleFileName(String filePath) {
        return filePath.substring(lastSeparator(filePath) + 1);
    }

    /**
     * @return the last used directory, "" if none
     */
    public String getDirectory() {
        return fileDirectory;
    }

    /**
     * Return the directory part of a file path.
     *
     * @param filePath file path
     * @return directory without the trailing separator (the separator itself for a file in the
     *         root), or "" when the path has no separator
     */
    public String convertToDirectoryName(String filePath) {
        int index = lastSeparator(filePath);
        if (index < 0) {
            return "";
        }
        if (index == 0) {
            return filePath.substring(0, 1);
        }
        return filePath.substring(0, index);
    }

    /**
     * Remember a directory as the last used one. An empty or null directory leaves the
     * remembered one unchanged.
     *
     * @param directory directory path
     */
    public void setFileDirectory(String directory) {
        if (directory == null || directory.equals("")) {
            return;
        }
        if (debug > 0) {
            System.out.println("** FileInformation.setFileDirectory " + directory);
        }
        fileDirectory = directory;
    }
}
