package melbenex.newif.em;

//==============================================================================
/**
 * エネルギー管理のテーブル定数定義
 */
public interface EMTable {
	//======================================================================
	// 定数
	//======================================================================
	/** カテゴリー */
	public static final String CATE_MCP_5MIN = "Mcp5Min";

	/** カテゴリー */
	public static final String CATE_MCP_30MIN = "Mcp30Min";

	/** カテゴリー */
	public static final String CATE_MCP_DAY = "McpDay";

	/** カテゴリー */
	public static final String CATE_MCP_MONTH = "McpMonth";

	/** カテゴリー */
	public static final String CATE_MCP_YEAR = "McpYear";

	/** カテゴリー */
	public static final String CATE_OC_5MIN = "Oc5Min";

	/** カテゴリー */
	public static final String CATE_OC_30MIN = "Oc30Min";

	/** カテゴリー */
	public static final String CATE_OC_DAY = "OcDay";

	/** カテゴリー */
	public static final String CATE_OC_MONTH = "OcMonth";

	/** カテゴリー */
	public static final String CATE_OC_YEAR = "OcYear";

	/** カテゴリー一覧 */
	public static final String CATE[] = {
		CATE_MCP_5MIN, CATE_MCP_30MIN, CATE_MCP_DAY, CATE_MCP_MONTH, CATE_MCP_YEAR,
		CATE_OC_5MIN, CATE_OC_30MIN, CATE_OC_DAY, CATE_OC_MONTH, CATE_OC_YEAR,
	};
}
//==============================================================================
// end of file
