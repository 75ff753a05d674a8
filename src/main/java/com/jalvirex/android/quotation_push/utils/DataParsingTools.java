/*
 * Decodes the bodies of pushed quotation packets into new JSONObjects, one static method per body
 * layout. Every method reads fixed-width fields in sequence with relative ByteBuffer gets, so the
 * buffer must be positioned at the first body byte and keep the byte order it was received in
 * (receiveFixedData sets little-endian), and each read moves the position on. The 10000-series
 * parsers read an 8-byte code with float prices, the 50000-series a 32-byte code with double
 * prices, and the two index parsers read only ints. A buffer with too few bytes throws
 * BufferUnderflowException out of the method, because only JSONException is caught.
 */
package com.jalvirex.android.quotation_push.utils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>Description: 数据解析工具类
 */
public class DataParsingTools {
    /**
     * <br/>Description: 解析10000服务推送的个股行情数据
     *
     * @param buffer 数据源
     */
    public static JSONObject parse10000(ByteBuffer buffer) {
        // The code fills a fixed 8-byte slot and is decoded with the platform default charset;
        // unlike in the 50000-series parsers it is not trimmed, so any padding bytes stay in
        // mStockCode.
        byte[] stockCodeB = new byte[8];
        buffer.get(stockCodeB, 0, 8);
        String stockCode = new String(stockCodeB);
        // Twenty-eight floats follow the code in this exact order, so the layout takes 8 + 28 * 4
        // = 120 bytes; each getFloat takes the next four bytes, so moving or removing one read
        // shifts every later field.
        float high = buffer.getFloat();
        float low = buffer.getFloat();
        float now = buffer.getFloat();
        float open = buffer.getFloat();
        float lbprice = buffer.getFloat();
        float buyprice1 = buffer.getFloat();
        float buyprice2 = buffer.getFloat();
        float buyprice3 = buffer.getFloat();
        float buyprice4 = buffer.getFloat();
        float buyprice5 = buffer.getFloat();
        float buyvol1 = buffer.getFloat();
        float buyvol2 = buffer.getFloat();
        float buyvol3 = buffer.getFloat();
        float buyvol4 = buffer.getFloat();
        float buyvol5 = buffer.getFloat();
        float sellprice1 = buffer.getFloat();
        float sellprice2 = buffer.getFloat();
        float sellprice3 = buffer.getFloat();
        float sellprice4 = buffer.getFloat();
        float sellprice5 = buffer.getFloat();
        float sellvol1 = buffer.getFloat();
        float sellvol2 = buffer.getFloat();
        float sellvol3 = buffer.getFloat();
        float sellvol4 = buffer.getFloat();
        float sellvol5 = buffer.getFloat();
        float volume = buffer.getFloat();
        float amount = buffer.getFloat();
        float yesterday = buffer.getFloat();
        // Each float widens to double when put, so 1.1f is stored as 1.100000023841858. org.json
        // rejects NaN and infinite numbers with JSONException; it is printed and the object is
        // returned holding only the keys put before the failing one.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mStockCode", stockCode);
            jObject.put("high", high);
            jObject.put("low", low);
            jObject.put("now", now);
            jObject.put("volume", volume);
            jObject.put("amount", amount);
            jObject.put("lbprice", lbprice);
            jObject.put("buyprice1", buyprice1);
            jObject.put("buyprice2", buyprice2);
            jObject.put("buyprice3", buyprice3);
            jObject.put("buyprice4", buyprice4);
            jObject.put("buyprice5", buyprice5);
            jObject.put("buyvol1", buyvol1);
            jObject.put("buyvol2", buyvol2);
            jObject.put("buyvol3", buyvol3);
            jObject.put("buyvol4", buyvol4);
            jObject.put("buyvol5", buyvol5);
            jObject.put("sellprice1", sellprice1);
            jObject.put("sellprice2", sellprice2);
            jObject.put("sellprice3", sellprice3);
            jObject.put("sellprice4", sellprice4);
            jObject.put("sellprice5", sellprice5);
            jObject.put("sellvol1", sellvol1);
            jObject.put("sellvol2", sellvol2);
            jObject.put("sellvol3", sellvol3);
            jObject.put("sellvol4", sellvol4);
            jObject.put("sellvol5", sellvol5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * <br/>Description: 解析10001服务推送的实时成交数据
     *
     * @param buffer 数据源
     */
    public static JSONObject parse10001(ByteBuffer buffer) {
        byte[] stockCodeB = new byte[8];
        buffer.get(stockCodeB, 0, 8);
        String stockCode = new String(stockCodeB);
        // Layout: 8-byte code, short minute, float now, int thedeal, short bsFlag, so 8 + 2 + 4 +
        // 4 + 2 = 20 bytes. The shorts widen to int when put into the JSON.
        short minute = buffer.getShort();
        float now = buffer.getFloat();
        int thedeal = buffer.getInt();
        short bsFlag = buffer.getShort();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mStockCode", stockCode);
            jObject.put("minute", minute);
            jObject.put("thedeal", thedeal);
            jObject.put("bsFlag", bsFlag);
            jObject.put("now", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * <br/>Description:解析10003服务推送的分钟线
     *
     * @param buffer 数据源
     */
    public static JSONObject parse10003(ByteBuffer buffer) {
        byte[] stockCodeB = new byte[8];
        buffer.get(stockCodeB, 0, 8);
        String stockCode = new String(stockCodeB);
        // Layout: 8-byte code, short minute, float now, int thedeal, float avgPrice, float
        // yesterday, so 8 + 2 + 4 + 4 + 4 + 4 = 26 bytes. minute is a boxed Short here, so
        // put(String, Object) stores the Short itself rather than an int.
        Short minute = buffer.getShort();
        float now = buffer.getFloat();
        int thedeal = buffer.getInt();
        float avgPrice = buffer.getFloat();
        float yesterday = buffer.getFloat();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mStockCode", stockCode);
            jObject.put("minute", minute);
            jObject.put("thedeal", thedeal);
            jObject.put("avgPrice", avgPrice);
            jObject.put("now", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * <br/>Description: 解析50000服务推送的个股行情数据
     *
     * @param buffer 输入行情数据
     */
    public static JSONObject parse50000(ByteBuffer buffer) {
        byte[] stockCodeB = new byte[32];
        buffer.get(stockCodeB, 0, 32);
        String stockCode = new String(stockCodeB);
        // This layout takes 240 bytes: 32 for the code, nine doubles (72), int volume (4), double
        // amount (8), five double buy prices (40), five int buy volumes (20), the same 60 bytes
        // for the sell side, and int thedeal (4).
        double preClose = buffer.getDouble();
        double closePrice = buffer.getDouble();
        double preSettlementPrice = buffer.getDouble();
        double settlementPrice = buffer.getDouble();
        double open = buffer.getDouble();
        double now = buffer.getDouble();
        double high = buffer.getDouble();
        double low = buffer.getDouble();
        double openInterest = buffer.getDouble();
        int volume = buffer.getInt();
        double amount = buffer.getDouble();
        double buyprice1 = buffer.getDouble();
        double buyprice2 = buffer.getDouble();
        double buyprice3 = buffer.getDouble();
        double buyprice4 = buffer.getDouble();
        double buyprice5 = buffer.getDouble();
        int buyvol1 = buffer.getInt();
        int buyvol2 = buffer.getInt();
        int buyvol3 = buffer.getInt();
        int buyvol4 = buffer.getInt();
        int buyvol5 = buffer.getInt();
        double sellprice1 = buffer.getDouble();
        double sellprice2 = buffer.getDouble();
        double sellprice3 = buffer.getDouble();
        double sellprice4 = buffer.getDouble();
        double sellprice5 = buffer.getDouble();
        int sellvol1 = buffer.getInt();
        int sellvol2 = buffer.getInt();
        int sellvol3 = buffer.getInt();
        int sellvol4 = buffer.getInt();
        int sellvol5 = buffer.getInt();
        int thedeal = buffer.getInt();
        JSONObject jObject = new JSONObject();
        try {
            // String.trim strips leading and trailing characters up to U+0020, which includes zero
            // bytes, so a 6-byte code followed by 26 zero bytes in its slot comes out as just the
            // 6-character code.
            jObject.put("mStockCode", stockCode.trim());
            jObject.put("preClosePrice", preClose);
            jObject.put("closePrice", closePrice);
            jObject.put("preSettlementPrice", preSettlementPrice);
            jObject.put("settlementPrice", settlementPrice);
            // Several fields are renamed on output: open becomes openPrice, now lastPrice, high
            // and low highestPrice and lowestPrice, and amount turnover.
            jObject.put("openPrice", open);
            jObject.put("lastPrice", now);
            jObject.put("highestPrice", high);
            jObject.put("lowestPrice", low);
            jObject.put("highestPrice", high);
            jObject.put("openInterest", openInterest);
            jObject.put("volume", volume);
            jObject.put("turnover", amount);
            jObject.put("thedeal", thedeal);
            jObject.put("buyprice1", buyprice1);
            jObject.put("buyprice2", buyprice2);
            jObject.put("buyprice3", buyprice3);
            jObject.put("buyprice4", buyprice4);
            jObject.put("buyprice5", buyprice5);
            jObject.put("buyvol1", buyvol1);
            jObject.put("buyvol2", buyvol2);
            jObject.put("buyvol3", buyvol3);
            jObject.put("buyvol4", buyvol4);
            jObject.put("buyvol5", buyvol5);
            jObject.put("sellprice1", sellprice1);
            jObject.put("sellprice2", sellprice2);
            jObject.put("sellprice3", sellprice3);
            jObject.put("sellprice4", sellprice4);
            jObject.put("sellprice5", sellprice5);
            jObject.put("sellvol1", sellvol1);
            jObject.put("sellvol2", sellvol2);
            jObject.put("sellvol3", sellvol3);
            jObject.put("sellvol4", sellvol4);
            jObject.put("sellvol5", sellvol5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * <br/>Description:解析50001服务推送的实时成交数据
     *
     * @param buffer 数据源
     */
    public static JSONObject parse50001(ByteBuffer buffer) {
        byte[] stockCodeB = new byte[32];
        buffer.get(stockCodeB, 0, 32);
        String stockCode = new String(stockCodeB);
        // Layout: 32-byte code, short minute, double now, int thedeal, short bsFlag, double
        // yesterday, so 32 + 2 + 8 + 4 + 2 + 8 = 56 bytes.
        short minute = buffer.getShort();
        double now = buffer.getDouble();
        int thedeal = buffer.getInt();
        short bsFlag = buffer.getShort();
        double yesterday = buffer.getDouble();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mStockCode", stockCode.trim());
            jObject.put("minute", minute);
            jObject.put("thedeal", thedeal);
            jObject.put("bsFlag", bsFlag);
            jObject.put("now", now);
            jObject.put("yesterday", yesterday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * <br/>Description: 解析50003服务推送的分钟线
     *
     * @param buffer 数据源
     */
    public static JSONObject parse50003(ByteBuffer buffer) {
        byte[] stockCodeB = new byte[32];
        buffer.get(stockCodeB, 0, 32);
        String stockCode = new String(stockCodeB);
        Short minute = buffer.getShort();
        double now = buffer.getDouble();
        int thedeal = buffer.getInt();
        double avgPrice = buffer.getDouble();
        // Reads and drops the eight bytes between avgPrice and yesterday; without this read
        // yesterday would come from the wrong offset. The whole layout is 32 + 2 + 8 + 4 + 8 + 8 +
        // 8 = 70 bytes.
        buffer.getDouble();
        double yesterday = buffer.getDouble();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mStockCode", stockCode.trim());
            jObject.put("minute", minute);
            jObject.put("thedeal", thedeal);
            jObject.put("avgPrice", avgPrice);
            jObject.put("now", now);
            jObject.put("yesterday", yesterday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * 解析深圳指数大盘涨跌平统计数据
     *
     * @param buffer 数据源
     * @return 深圳指数大盘涨跌平统计返回数据
     */
    public static JSONObject IndexSZDataParsing(ByteBuffer buffer) {
        // Reads twelve ints, 48 bytes, in groups of three (up, down, same): first the totals, then
        // the A, B and C groups. Output keys are the variable names with a lower-case first
        // letter, for example AUpNum becomes aUpNum.
        JSONObject jObject = new JSONObject();
        try {
            int UpNum = buffer.getInt();
            int DownNum = buffer.getInt();
            int SameNum = buffer.getInt();
            int AUpNum = buffer.getInt();
            int ADownNum = buffer.getInt();
            int ASameNum = buffer.getInt();
            int BUpNum = buffer.getInt();
            int BDownNum = buffer.getInt();
            int BSameNum = buffer.getInt();
            int CUpNum = buffer.getInt();
            int CDownNum = buffer.getInt();
            int CSameNum = buffer.getInt();
            jObject.put("upNum", UpNum);
            jObject.put("downNum", DownNum);
            jObject.put("sameNum", SameNum);
            jObject.put("aUpNum", AUpNum);
            jObject.put("aDownNum", ADownNum);
            jObject.put("aSameNum", ASameNum);
            jObject.put("bUpNum", BUpNum);
            jObject.put("bDownNum", BDownNum);
            jObject.put("bSameNum", BSameNum);
            jObject.put("cUpNum", CUpNum);
            jObject.put("cDownNum", CDownNum);
            jObject.put("cSameNum", CSameNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * 解析上海指数大盘涨跌平统计数据
     *
     * @param buffer 数据源
     * @return 上海指数大盘涨跌平统计返回数据
     */
    public static JSONObject IndexSHDataParsing(ByteBuffer buffer) {
        // Same grouping as IndexSZDataParsing but without the C group: nine ints, 36 bytes.
        // Passing this layout to IndexSZDataParsing would read 12 bytes past it.
        JSONObject jObject = new JSONObject();
        try {
            int UpNum = buffer.getInt();
            int DownNum = buffer.getInt();
            int SameNum = buffer.getInt();
            int AUpNum = buffer.getInt();
            int ADownNum = buffer.getInt();
            int ASameNum = buffer.getInt();
            int BUpNum = buffer.getInt();
            int BDownNum = buffer.getInt();
            int BSameNum = buffer.getInt();
            jObject.put("upNum", UpNum);
            jObject.put("downNum", DownNum);
            jObject.put("sameNum", SameNum);
            jObject.put("aUpNum", AUpNum);
            jObject.put("aDownNum", ADownNum);
            jObject.put("aSameNum", ASameNum);
            jObject.put("bUpNum", BUpNum);
            jObject.put("bDownNum", BDownNum);
            jObject.put("bSameNum", BSameNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }
}
