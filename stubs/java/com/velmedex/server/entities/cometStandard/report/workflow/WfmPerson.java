// Stand-in for the publishing server: a person
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmPerson {
    private String email;
    private String givenname;
    private String id;
    private String login;
    private String name;
    private String surname;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getGivenname() { return givenname; }
    public void setGivenname(String givenname) { this.givenname = givenname; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
}
