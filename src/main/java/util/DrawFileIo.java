package util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Reads and writes a ".draw" file: the page list (an ArrayList of one ContainerManager per
 * page) written with Java serialization.
 */
public class DrawFileIo {
    public static int debug = 0; // >0 prints debug messages

    /**
     * Read the page list from a file.
     *
     * @param filePath path of the ".draw" file
     * @return the page list, or null when the file cannot be read or holds no page list
     */
    public ArrayList readPageList(String filePath) {
        Object object;
        try (ObjectInputStream in = new ObjectInputStream(
                new BufferedInputStream(new FileInputStream(filePath)))) {
            object = in.readObject();
        } catch (Exception e) {
            System.err.println("*** Error DrawFileIo.readPageList filePath=" + filePath + " e=" + e);
            return null;
        }
        // Only a list of pages is a drawing; anything else is reported and refused.
        if (!(object instanceof ArrayList)) {
            System.err.println("*** Error DrawFileIo.readPageList: no page list in " + filePath);
            return null;
        }
        ArrayList pageList = (ArrayList) object;
        for (int i = 0; i < pageList.size(); i++) {
            if (!(pageList.get(i) instanceof ContainerManager)) {
                System.err.println("*** Error DrawFileIo.readPageList: page " + (i + 1)
                        + " is not a page in " + filePath);
                return null;
            }
        }
        if (debug > 0) {
            System.out.println("** DrawFileIo.readPageList pages=" + pageList.size() + " from " + filePath);
        }
        return pageList;
    }

    /**
     * Write the page list to a file. The list is serialized in memory first, so a failure
     * leaves an existing file untouched.
     *
     * @param filePath path of the ".draw" file
     * @param pageList one ContainerManager per page
     * @throws IOException when the list cannot be serialized or the file cannot be written
     */
    public void writePageList(String filePath, ArrayList pageList) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(pageList);
        }
        try (FileOutputStream file = new FileOutputStream(filePath)) {
            bytes.writeTo(file);
        }
        if (debug > 0) {
            System.out.println("** DrawFileIo.writePageList pages=" + pageList.size() + " to " + filePath);
        }
    }
}
