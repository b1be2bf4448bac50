package melbenex.core;

/**
 * データ取得XML解析例外
 *
 */
public class XmlSearchException extends Exception {}
