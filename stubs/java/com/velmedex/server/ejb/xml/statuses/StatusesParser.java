// Stand-in for the publishing server: reads the statuses definition (classpath resource standin/statuses.xml) and finds statuses by id or type
package com.velmedex.server.ejb.xml.statuses;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The definition reads
 * {@code <statuses><status id="1" type="masterdocument" sort="1" icon="x.png" name="Default name"><name lang="de">Name</name></status></statuses>}.
 */
public final class StatusesParser {
    private static final String RESOURCE = "/standin/statuses.xml";

    private static List<Status> statuses;

    private StatusesParser() {
    }

    /** The status with this id, or null. */
    public static Status getStatusByID(String id) {
        for (Status status : all()) {
            if (status.getId().equals(id)) {
                return status;
            }
        }
        return null;
    }

    /** The statuses of this type, in the order of the definition. */
    public static List<Status> getStatusesByType(String type) {
        List<Status> result = new ArrayList<Status>();
        for (Status status : all()) {
            if (status.getType().equals(type)) {
                result.add(status);
            }
        }
        return result;
    }

    /** Adds or renames a status defined at run time (a workflow status of the stand-in), the same name in every language. */
    public static synchronized void define(String id, String type, int sort, String name) {
        Status status = getStatusByID(id);
        if (status == null) {
            status = new Status();
            status.setId(id);
            all().add(status);
        }
        status.setType(type);
        status.setSort(sort);
        status.setDefaultName(name);
        Map<String, String> langNames = new HashMap<String, String>();
        langNames.put("de", name);
        langNames.put("en", name);
        status.setLangNames(langNames);
    }

    private static synchronized List<Status> all() {
        if (statuses == null) {
            InputStream in = StatusesParser.class.getResourceAsStream(RESOURCE);
            statuses = in != null ? parse(in) : new ArrayList<Status>();
        }
        return statuses;
    }

    static List<Status> parse(InputStream in) {
        try (InputStream input = in) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("status");
            List<Status> result = new ArrayList<Status>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                Status status = new Status();
                status.setId(element.getAttribute("id"));
                status.setType(element.getAttribute("type"));
                status.setSort(element.getAttribute("sort").isEmpty() ? 0 : Integer.parseInt(element.getAttribute("sort")));
                status.setIcon(element.getAttribute("icon"));
                status.setDefaultName(element.getAttribute("name"));
                Map<String, String> langNames = new HashMap<String, String>();
                NodeList names = element.getElementsByTagName("name");
                for (int j = 0; j < names.getLength(); j++) {
                    Element name = (Element) names.item(j);
                    langNames.put(name.getAttribute("lang").toLowerCase(), name.getTextContent());
                }
                status.setLangNames(langNames);
                result.add(status);
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable " + RESOURCE + ": " + e.getMessage(), e);
        }
    }
}
