// Stand-in for the publishing server: a user of the server
package com.velmedex.server.entities;

public class Serveruser {
    private String colorId;
    private String defaultMenuID;
    private String email;
    private String givenname;
    private String login;
    private String name;
    private String personId;
    private String surname;

    public String getColorId() { return colorId; }
    public void setColorId(String colorId) { this.colorId = colorId; }
    public String getDefaultMenuID() { return defaultMenuID; }
    public void setDefaultMenuID(String defaultMenuID) { this.defaultMenuID = defaultMenuID; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getGivenname() { return givenname; }
    public void setGivenname(String givenname) { this.givenname = givenname; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
}
