// Stand-in for the publishing server: an access right in a right container
package com.velmedex.server.entities;

public class Accessrightxcontainer {
    private AccessrightxcontainerPK accessrightxcontainerPK;

    public AccessrightxcontainerPK getAccessrightxcontainerPK() { return accessrightxcontainerPK; }
    public void setAccessrightxcontainerPK(AccessrightxcontainerPK accessrightxcontainerPK) { this.accessrightxcontainerPK = accessrightxcontainerPK; }

    /** The key of the row. */
    public static class AccessrightxcontainerPK {
        private String accessRightID;
        private String containerID;

        public String getAccessRightID() { return accessRightID; }
        public void setAccessRightID(String accessRightID) { this.accessRightID = accessRightID; }
        public String getContainerID() { return containerID; }
        public void setContainerID(String containerID) { this.containerID = containerID; }
    }
}
