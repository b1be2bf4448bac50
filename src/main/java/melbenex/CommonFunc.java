package melbenex;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/* ******************************************************************
 * <pre>
 * Common functions for folders.
 * </pre>
 ****************************************************************** */
public class CommonFunc {

    /** *************************************************************
     * <pre>
     * Constructor.
     * </pre>
     ************************************************************* */
    private CommonFunc() {
    }

    /** *************************************************************
     * <pre>
     * Check that the path is an existing folder.
     * </pre>
     * @param path Folder path.
     * @param create true: make the folder and its parents first.
     * @return true: the folder exists.
     ************************************************************* */
    public static boolean isDirPath(String path, boolean create) {
        // A null or empty path gives false without touching the file system, even when create is
        // true.
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // Make the folder when it is missing.
        if (create && !dir.exists()) {
            // The result of mkdirs is not checked; the isDirectory call below decides, so a plain
            // file already at the path still gives false.
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    /** *************************************************************
     * <pre>
     * Show the folder chooser.
     * </pre>
     * @param parent Parent component.
     * @param title Dialog title.
     * @param currentPath Folder opened first.
     * @return Chosen folder, "" when dismissed.
     ************************************************************* */
    public static String showDirChooser(Component parent, String title, String currentPath) {
        // The currentPath folder is only where the dialog opens; the user may pick any folder.
        JFileChooser chooser = new JFileChooser(currentPath);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancel, closing the dialog and an error all give "", so callers must treat "" as no
        // choice.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return "";
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
