/*
 * Static helpers for blocking HTTP calls through OkHttp: a GET that returns the response text, a
 * SOAP 1.1 POST whose envelope is built from a method name and an element map, and a form POST.
 * Each method is synchronized on the class, so only one of these calls runs at a time. Because
 * execute blocks, callers must run these off the Android main thread. The body text is returned
 * whatever the HTTP status.
 */
package tw.com.callanex.isf;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tw.com.callanex.isf.util.HttpClientFactory;
import tw.com.callanex.isf.util.HttpClientProvider;

public class SoapClient {

    public static synchronized String fetchXml(String originalUrl) throws IOException, IllegalAccessException {
        // Gets a new client from the factory on each call.
        OkHttpClient client = HttpClientFactory.createHttpClient();

        Request.Builder builder = new Request.Builder()
                .url(originalUrl)
                .header("Content-Type", "text/xml; charset=utf-8");
        Request request = builder.build();

        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    public static synchronized String callSoap(String soapMethodName, Map<String, String> eles,
                                               String url, String actionUrl) throws IOException, IllegalAccessException {
        // Each map entry becomes one child element: key "id" with value "5" gives <id>5</id>. Keys
        // and values are inserted as given, and a null map leaves the method element empty.
        StringBuilder buf = new StringBuilder();

        if (eles != null) {
            for (Map.Entry<String, String> ent : eles.entrySet()) {
                buf.append("\n<").append(ent.getKey()).append(">")
                        .append(ent.getValue()).append("</")
                        .append(ent.getKey()).append(">");
            }
        }
        String bodyString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                + " <soap:Body>\n"
                + "  <" + soapMethodName + " xmlns=\"http://tempuri.org/\">\n"
                + buf + "\n"
                + "</" + soapMethodName + ">\n"
                + " </soap:Body>\n"
                + " </soap:Envelope>";


        OkHttpClient client = HttpClientFactory.createHttpClient();

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(bodyString, MediaType.parse("text/xml")))
                .header("Content-Type", "text/xml; charset=utf-8")
                .header("SOAPAction", "http://tempuri.org/" + actionUrl);


        Request request = builder.build();

        Response response = client.newCall(request).execute();


        return response.body().string();
    }


    public static synchronized String postForm(String url, Map<String, String> params) throws IOException, IllegalAccessException {
        // Unlike the other two methods, this one takes its client from HttpClientProvider.
        OkHttpClient client = HttpClientProvider.getClient();
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Adds form fields in the map's iteration order; a null map sends an empty form.
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody form = builder.build();


        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "text/xml; charset=utf-8")
                .post(form).build();

        Response response = client.newCall(request).execute();
        String bodyString = response.body().string();

        return bodyString;
    }
}
