/*
 * Sends GET or form POST requests, parses each reply body into a DOM Document and flattens child
 * elements into a name-to-text map. fetchXml and postXml both open their connection through
 * openConnection, which can send every request to the host named by the ttp.server system property
 * while keeping path and query. Any network or parse failure is printed and becomes a null
 * Document, so callers must check for null. nodesToMap reads each element's text through
 * getNodeText.
 */
package com.ralbetor.ttp.api;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlApiClient
{
    /**
     * Returns null if building the URL or opening the connection throws an IOException; both
     * callers then throw inside their own try and return null.
     */
    private static URLConnection openConnection(URL url)
    {
        URLConnection conn = null;

        try {
            // The setting ttp.server (scheme, host and port) sends every request there instead
            String server = System.getProperty("ttp.server");
            if (server != null)
                url = new URL(server + url.getFile());
            // Compared in lower case, so an upper-case HTTPS scheme also takes this branch.
            if (url.getProtocol().toLowerCase().equals("https")) {
                // The platform's default certificate and hostname verification apply
                HttpsURLConnection httpsconn = (HttpsURLConnection) url
                        .openConnection();
                conn = httpsconn;
            } else {
                conn = url.openConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * URLConnection sends a GET by default; an HTTP error status makes getInputStream throw, so
     * that case also returns null.
     */
    public static Document fetchXml(String url)
    {
        Document document = null;
        URLConnection c = null;
        try {
            Log.d("TTP", url);
            c = openConnection(new URL(url));
            // Only the connect phase is bounded, at 10 seconds.
            c.setConnectTimeout(10000);
            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(c.getInputStream());
        } catch (Exception e) {
            // cases like SocketTimeout, FileNotFound etc
            e.printStackTrace();
            // The finally block below still runs before this return.
            return null;
        } finally {
            // Closes the response stream and releases the socket, on errors too
            if (c instanceof HttpURLConnection)
                ((HttpURLConnection) c).disconnect();
        }
        return document;
    }

    /**
     * content is written verbatim under a form-encoded content type, so it must already be
     * encoded; the null-on-failure contract matches fetchXml.
     */
    public static Document postXml(String url, String content)
    {
        Document document = null;
        OutputStreamWriter wr = null;
        URLConnection c = null;
        try {
            Log.d("TTP", url);
            c = openConnection(new URL(url));

            c.setDoInput(true);
            c.setDoOutput(true);
            c.setUseCaches(false);
            ((HttpURLConnection) c).setInstanceFollowRedirects(false);
            ((HttpURLConnection) c).setRequestMethod("POST");
            c.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            c.setRequestProperty("User-Agent", "Android");
            // Request properties must be set before connect; setting them afterwards throws
            // IllegalStateException.
            c.connect();
            // The writer uses the platform default charset for the body.
            wr = new OutputStreamWriter(c.getOutputStream());
            wr.write(content);
            wr.flush();
            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(c.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // A close failure is only printed, so disconnect below still runs.
            if (wr != null) {
                try {
                    wr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (c instanceof HttpURLConnection)
                ((HttpURLConnection) c).disconnect();
        }
        return document;
    }

    /**
     * Maps each node's name to its text, e.g. <Code>100</Code><Msg>ok</Msg> gives {Code=100,
     * Msg=ok}. Returns null for a null or empty list, skips childless nodes such as <Empty/>, and
     * a repeated name keeps its last value.
     */
    public static HashMap nodesToMap(NodeList returnValues)
    {
        if (returnValues == null)
            return null;

        int returnValueCount = returnValues.getLength();
        if (returnValueCount == 0)
            return null;

        HashMap map = new HashMap();
        for (int j = 0; j < returnValueCount; j++)
        {
            Node node = returnValues.item(j);

            if (node.getNodeName() == null || node.getFirstChild() == null)
                continue;

            String nodeValue = getNodeText(node);
            if (nodeValue != null)
                map.put(node.getNodeName(), nodeValue);
        }
        return map;
    }

    /**
     * With one child, that child's value is returned as is, so a single child element gives null
     * and nodesToMap drops the node. With several children only TEXT_NODE children are joined,
     * leaving out CDATA sections and nested elements.
     */
    private static String getNodeText(Node node)
    {
        String nodeValue = null;
        if (node == null)
        {
            return null;
        }

        NodeList textNodes = node.getChildNodes();
        if (textNodes == null || textNodes.getLength() == 0)
        {
            // nodesToMap never reaches this case, since it skips nodes without a first child.
            nodeValue = "";
        }
        else if (textNodes.getLength() == 1)
        {
            nodeValue = node.getFirstChild().getNodeValue();
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < textNodes.getLength(); k++)
            {
                Node textNode = textNodes.item(k);
                if (textNode.getNodeType() == Node.TEXT_NODE)
                {
                    sb.append(textNodes.item(k).getNodeValue());
                }
            }
            nodeValue = sb.toString();
        }

        return nodeValue; 
    }
}
