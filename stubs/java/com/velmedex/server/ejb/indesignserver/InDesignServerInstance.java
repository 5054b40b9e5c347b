// Stand-in for the publishing server: an InDesign server instance known to the server
package com.velmedex.server.ejb.indesignserver;

public class InDesignServerInstance {
    private InDesignServerInstanceInfo info;
    private InDesignServerInstanceStatus status;
    private String typeName;

    public InDesignServerInstanceInfo getInfo() { return info; }
    public void setInfo(InDesignServerInstanceInfo info) { this.info = info; }
    public InDesignServerInstanceStatus getStatus() { return status; }
    public void setStatus(InDesignServerInstanceStatus status) { this.status = status; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }

    /** What the instance is doing. */
    public static class InDesignServerInstanceStatus {
        private boolean busy;

        public boolean isBusy() { return busy; }
        public void setBusy(boolean busy) { this.busy = busy; }
    }
}
