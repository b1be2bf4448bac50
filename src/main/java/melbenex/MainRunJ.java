package melbenex;

/** *************************************************************************************
 * <pre>
 *  Start application with run type J.
 * </pre>
 ************************************************************************************** */
public class MainRunJ {

    /** *************************************************************
     *  <pre>
     *  Start application
     *  </pre>
     * @param args Execute argument
     ************************************************************* */
    public static void main(String[] args) {
        // Same entry point as MainRunF; only the run type passed in differs.
        MainFrame.start(MainFrame.RunType.TYPE_J);
    }
}
