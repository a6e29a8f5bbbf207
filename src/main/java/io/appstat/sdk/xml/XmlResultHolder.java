/*
 * Parses an XML string into a single VastDocument held in a list; parse returns 0 on success and 3
 * when the document cannot be parsed.
 */
package io.appstat.sdk.xml;

import io.appstat.sdk.video.vast.VastDocument;
import io.appstat.sdk.transport.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public final class XmlResultHolder {

    private List<VastDocument> items;

    public int parse(final String xml) {

        final Document document = XmlUtils.parseDocument(xml);
        if (document == null) {
            // On failure, items from an earlier successful parse stay in place.
            return 3;
        }

        final VastDocument vast = new VastDocument(document);
        items = new ArrayList<>();
        items.add(vast);

        if (items == null) {
            return 3;
        }

        return 0;
    }

    public List<VastDocument> getItems() {
        if (items == null) {
            // Before any successful parse, callers get an empty list rather than null.
            items = new ArrayList<>(0);
        }
        return items;
    }

}
