// Stand-in for the publishing server: a file offered for import (workflow, rights, publication types, users)
package com.velmedex.server.ejb.cometData.result;

import com.velmedex.server.entities.data.Rights;

public class ImportFileInfo {
    private String fileName;
    private String id;
    private String name;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The kind of data an import file holds. */
    public enum Type {
        WORKFLOW("Workflow"), RIGHTS("Rights"), PUBLICATIONTYPE("Publication type"), USER("User");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() { return label; }
    }
}
