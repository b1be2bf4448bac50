/*
 * Constants shared by the XML packets: the declaration line, the element names of the packet and
 * command, the get and set command values, and the domain, category and manager names for the
 * source and destination sides.
 */
package melbenex.core;

public interface G50XmlTb {

//XML送受信時の基本情報
  public static final boolean OLD_MODE_DEFAULT = false;		// 初期値
  /**
   * The declaration ends in CRLF, the same line ending that AttrTable uses for each element.
   */
  public static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

  //XML送受信時の基本情報(全体)
  public static final String PACKET = "Packet";
  public static final String COMMAND = "Command";
  public static final String DATABASE_MANAGER = "DatabaseManager";

  //XML送受信時の基本情報(コマンド)
  public static final String COMMAND_GET_REQUEST = "getRequest";
  /**
   * The two command values; UserAuth reads through a get request.
   */
  public static final String COMMAND_SET_REQUEST = "setRequest";

  //XML送受信時の基本情報(機器)
  public static final String DELIVERY = "Delivery";
  /**
   * Names for the device side, which pair with the source and destination attribute names below.
   */
  public static final String LON_DEVICE = "LonDevice";
  public static final String SOURCE_DOMAIN = "SourceDomain";
  public static final String SOURCE_CATEGORY = "SourceCategory";
  public static final String SOURCE_MANAGER = "SourceManager";
  public static final String DESTINATION_DOMAIN = "DestinationDomain";
  public static final String DESTINATION_CATEGORY = "DestinationCategory";
  public static final String DESTINATION_MANAGER = "DestinationManager";

  //XML送受信時の基本情報(機器)表示側
  public static final String DISPLAY = "Display";
  public static final String CLIENT = "Client";
  public static final String VIEW_MANAGER = "ViewManager";

  //XML送受信時の基本情報(機器)データベースサーバー
  public static final String DATABASE = "Database";
  public static final String SERVER = "Server";


}
