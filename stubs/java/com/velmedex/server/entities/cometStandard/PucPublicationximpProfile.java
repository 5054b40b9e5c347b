// Stand-in for the publishing server: an import profile linked to a publication
package com.velmedex.server.entities.cometStandard;

public class PucPublicationximpProfile {
    private String profileID;

    public String getProfileID() { return profileID; }
    public void setProfileID(String profileID) { this.profileID = profileID; }
}
