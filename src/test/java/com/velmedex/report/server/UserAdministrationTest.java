/*
 * Exercises the user service's handling of users, roles, data sets, access rights and right
 * containers, each through an admin session. row() builds a UserModel with only a name and the
 * crossed flag, the form in which selected roles and data sets are passed in and returned.
 * logins() flattens a result list to names, with a trailing + for crossed entries. One test also
 * follows a role right into the submenu items and into the sign-in result of the login service.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.priintsuite.server.LoginServiceImpl;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.model.UserModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Users, roles and data sets; access rights, containers and rights per role. */
public class UserAdministrationTest {

  private final StandIn s = new StandIn();
  private final UserServiceImpl users = s.servlet(UserServiceImpl.class);

  private static UserModel row(String name, boolean crossed) {
    UserModel m = new UserModel(name, "", "", "");
    m.setCrossed(crossed);
    return m;
  }

  private static List<String> logins(List<UserModel> models) {
    List<String> result = new ArrayList<String>();
    for (UserModel m : models) {
      // Appending + to crossed entries lets one string comparison check both the name and the
      // mark.
      result.add(m.getLogin() + (m.isCrossed() ? "+" : ""));
    }
    return result;
  }

  @Test
  public void usersAreAddedWithRolesAndDataSetsEditedAndDeletedWithTheirPersons() throws Exception {
    String sid = s.login("admin", "admin");
    users.addUser(sid, "maria", "pw1", "Maria", "Berg", "Maria Berg", "maria@x", "2",
        Arrays.asList(row("editors", true)), Arrays.asList(row("Import", true)), "workflow");
    users.addUser(sid, "tom", "pw2", "Tom", "Kurz", "Tom Kurz", "tom@x", "3", null, null, "");
    assertEquals(Arrays.asList("admin", "editor", "guest", "maria", "tom"), logins(users.getAllUsers(sid)));
    // Index 1 is editor in the login order checked above.
    assertTrue(users.getAllUsers(sid).get(1).hasConfigFile());
    assertEquals(Arrays.asList("editor", "maria"), logins(users.getUsersByRole(sid, "editors")));
    assertEquals(Arrays.asList("Planning", "Import+"), logins(users.getAllMarkedDBs(sid, row("maria", false))));
    // tom was given no data sets, yet comes back crossed in Planning and not in Import.
    assertEquals(Arrays.asList("Planning+", "Import"), logins(users.getAllMarkedDBs(sid, row("tom", false))));

    users.editUser(sid, "maria", "maria", "pw3", "Mia", "Berg", "Mia Berg", "mia@x", "1",
        Arrays.asList(row("editors", false)), Arrays.asList(row("Planning", true)), "workflow");
    UserModel mia = users.getAllUsers(sid).get(3);
    assertEquals("Mia", mia.getPersonGivenname());
    assertEquals(Arrays.asList("editor"), logins(users.getUsersByRole(sid, "editors")));
    // Signing in with pw3 shows that the new password is in force.
    s.login("maria", "pw3");

    // Deletes Mia and tom, at index 4, together with their persons, leaving three users and three
    // persons.
    users.deleteUsersAndContainedPersons2(sid, Arrays.asList(mia, users.getAllUsers(sid).get(4)));
    assertEquals(3, users.getAllUsers(sid).size());
    assertEquals(3, s.servlet(PersonServiceImpl.class).getAllPersons(sid).size());
    try {
      users.addUser(sid, "editor", "x", "", "", "", "", "", null, null, "");
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("exists already"));
    }
  }

  @Test
  public void rolesAreAddedDuplicatedWithMembersAndRightsRenamedAndDeleted() throws Exception {
    String sid = s.login("admin", "admin");
    users.addRole(sid, "proof", "Proofreaders");
    // Arguments are the label, the new role id and the source role; editors2 takes over the
    // source's member editor.
    users.duplicateRole(sid, "Editors 2", "editors2", "editors");
    // The duplicate is listed last, after proof.
    assertEquals(Arrays.asList("administrators", "editors", "proof", "editors2"), logins(users.getAllRolesAndUsers(sid, null)));
    assertEquals(Arrays.asList("editor"), logins(users.getAllRolesAndUsers(sid, row("editors2", false))));
    // The duplicate carries as many rights as its source role.
    assertEquals(users.getFilterdAccessRights(sid, "editors", null, false, true, "", "", "0").size(),
        users.getFilterdAccessRights(sid, "editors2", null, false, true, "", "", "0").size());
    users.editRole(sid, "proof", "Proof readers");
    // A role model returns its label through getSurname.
    assertEquals("Proof readers", users.getAllMarkedRoles(sid, null).get(2).getSurname());
    // Index 2 is the role proof, which is deleted as a whole and reports true.
    assertTrue(users.deleteUserFromRoleOrRole(sid, Arrays.asList(users.getAllRolesAndUsers(sid, null).get(2))));
    UserModel member = users.getAllRolesAndUsers(sid, row("editors2", false)).get(0);
    // Deleting a single member reports false, yet the checks below show editors2 left with no
    // members.
    assertFalse(users.deleteUserFromRoleOrRole(sid, Arrays.asList(member)));
    assertEquals(Arrays.asList("administrators", "editors", "editors2"), logins(users.getAllRolesAndUsers(sid, null)));
    assertTrue(users.getAllRolesAndUsers(sid, row("editors2", false)).isEmpty());
    try {
      users.addRole(sid, "editors", "Again");
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("exists already"));
    }
  }

  @Test
  public void accessRightsLiveInContainersAndRoleRightsReachMenusAndSignIn() throws Exception {
    String sid = s.login("admin", "admin");
    // An empty old key creates the right; a call with an existing key as the old key renames that
    // right, as the other test shows.
    users.insertUpdateAccessRight(sid, "", "EXPORT_PDF", "1", "RE", "Export PDF", "PDF export");
    users.insertUpdateAccessRight(sid, "", "EXPORT_XML", "1", "R", "Export XML", "");
    users.insertUpdateRightContainer(sid, "-1", "Exports", "0");
    // The new container is taken as the first top-level entry of getAccessStructure with null.
    String container = users.getAccessStructure(sid, null).get(0).getId();
    users.addRightXcontainer(sid, container, "EXPORT_PDF");
    users.addRightXcontainer(sid, container, "EXPORT_XML");
    List<AccessModel> inside = users.getAccessStructure(sid, container);
    assertEquals(Arrays.asList("Export PDF", "Export XML"), Arrays.asList(inside.get(0).getLabel(), inside.get(1).getLabel()));
    // The range RE given when the right was created is returned by getAccessRights.
    assertEquals("RE", users.getAccessRights(sid, "EXPORT_PDF", "1").get(0).getRange());

    // Giving editors this right on SubMenu_Users shows up in the editor's users submenu colour and
    // as read value 1 in the editor's sign-in rights.
    users.editRightsForRole(sid, new AccessModel("SubMenu_Users", "editors", true, false, false, false, false));
    String editor = s.login("editor", "editor");
    for (SubMenuItemModelDefSelection item : users.getSubmenuItems(editor, "editor", "http://127.0.0.1:8080/PriintSuite/PriintSuite/")) {
      if ("users".equals(item.getIdentifier())) {
        // Only the users item is checked, and only if it is listed.
        assertEquals("000000", item.getColor());
      }
    }
    assertEquals(1, s.servlet(LoginServiceImpl.class).validatingPerson("editor", "editor", null, null, StandIn.DATA_SET,
        null, "de", null, false, false).getRightData().get("SubMenu_Users").getRead().intValue());
    try {
      users.addRightXcontainer(sid, "no-such-container", "EXPORT_PDF");
      fail();
    } catch (GWTException e) {
      // Linking a right to an unknown container raises a GWTException whose message names the
      // unknown container.
      assertTrue(e.getMessage().contains("Unknown container"));
    }
  }

  @Test
  public void renamedRightStaysWithRolesAndContainersAndDeletesTakeTheirLinks() throws Exception {
    String sid = s.login("admin", "admin");
    users.insertUpdateRightContainer(sid, "-1", "Exports", "0");
    String container = users.getAccessStructure(sid, null).get(0).getId();
    users.insertUpdateAccessRight(sid, "", "EXPORT_PDF", "1", "R", "Export PDF", "");
    users.addRightXcontainer(sid, container, "EXPORT_PDF");
    users.editRightsForRole(sid, new AccessModel("EXPORT_PDF", "editors", true, false, false, false, true));
    // The old key EXPORT_PDF is renamed to PDF_OUT with a new label and range.
    users.insertUpdateAccessRight(sid, "EXPORT_PDF", "PDF_OUT", "1", "RE", "PDF out", "");
    assertEquals("PDF_OUT", users.getAccessStructure(sid, container).get(0).getKeyname());
    // The role right follows the rename: editors still have exactly one right in the container.
    assertEquals(1, users.getFilterdAccessRights(sid, "editors", null, false, true, "", "", container).size());

    // A model with every flag false removes the right from the role, so the container's list for
    // editors is empty.
    users.editRightsForRole(sid, new AccessModel("PDF_OUT", "editors", false, false, false, false, false));
    assertTrue(users.getFilterdAccessRights(sid, "editors", null, false, true, "", "", container).isEmpty());
    // Deleting the only container leaves no top-level entries.
    users.deleteRightContainer(sid, container, "");
    assertTrue(users.getAccessStructure(sid, null).isEmpty());
    assertTrue(users.deleteAccess(sid, "PDF_OUT"));
    // deleteAccess reports true for the existing key and false once it has been deleted.
    assertFalse(users.deleteAccess(sid, "PDF_OUT"));
  }
}
