package melbenex;

/** *************************************************************************************
 * <pre>
 *  Start application with run type F.
 * </pre>
 ************************************************************************************** */
public class MainRunF {

    /** *************************************************************
     *  <pre>
     *  Start application
     *  </pre>
     * @param args Execute argument
     ************************************************************* */
    public static void main(String[] args) {
        // Same entry point as MainRunJ; only the run type passed in differs.
        MainFrame.start(MainFrame.RunType.TYPE_F);
    }
}
