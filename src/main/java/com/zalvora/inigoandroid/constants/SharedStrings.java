/*
 * Shared text pieces, format patterns and a few numeric constants that other classes combine into
 * SQL statements, date parsing and formatting, URIs, MIME types and display strings.
 */
package com.zalvora.inigoandroid.constants;

public interface SharedStrings {
    String EMPTY = "";
    String SPACE = " ";
    /**
     * SQL keywords here carry a leading and trailing space so they can be concatenated between
     * identifiers without adding separators; the bare symbol strings carry none.
     */
    String AND = " AND ";
    String OR = " OR ";
    String OR_L = "|";
    String EQUALS_L = "&";
    String NULL = "null";
    String CONTROL = "^";
    String SHARP = "#";
    String COLON = ":";
    char COMMA_C = ',';
    char DOT_C = '.';
    char COLON_C = ':';
    char EQUALS_C = '=';
    char SPACE_C = ' ';
    char TAB_C = '\t';
    String NEW_LINE = "\n";
    /**
     * Zero-pads to six uppercase hex digits after #: 0xFF1A2B3C & PATTERN_BASE_COLOR gives
     * 0x1A2B3C, which formats as "#1A2B3C" with the alpha byte gone.
     */
    String PATTERN_COLOR_HEX = "#%06X";
    char QUOTE_C = '"';
    String URL_PREFIX = "http://";
    String URL_S_PREFIX = "https://";
    char NEW_LINE_C = '\n';
    String WRONG_URI = "Wrong URI: ";

    /**
     * SimpleDateFormat-style patterns in which the quoted T is a literal separator; the .S variant
     * also expects a milliseconds field after a dot.
     */
    String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    String DATE_FORMAT_S = "yyyy-MM-dd'T'HH:mm:ss.S";
    String MONTH = "MMMM";
    String LOCATION = "Location ";
    String LATITUDE = "latitude : ";
    String LONGITUDE = "longitude : ";
    String CONTENT_MEDIA = "content://media";
    String CONTENT_GOOGLE_PHOTOS = "content://com.google.android.apps.photos.content";
    String URI_PREF = "content://";
    String FILE_PREFIX = "file://";
    String PHONE_PREFIX = "tel:";
    String MIME_TYPE_PNG = "image/png";
    String MIME_TYPE_JPEG = "image/jpeg";
    String MIME_TYPE_IMAGE = "image/*";
    String MIME_TYPE_JSON = "application/json";
    String NOT_EQUALS = "<>";
    String NOT = " NOT ";
    String IS = " IS ";
    String EQUALS = "=";
    String MULTIPLY = "*";
    String MINUS = "-";
    String OFFSET = " OFFSET ";
    String JOIN = " JOIN ";
    String WHERE = " WHERE ";
    String LIKE = " LIKE ";
    String DONE = "Done";
    String DIALOG = " dialog ";
    String PLUS = "+";
    String DEFIS = " - ";
    String TIME_HEADER_CONTACT = "dd MMM,' 'yy";
    String TIME_SHORT = "dd MMM, yyyy";
    String TIME_HISTORY = "MMMM dd,' 'yyyy";
    String NEW_TIME_HEADER_CONTACT = "d MMM, yyyy HH:mm";
    String INSERT_INTO = "INSERT INTO ";
    String VALUES = "VALUES ";
    String CREATE_TABLE_IF_NOT_EXISTS = " CREATE TABLE IF NOT EXISTS ";
    String FROM = " FROM ";
    String IN = " IN ";
    String GMT = "GMT";
    String DROP_IF_EX = " DROP TABLE IF EXISTS ";
    String ON = " ON ";
    String SELECT = "SELECT ";
    String LEFT_JOIN = " LEFT JOIN ";
    String LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";
    String INNER_JOIN = " INNER JOIN ";
    String YES = "YES";
    String NO = "NO";
    String ZERO = "0";
    String ONE = "1";
    String TRUE = "true";
    String FALSE = "false";
    String COLLATE = " COLLATE ";
    String UNICODE = " UNICODE ";
    String EMAIL = "Email";
    String ISNULL = " ISNULL ";
    String UTF_8 = "UTF-8";
    String NA = "N/A";
    /**
     * Regex class matching any single character that is not a Latin or Cyrillic letter, a digit or
     * an underscore; ё and Ё lie outside the а-я and А-Я ranges, so they are matched too.
     */
    String NON_LIT = "[^a-zA-Zа-яА-Я0-9_]";
    String GLOB = " GLOB ";
    String DESC = " DESC ";
    String ASC = " ASC ";
    String LIMIT = " LIMIT ";
    String FAIL = "Failed ";
    String GRID = "#";
    String ORDER_BY = " ORDER BY ";
    String GROUP_BY = " GROUP BY ";
    String AS = " AS ";

    /**
     * h is the 1 to 12 hour and a the AM/PM marker, so 13:05 formats as 1:05 PM.
     */
    String TIME_HISTORY_ITEM_TODAY = "h:mm a";
    String TIME_HISTORY_ITEM_YEAR_MONTH = "MMMM";
    String TIME_HISTORY_ITEM_MONTH = "MMMM yyyy";
    String TIME_HISTORY_ITEM_CURENT_MONTH = "This Month";
    String TIME_HISTORY_ITEM_YEAR = "MMM, dd - h:mm a";
    String TIME_HISTORY_ITEM_CURENT_YEAR = "MMM, dd - h:mm a";
    /**
     * Matches the text produced by java.util.Date.toString(), so strings of that form can be
     * parsed back into dates.
     */
    String TIME_PARSER_CONTACT = "EEE MMM dd HH:mm:ss zzz yyyy";
    String TIME_PARSER_PROFILE = "yyyy-MM-dd'T'HH:mm:ss.S";
    String TIME_PARSER_PROFILE_NEW = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Multiplied together these give 60000 milliseconds per minute.
     */
    int SECOND_AT_MIL = 1000;
    int MINUTE_AT_SEC = 60;
    String SIGN_QUESTION = "?";


    char PERCENTS_C = '%';

    char BRACE_O_C = '(';
    char BRACE_C_C = ')';
    char FIGURE_BRACE_OPEN_C = '{';
    char FIGURE_BRACE_CLOSE_C = '}';
    char SEMICOLON_C = ';';
    char SLASH_C = '/';

    /**
     * Low 24 bits of a color int, leaving out the alpha byte.
     */
    int PATTERN_BASE_COLOR = 0xFFFFFF;
}
