package melbenex;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/** *************************************************************************************
 *
 * <pre>
 * Translation handling.
 * Get translated data from an instance of the integrated resource file.
 *
 * File name as follows.
 *    Default: resource/resources.properties  [base]
 *    English: resource/resources_en.properties  [lang]
 *    Japanese: resource/resources_ja.properties  [lang]
 * </pre>
 ************************************************************************************** */
public class ResourceBundle {

    /** Resource storage directory. */
    private static final String  RESOURCES_FOLDER   = "resource/";

    /** Class index file. */
    private static final String  INDEX_FILE_NAME    = RESOURCES_FOLDER + "classIndex.properties";

    /** Default bundle file name. */
    private static final String  DEFAULT_RESOURCE_BASE  = "resources";

    /** File extension. */
    private static final String FILE_EXTENTION = ".properties";

    /** The Supporting language file. */
    private static final String SUPPORT_FILE = RESOURCES_FOLDER + "support" + FILE_EXTENTION;

    /** Default bundle cache name. */
    private static final String  BASE   = "base";

    /** Class index. */
    private static Properties indices   = null;
    /** Bundle cache. */
    private static Hashtable cache      = null;
    /** Cache for bundle. */
    private static Hashtable bundleCache = null;
    /** Support table. */
    private static Properties supportedLocales = null;

    /** Class index. */
    private String classIndex;
    /** property.[] 0: bundle (local), 1: language, 2: default. */
    private Properties[] properties;

    // Static initialization.
    static {
        cache       = new Hashtable();
        bundleCache = new Hashtable();

        // Class index indexes.
        indices = new Properties();
        try {
            // A missing index file leaves indices empty, so no keys get a class prefix.
            URL url = ResourceBundle.class.getResource(INDEX_FILE_NAME);
            if (url != null) {
                InputStream stream = url.openStream();
                indices.load(stream);
                stream.close();
            }
        } catch (IOException e) {
            //The operation can be continued, but a warning message is displayed.
            System.out.println("ResourceBundle: reading index failed");
        }
        // Supported language.
        supportedLocales = new Properties();
        try {
            // A missing support file leaves supportedLocales empty, so only the base bundle is
            // ever used.
            URL url = ResourceBundle.class.getResource(SUPPORT_FILE);
            if (url != null) {
                InputStream stream = url.openStream();
                supportedLocales.load(stream);
                stream.close();
            }
        } catch (IOException e) {
            //The operation can be continued, but a warning message is displayed.
            System.out.println("ResourceBundle: reading support failed");
        }
   }

    /** *************************************************************
     * <pre>
     * Get resounce bundle file information.
     * Acquisition by default resource name and class.
     * </pre>
     * @param className Class name.
     * @param locale Locale information.
     * @return ResourceBundle, null(no class name).
     ************************************************************* */
    public static synchronized ResourceBundle getBundle(String className, Locale locale) {

        // Synchronized because it touches the shared static caches; the three-argument overload is
        // not synchronized.
        return getBundle(DEFAULT_RESOURCE_BASE, className, locale);
    }

    /** *************************************************************
     * <pre>
     * Get resounce bundle file information.
     * The file name is genereted by the base name.
     * It is possible to specify the package name.
     * </pre>
     * @param baseName base name.
     * @param className Class name.
     * @param locale Locale information.
     * @return ResourceBundle.
     ************************************************************* */
    public static ResourceBundle getBundle(String baseName, String className, Locale locale) {
        if (className == null) {
            //Error(Failed to read).
            return null;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Analyze local information.
        String lang = locale.getLanguage();
        if (lang == null || lang.length() == 0) {
            lang = "en";
        }
        String country = locale.getCountry();
        if (country == null || country.length() == 0) {
            // A placeholder country keeps the key format lang_country even when no country is set,
            // e.g. "en_$$".
            country = "$$";
        }
        String loc = lang + "_" + country;

        String[] locales = {loc, lang};
        Properties[] bundle = null;
        //BundleChached?
        bundle = (Properties[])bundleCache.get(loc);
        if (bundle != null) {
            // Cached bundle.
            ResourceBundle rb = new ResourceBundle();
            String classIndex = (String)indices.get(className);
            // The class prefix turns a key such as Title into index.Title when the class is listed
            // in the index file.
            rb.classIndex = (classIndex == null ? "" : classIndex + ".");
            rb.properties = bundle;

            return rb;
        }
        //There is no cached bundle.
        //0: local, 1: Fuzzy match, 2: default
        bundle = new Properties[3];

        //Bundle (local) search
        Properties prop;
        for (int i = 0; i < 2; i++) {
            // Only locales listed in the support file are looked up; others leave that slot null.
            if (supportedLocales.get(locales[i])   == null) {
                continue;
            }
            prop = (Properties)cache.get(locales[i]);
            if (prop == null) {
                prop = loadProperties(RESOURCES_FOLDER + baseName + "_" + locales[i] + FILE_EXTENTION);
                if (prop != null) {
                    // Empty files are not cached and count as absent.
                    if (prop.isEmpty()) {
                        prop = null;
                    }
                    else {
                        cache.put(locales[i], prop);
                    }
                }
            }

            bundle[i] = prop;
        }
        //Base bndle (global)
        prop = (Properties)cache.get(BASE);
        if (prop == null) {
            try {
                // loadProperties returns null on failure instead of throwing, and
                // Hashtable.put(null) throws NullPointerException, which is caught here.
                prop = loadProperties(RESOURCES_FOLDER + baseName + FILE_EXTENTION);
                cache.put(BASE, prop);
            } catch(NullPointerException e) {
                //null is not stored.
                //Basically, so that should not error.
                System.out.println("ResourceBundle: base resource not found");
            }
        }
        bundle[2] = prop;

        bundleCache.put(loc, bundle);
        // Create the ResourceBundle.
        ResourceBundle r = new ResourceBundle();
        String classIndex = (String)indices.get(className);
        r.classIndex = (classIndex == null ? "" : classIndex + ".");
        r.properties = bundle;

        return r;
    }

    /** *************************************************************
     * <pre>
     * Propertyfile read support.
     * At present, we read when reading it for the first time.
     * </pre>
     * @param path File path(relative path).
     * @return Loaded property, null(loading failure).
     ************************************************************* */
    private static Properties loadProperties(String path) {
        Properties prop = null;
        try {
            // getResource returns null for a missing path, which causes a NullPointerException
            // caught below and a null result.
            InputStream stream = ResourceBundle.class.getResource(path).openStream();
            prop = new Properties();
            prop.load(stream);
            stream.close();
        } catch(Exception e) {
            System.out.println("ResourceBundle:loadProperties exception. " + path);
        }

        return prop;
    }

    /** *************************************************************
     * <pre>
     * Get character string resources.
     * </pre>
     * @param key key.
     * @return Character string of respective languages.
     ************************************************************* */
    public String getString(String key) {
        key = classIndex + key;
        String value = null;
        // Lookup order is exact locale, then language only, then base; the first hit wins.
        for (int i = 0; i < 3; i++) {
            if (properties[i] == null) {
                continue;
            }
            value = (String)properties[i].get(key);
            if (value != null) {
                return value;
            }
        }
        // A missing key yields an empty string, never null.
        return "";
    }

    /** *************************************************************
     * <pre>
     * Get the integer type resource.
     * The return value of integer conversion error is 0.
     * </pre>
     * @param key key
     * @return Integer value of the resource.
     ************************************************************* */
    public int getInt(String key) {
        int i;
        try {
            i = Integer.parseInt(getString(key));
        } catch(NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /** *************************************************************
     * <pre>
     * Get resource data represents the coordinate.
     * The coordinate is specified in "10, 15" format.
     * On analysis errors the result is 0, 0.
     * </pre>
     * @param key key.
     * @return Point.
     ************************************************************* */
    public Point getPoint(String key) {
        Point p = new Point();
        String str = getString(key);
        int comma = str.indexOf(',');
        // comma > 0 rejects a leading comma, so ",5" gives (0,0); "10, 15" gives (10,15).
        if (comma > 0) {
            try {
                // Both numbers are parsed before either is set, so a failure leaves (0,0).
                p.setLocation(Integer.parseInt(str.substring(0, comma).trim()),
                        Integer.parseInt(str.substring(comma+1).trim()));
            } catch(NumberFormatException e) {
                // If there is an error, it's zero (0,0).
            } catch(StringIndexOutOfBoundsException e) {
                // If there is an error, it's zero (0,0).
            }
        }

        return p;
    }

    /** *************************************************************
     * <pre>
     * Get resource data represent  size (horizontal and vertical).
     * The size is specified in "640, 480" format.
     * On analysis errors the result is 0, 0.
     * </pre>
     * @param key key.
     * @return Dimension.
     ************************************************************* */
    public Dimension getDimension(String key) {
        // For example "640, 480" gives width 640 and height 480, with the same error rules as
        // getPoint.
        Point p = getPoint(key);
        return new Dimension(p.x, p.y);
    }

}
