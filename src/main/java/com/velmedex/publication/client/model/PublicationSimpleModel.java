/*
 * Groups a list of ID strings under a name, with its own id and path, in a GXT property map. The
 * constructor installs an empty list, so getIDs and addID find a list unless setIDs(null) is
 * called.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

import java.util.ArrayList;
import java.util.List;

public class PublicationSimpleModel extends BaseModelData {

    private static final long serialVersionUID = 1L;

    public PublicationSimpleModel() {
        setIDs(new ArrayList<String>());
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setIDs(List<String> ids) {
        set("ids", ids);
    }

    public String getName() {
        return ((String) get("name"));
    }
    
    @SuppressWarnings("unchecked")
    public List<String> getIDs() {
        return ((List<String>) get("ids"));
    }

    /**
     * Stores a fresh list rather than clearing the old one, so a list obtained earlier from getIDs
     * keeps its contents.
     */
    public void removeAllIDs() {
        setIDs(new ArrayList<String>());
    }

    /**
     * Appends to the stored list in place, then stores the same list back under "ids".
     */
    public void addID(String id) {
        List<String> idsList = getIDs();
        idsList.add(id);
        setIDs(idsList);
    }

    /**
     * Overwrites "label" with the ID count as text on every call. For example, three IDs give "3".
     */
    public String getLabel() {
        // hack for fancy visual label
        this.set("label", getIDs().size() + "");
        return (String) get("label");
    }

    public void setID(String id) {
        set("id", id);
    }

    public String getID() {
        return (String) get("id");
    }

    public void setPath(String path) {
        set("path", path);
    }

    public String getPath() {
        return (String) get("path");
    }

}
