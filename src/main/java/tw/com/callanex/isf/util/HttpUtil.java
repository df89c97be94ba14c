/*
 * Passes the URL and header map unchanged to SoapClient.postXml and returns its result, exceptions
 * included.
 */
package tw.com.callanex.isf.util;

import java.io.IOException;
import java.util.Map;

/**
 * The XML fetch that SoapClient.postXml makes.
 */
public class HttpUtil {
    public static String postXml(String url, Map<String, String> header)
            throws IOException, IllegalAccessException {
        return SoapClient.postXml(url, header);
    }
}
