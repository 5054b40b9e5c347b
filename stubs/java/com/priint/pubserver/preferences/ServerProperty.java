// Stand-in for the publishing server: a server property (key, value, type)
package com.priint.pubserver.preferences;

public class ServerProperty {
    private String propertyKey;
    private String type;
    private String value;

    public String getPropertyKey() { return propertyKey; }
    public void setPropertyKey(String propertyKey) { this.propertyKey = propertyKey; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    /** The property types the preferences menu shows. */
    public enum PropertyTypes {
        COMET_SERVER("1", "cometserver", true),
        INDESIGN_SERVER("2", "indesignserver", true),
        MAIL("3", "mail", true);

        private final String id;
        private final String type;
        private final boolean inMenu;

        PropertyTypes(String id, String type, boolean inMenu) {
            this.id = id;
            this.type = type;
            this.inMenu = inMenu;
        }

        public String getId() { return id; }
        public String getType() { return type; }
        public boolean isInMenu() { return inMenu; }
    }
}
