// Stand-in for the publishing server: the rights of a user on one access right
package com.velmedex.server.entities.data;

public class Rights {
    private boolean read;

    public boolean getRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
