/*
 * DOM helpers: parseDocument turns an XML string into a Document, or null when parsing fails, and
 * getFirstText and getAttribute read text and attribute values from nodes of that document.
 */
package io.appstat.sdk.transport;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtils {

    /**
     * Returns the first child text that is non-empty after trimming. Each child visited must be
     * character data (text, CDATA or comment), or the cast throws. With no children it returns
     * null; with only blank children it returns the last trimmed value, an empty string.
     */
    public static String getFirstText(final Node node) {
        String result = null;
        final NodeList nodes = node.getChildNodes();
        for (int index = 0; index < nodes.getLength(); index++) {
            result = ((CharacterData) nodes.item(index))
                    .getData()
                    .trim();
            if (result.length() != 0) {
                break;
            }
        }
        return result;
    }

    public static String getAttribute(final Node node, final String name) {
        if (node != null) {
            final Node attr = node.getAttributes().getNamedItem(name);
            if (attr != null) {
                return attr.getNodeValue();
            }
        }
        // A null node and a missing attribute both give an empty string, never null.
        return "";
    }

    public static Document parseDocument(final String xml) {

        Document result = null;

        try {

            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out of parsed documents where the parser supports it
            try {
                // A parser that does not recognise a feature throws here; that is ignored, and
                // parsing continues with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignore) {
            }

            final DocumentBuilder builder = factory.newDocumentBuilder();

            final InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(xml));

            // Any failure, including a null xml string or malformed markup, lands in the catch and
            // leaves the result null.
            result = builder.parse(inputSource);

        } catch (Exception ignore) {
        }

        return result;

    }

}
