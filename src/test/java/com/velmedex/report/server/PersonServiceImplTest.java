/*
 * Checks the person service's teams, persons in teams and deletions, and the colour a person takes
 * from its user. getAllTeamsAndPerson lists the teams when given null and a team's members when
 * given a team model. team() looks a team model up by name in the first form, and names() reduces
 * either list to names for comparison. Each test logs in as admin for the session id that every
 * service call takes.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Persons, teams, persons in teams, colours. */
public class PersonServiceImplTest {

  private final StandIn s = new StandIn();
  private final PersonServiceImpl persons = s.servlet(PersonServiceImpl.class);

  private static List<String> names(List<PersonModel> models) {
    List<String> result = new ArrayList<String>();
    for (PersonModel m : models) {
      result.add(m.getName());
    }
    return result;
  }

  /**
   * Throws an AssertionError carrying the name when no team matches, so a missing team fails the
   * test at once.
   */
  private PersonModel team(String sid, String name) throws GWTException {
    for (PersonModel m : persons.getAllTeamsAndPerson(sid, null)) {
      if (name.equals(m.getName())) {
        return m;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void teamsGetPersonsWhoLeaveAgainAndDeletedPersonsAndTeamsAreGone() throws Exception {
    String sid = s.login("admin", "admin");
    // addTeam returns the new team's id, which the later calls use to address the team.
    String id = persons.addTeam(sid, "Proofreading");
    PersonModel anna = persons.getAllPersons(sid).get(0);
    PersonModel gina = persons.getAllPersons(sid).get(2);
    // The result is the ids of the persons added: the first and third listed persons, 1 and 3.
    assertEquals(Arrays.asList("1", "3"), persons.addPersonsToTeam(sid, Arrays.asList(anna, gina), id));
    // The team list must come back in exactly this order, with the new team after the two existing
    // ones.
    assertEquals(Arrays.asList("Editorial", "Layout", "Proofreading"), names(persons.getAllTeamsAndPerson(sid, null)));
    // After the rename, the team is found as Proof, not Proofreading.
    persons.editTeam(sid, id, "Proof");
    List<PersonModel> members = persons.getAllTeamsAndPerson(sid, team(sid, "Proof"));
    assertEquals(Arrays.asList("Anna Admin", "Gina Guest"), names(members));
    assertEquals("admin", persons.getAllPersons(sid).get(0).getUserLogin());

    // Removes only the first member, Anna; Gina then leaves through deletePerson of id 3, so the
    // team ends up empty.
    persons.removePersonsFromTeam(sid, members.subList(0, 1));
    persons.deletePerson(sid, "3");
    assertEquals(Arrays.asList("Anna Admin", "Erik Editor"), names(persons.getAllPersons(sid)));
    assertTrue(persons.getAllTeamsAndPerson(sid, team(sid, "Proof")).isEmpty());
    // An empty person id together with the team model removes the team itself, as the next list
    // shows.
    persons.removePersonFromTeam(sid, team(sid, "Proof"), "");
    assertEquals(Arrays.asList("Editorial", "Layout"), names(persons.getAllTeamsAndPerson(sid, null)));
    try {
      persons.addTeam(sid, "Layout");
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("exists already"));
    }
  }

  @Test
  public void coloursAreListedAndAPersonHasTheColourOfItsUser() throws Exception {
    String sid = s.login("admin", "admin");
    assertEquals(3, persons.getAllColors(sid).size());
    assertEquals("2", persons.getColorFromPerson(sid, "2").getId());
    // The persons screen sends no default menu, the users screen no colour; each keeps what the other set.
    UserServiceImpl users = s.servlet(UserServiceImpl.class);
    users.editUser(sid, "editor", "editor", null, "Erik", "Editor", "Erik Editor", "", "3", null, null, "");
    users.editUser(sid, "editor", "editor", "", "Erik", "Editor", "Erik Editor", "", null, null, null, "workflow");
    // The users-screen call passed a null colour, so colour 3 from the first call is kept.
    assertEquals("3", persons.getColorFromPerson(sid, "2").getId());
    users.editUser(sid, "editor", "editor", null, "Erik", "Editor", "Erik Editor", "", "1", null, null, "");
    // Index 1 of getAllUsers is editor; the later persons-screen call with colour 1 and an empty
    // menu left the menu workflow in place.
    assertEquals("workflow", users.getAllUsers(sid).get(1).getDefaultmenu());
  }

  @Test(expected = GWTException.class)
  public void personsJoinOnlyTeamsThatExist() throws Exception {
    // Adding a person to an unknown team id raises the GWTException that the test expects.
    persons.addPersonToTeam(s.login("admin", "admin"), "1", "no-such-team");
  }
}
