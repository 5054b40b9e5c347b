// Stand-in for the publishing server: one comment of a note (user, raw date, plain text)
package com.velmedex.server.ejb.xml.note;

public class Comment {
    private String on;
    private String plain;
    private String user;

    public String getOn() { return on; }
    public void setOn(String on) { this.on = on; }
    public String getPlain() { return plain; }
    public void setPlain(String plain) { this.plain = plain; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
}
