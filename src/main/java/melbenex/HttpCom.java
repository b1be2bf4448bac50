package melbenex;

import melbenex.apl.Clock;
import melbenex.apl.EnergyCsv;
import melbenex.apl.EnergyCsvRecord;
import melbenex.apl.FunctionControl;
import melbenex.apl.Measure;
import melbenex.apl.MeasureSelf;
import melbenex.apl.SystemData;
import melbenex.apl.UserAuth;
import melbenex.core.HttpClient;
import melbenex.core.HttpClientNmlP;
import melbenex.logger.Logout;

import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

/** *************************************************************
 * <pre>
 *  Control class each HTTP communication.
 * </pre>
 ************************************************************* */
public class HttpCom {

    private final static String NUMBER_NON = "00000-000";

    /** Protocol. */
    private String Protocol = "http";
    /** IP address. */
    private String Host = "";
    /** Port. */
    private int Port = 80;
    /** Path. */
    private String File = "";
    /** URL. */
    private String SetUrl = "";
    /** 1: URL, 0: IP address. */
    private int Mode = 0;

    /** *************************************************************
     * <pre>
     * Constructor
     * </pre>
     ************************************************************* */
    public HttpCom() {
    }

    /** *************************************************************
     * <pre>
     * Set destination IP address in IP connection.
     * </pre>
     * @param ip IP address
     ************************************************************* */
    public void setComInitIP(String ip) {
        Host = ip;
        // Mode decides which of Host and SetUrl getHttpClient reads; the value set last wins.
        Mode = 0;
    }

    /** *************************************************************
     * <pre>
     * Set destination URL.
     * </pre>
     * @param url URL
     ************************************************************* */
    public void setComInitURL(String url) {
        SetUrl = url;
        // Only the host part of this URL is used later; its scheme, port and path are ignored in
        // favour of Protocol, Port and File.
        Mode = 1;
    }

    /** *************************************************************
     * <pre>
     * Generate and return HTTP communication objects based on the settings.
     * </pre>
     * @return HTTP communication object
     ************************************************************* */
    public HttpClient getHttpClient() {
        HttpClient client = null;
        String host = "";
        try {
            if (Mode == 0) {
                //IP
                host = Host;
            } else if (Mode == 1) {
                //URL
                URL url = new URL(SetUrl);
                // A malformed URL throws here and makes getHttpClient return null, so every caller
                // treats null as "no connection".
                host = url.getHost();
            }
        } catch (Exception e) {
            Logout.debug("IP/URL error");
            return null;
        }

        // With any Mode other than 0 or 1, host stays empty and a client is still built.
        client = new HttpClientNmlP(Protocol, host, Port, File);
        return client;
    }

    /** *************************************************************
     * <pre>
     * License inquiry.
     * </pre>
     * @param select License data position to inquire.
     * @return true:License effective, false:License invalid
     ************************************************************* */
    public boolean checkLicense(int select) {
        HttpClient clnt = getHttpClient();
        String secInfo = null;

        if (clnt == null) {
            return false;
        }

        // Inquiry
        secInfo = FunctionControl.getData(clnt, select);
        if (secInfo == null) {
            return false;
        }
        // Both a full and a trial license count as valid; any other reply, including null, is
        // rejected.
        if (!secInfo.equals("ENABLE") && !secInfo.equals("TRIAL")) {
            return false;
        }

        return true;
    }

    /** *************************************************************
     * <pre>
     * Authorization process.
     * </pre>
     * @param id User ID
     * @param password Registered password
     * @return true:Authorization effective, false:Authorization invalid
     ************************************************************* */
    public boolean checkLogin(String id, String password) {
        HttpClient client;
        String aid  = null;
        String ret  = null;
        String[] apass = null;

        //Invalid User ID or password.
        if (id == null || id.equals("")) {
            return false;
        }
        if (password == null || password.equals("")) {
            return false;
        }

        // Scrambling.
        String[] crypt = UserAuth.changePassword(password);
        // changePassword must return at least two elements: [0] is sent as the auth id and [1] as
        // the companion value.
        if (crypt == null) {
            return false;
        }
        aid = crypt[0];
        ret = crypt[1];

        client = getHttpClient();
        if (client == null) {
            return false;
        }

        // UserAuth.
        apass = UserAuth.getData(client, id, aid, ret);
        if (apass == null || apass.length < 1) {
            return false;
        }
        // Only the Maintenance and Administrator roles may log in; any other role is refused even
        // when authentication succeeds.
        if (  !"Maintenance".equals(apass[0])
            && !"Administrator".equals(apass[0])) {
            return false;
        }
        return true;
    }

    /** *************************************************************
     * <pre>
     * Clock acquisition.
     * </pre>
     * @return Time when current server time was acquired
     ************************************************************* */
    public Calendar chkClock() {
        HttpClient clnt = getHttpClient();
        if (clnt == null) {
            return null;
        }
        return Clock.getDateTime(clnt);
    }

    /** *************************************************************
     * <pre>
     * System Information acquisition.
     * </pre>
     * @return Result List
     ************************************************************* */
    public String[] getSystemData() {

        String[] ret = null;
        HttpClient clnt = getHttpClient();
        if (clnt == null) {
            return null;
        }

        //Acquisition request
        String[] name = {"Number", "Version", "Model", "TempUnit", "DecimalPoint", "CSVSeparator",
                         "DateFormat", "TimeFormat", "CsvToolVersion", "IPAdrsLan", "PressUnit"};
        // The result is indexed by position in name, so ret[0]..ret[10] follow that order; adding
        // a name means adding the matching log line below.
        ret = SystemData.getData(clnt, name);
        if (ret == null) {
            return null;
        }
        // These lines read all 11 slots, so a shorter array from SystemData would throw here.
        Logout.debug("SystemData（Lot No.）[" + ret[0] + "]");
        Logout.debug("SystemData（SW version）[" + ret[1] + "]");
        Logout.debug("SystemData（type）[" + ret[2] + "]");
        Logout.debug("SystemData（deg-C/deg-F）[" + ret[3] + "]");
        Logout.debug("SystemData（decimal point）[" + ret[4] + "]");
        Logout.debug("SystemData（CSV separator）[" + ret[5] + "]");
        Logout.debug("SystemData（Date format）[" + ret[6] + "]");
        Logout.debug("SystemData（Time format）[" + ret[7] + "]");
        Logout.debug("SystemData（CSV tool version）[" + ret[8] + "]");
        Logout.debug("SystemData（IP address）[" + ret[9] + "]");
        Logout.debug("SystemData（PressUnit）[" + ret[10] + "]");

        // Return Lot No. to "00000-000" when it is blank.
        if(ret[0].trim().length() == 0){
            // A blank or whitespace-only Lot No. is replaced with NUMBER_NON; ret[0] must not be
            // null, or trim throws.
            ret[0] = NUMBER_NON;
        }
        return ret;
    }

    /** *************************************************************
     * <pre>
     * Energy Management acquisition.
     * </pre>
     * @param upper                     Upper limit date
     * @param lower                     Lower limit date
     * @param accumulate Integration period: [Measurements output rate]
     * @param gets                      Items to acquire
     * @return Edited data
     ************************************************************* */
    public EnergyCsvRecord[] getEnergyManage(
                                             String upper, String lower,
                                             String accumulate, boolean[] gets) {
        EnergyCsvRecord[] energyCsv = null;

        HttpClient clnt = getHttpClient();

        if (clnt == null) {
            return null;
        }

        // A null result from EnergyCsv is passed straight through to the caller.
        energyCsv = EnergyCsv.getEnergyManager(clnt, upper, lower, accumulate, gets);

        return energyCsv;
    }

    /** *************************************************************
     * <pre>
     * Current measured values for all addresses （for DA Mode, no output）
     * </pre>
     * @return addressIndex: [address][value]
     * 　　　 addressIndex[1-50][ADDRESSLIST:value]
     ************************************************************* */
    public HashMap<String, String>[] getMeasureDataA() {
        // The same four items are requested for each address 1..50.
        final String[] ADDRESSLIST = { "MeterOffset1", "MeterOffset2", "MeterOffset3", "MeterOffset4" };

        HashMap<String, String>[] addressIndex = null;

        //Get data.
        /* Data from a to d address */
        /* 1 index as first address */
        String[][] retall;      // Data from a to d address

        //Address of the get object.
        String[][] oids     = new String[51][];
        // Index 0 is left null so array positions match address numbers 1..50.
        for (int i = 1; i <= 50; i++) {
            // Each address gets its own copy, so a change to one row cannot affect the others.
            oids[i] = ADDRESSLIST.clone();
        }

        //Get request.
        HttpClient clnt = getHttpClient();
        if (clnt == null) {
            return null;
        }

        //Measured values acquisition.
        retall = Measure.getAddressData(clnt, oids);
        if (retall == null) {
             return null;
        }

        //Index address of DTO measurements
        addressIndex  = new HashMap[51];
        String[] names;
        String[] vals;
        for (int i = 1; i <= 50; i++) {
            addressIndex[i] = new HashMap<>();
            //Setting data to DTO
            names = oids[i];
            vals  = retall[i];
            // A bad row still leaves an empty map at that index, so callers never see null for
            // 1..50.
            if (names == null || vals == null) {
                //Data error (error handling recommended)
                continue;
            }
            if (names.length != vals.length) {
                //Data error (error handling recommended)
                continue;
            }
            for (int j = 0; j < names.length; j++) {
                String key = names[j];
                String val = vals[j];
            // Null keys or values are skipped, so a map can hold fewer than four entries.
            if (key == null || val == null) {
                    continue;
                }
                addressIndex[i].put(key, val);
            }
        }
        return addressIndex;
    }

    /** *************************************************************
     * <pre>
     * Current measured value acquisition.
     * </pre>
     * @return addressIndex: [address][value]
     *         addressIndex[ADDRESSLIST:value]
     ************************************************************* */
    public HashMap<String, String> getMeasureSelfData() {
        final String[] ADDRESSLIST = { "MeterOffset1", "MeterOffset2", "MeterOffset3", "MeterOffset4" };

        HashMap<String, String> addressIndex = null;

        //Get data.
        String[] retall = null; // Data from a to d address

        //Address of the get object.
        String[] oids = ADDRESSLIST;

        //Get request.
        HttpClient clnt = getHttpClient();
        if (clnt == null) {
            return null;
        }

        //Measured values acquisition.
        retall = MeasureSelf.getData(clnt, oids);
        if (retall == null) {
            return null;
        }

        //Index address of DTO measurements
        addressIndex  = new HashMap<String, String>();
        //Setting data to DTO
        if (oids.length != retall.length) {
            //Data error (error handling recommended)
            return addressIndex;
        }
        for (int i = 0; i < oids.length; i++) {
            String key = oids[i];
            String val = retall[i];
            if (key == null || val == null) {
                continue;
            }
            addressIndex.put(key, val);
        }
        return addressIndex;
    }
}
