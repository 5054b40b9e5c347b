// Stand-in for the publishing server: a server user
package com.velmedex.server.entities.results;

public class ServerUserResult {
    private String defaultMenuID;
    private String givenname;
    private String login;
    private String surname;

    public String getDefaultMenuID() { return defaultMenuID; }
    public void setDefaultMenuID(String defaultMenuID) { this.defaultMenuID = defaultMenuID; }
    public String getGivenname() { return givenname; }
    public void setGivenname(String givenname) { this.givenname = givenname; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
}
