/*
 * Drives LoginServiceImpl through password sign-in, session sign-in and the calls that need a
 * session: menu tree, publication context menu, translations, session check and InDesign
 * availability. Each test signs in through the servlet or through s.login and then reads the
 * result. Sign-in reports its outcome in a string map rather than by throwing: code "0" for
 * success, "2" for a wrong password and "-1" for refusals that carry a message. The menu and
 * InDesign calls throw GWTException instead. Tests read the SessionInfo.getSessions() map to check
 * the client IP, the language and the removal of sessions.
 */
package com.velmedex.priintsuite.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.priintsuite.client.model.LoginResult;
import com.velmedex.priintsuite.client.model.MenuItemModel;
import com.velmedex.priintsuite.client.model.SubMenuItemModel;
import com.velmedex.publication.client.model.ContextMenuItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.connection.SessionInfo;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Sign-in, main menu, context menu, translations, session check. */
public class LoginServiceImplTest {

  /**
   * Base URL handed to the menu calls; the expected icon link keeps its scheme, host, port and
   * first path segment and puts PubServerKernel/Globals in place of the last segment.
   */
  private static final String MODULE_URL = "http://127.0.0.1:8080/PriintSuite/PriintSuite/";

  /**
   * JUnit 4 creates a new test instance for each test method, so every test gets its own StandIn
   * and LoginServiceImpl.
   */
  private final StandIn s = new StandIn();
  private final LoginServiceImpl login = s.servlet(LoginServiceImpl.class);

  /**
   * Password sign-in against StandIn.DATA_SET in German, with every other argument null or false,
   * returning only the main-data map; the last flag is false here, whereas the Base64 test passes
   * true in that position together with an encoded password.
   */
  private Map<String, String> signIn(String name, String password) {
    return login.validatingPerson(name, password, null, null, StandIn.DATA_SET, null, "de", null, false, false)
        .getMainData();
  }

  @Test
  public void signInWithPasswordGivesSessionPersonColourAndRights() {
    // The same call as signIn, written out because the rights map of the LoginResult is needed as
    // well.
    LoginResult res = login.validatingPerson("admin", "admin", null, null, StandIn.DATA_SET, null, "de", null,
        false, false);
    Map<String, String> main = res.getMainData();
    assertEquals("0", main.get("ServerException_errorCode"));
    assertEquals("Anna Admin", main.get("personname"));
    assertEquals("personColorRed", main.get("cssname"));
    assertEquals("publications", main.get("defaultMenuID"));
    assertEquals("Velmedex", main.get("clientName"));
    // The session id in the main data is the key of the new entry in the session map, and that
    // entry records the loopback address as the client IP.
    SessionInfo session = SessionInfo.getSessions().get(main.get("sessionid"));
    assertEquals("127.0.0.1", session.getClientIP());
    // Rights are numeric flags per right name, with 1 granting and 0 withholding, as the editor's
    // read 1 and update 0 show.
    assertEquals(1, res.getRightData().get("Menu_Administration").getRead().intValue());
    assertEquals(1, res.getRightData().get("DOCUMENT_PHYSICAL_DELETE").getDelete().intValue());
  }

  @Test
  public void base64PasswordSignsTheEditorInWithSomeRights() {
    // With the last argument true, the service is given the Base64 form of the plain password
    // "editor" and still signs the editor in.
    String encoded = Base64.getEncoder().encodeToString("editor".getBytes());
    LoginResult res = login.validatingPerson("editor", encoded, null, null, StandIn.DATA_SET, null, "de", null,
        false, true);
    assertEquals("0", res.getMainData().get("ServerException_errorCode"));
    assertEquals(1, res.getRightData().get("Menu_Publication").getRead().intValue());
    assertEquals(0, res.getRightData().get("Menu_Publication").getUpdate().intValue());
    // A right the editor lacks entirely is absent from the map, while a partly held right such as
    // Menu_Publication is present with its unheld flags at 0.
    assertFalse(res.getRightData().containsKey("Menu_Administration"));
  }

  @Test
  public void wrongPasswordIsRefused() {
    // A wrong password gives code "2" and an empty string, not null, as the session id.
    Map<String, String> main = signIn("admin", "nimda");
    assertEquals("2", main.get("ServerException_errorCode"));
    assertEquals("", main.get("sessionid"));
  }

  @Test
  public void userWithoutRightsIsRefused() {
    // A user without any rights gets "-1", distinct from the wrong-password code, with a message
    // that quotes the login.
    Map<String, String> main = signIn("guest", "guest");
    assertEquals("-1", main.get("ServerException_errorCode"));
    assertEquals("User: \"guest\" has not any right", main.get("ServerException_errorMessage"));
    assertEquals("", main.get("sessionid"));
  }

  @Test
  public void userOutsideTheDataSetIsRefused() {
    // Valid credentials, but against the "import" data set instead of StandIn.DATA_SET; the editor
    // is not allowed there, so the result is "-1".
    Map<String, String> main = login.validatingPerson("editor", "editor", null, null, "import", null, "de", null,
        false, false).getMainData();
    assertEquals("-1", main.get("ServerException_errorCode"));
    assertTrue(main.get("ServerException_errorMessage").contains("not allowed"));
  }

  @Test
  public void signInWithSessionOpensANewSessionOfTheSameUser() throws Exception {
    // s.login returns a session id; the session overload takes that id in place of name and
    // password, and one flag fewer.
    String sid = s.login("editor", "editor");
    Map<String, String> main = login.validatingPerson(sid, null, null, StandIn.DATA_SET, null, "en", null, false)
        .getMainData();
    assertEquals("0", main.get("ServerException_errorCode"));
    assertEquals("editor", main.get("login"));
    // Signing in by session yields a different session id, and the new session carries the
    // language "en" passed in this call.
    assertNotEquals(sid, main.get("sessionid"));
    assertEquals("en", SessionInfo.getSessions().get(main.get("sessionid")).getLanguage());
  }

  @Test
  public void signInWithUnknownSessionReportsAnExpiredSession() {
    // An unknown session id is reported in the map, not by an exception, with a message containing
    // the <sessionExpired> marker; the test asks only for a non-zero code.
    Map<String, String> main = login.validatingPerson("no-such-session", null, null, StandIn.DATA_SET, null, "de",
        null, false).getMainData();
    assertNotEquals("0", main.get("ServerException_errorCode"));
    assertTrue(main.get("ServerException_errorMessage").contains("<sessionExpired>"));
  }

  @Test
  public void menuDefinitionHasTheFourGroupsInOrderWithGermanTexts() throws Exception {
    // The four top-level groups come back in a fixed order, from workflow at index 0 to
    // administration at index 3, with German texts.
    List<MenuItemModel> menu = login.getMenuDefinition(s.login("admin", "admin"), MODULE_URL);
    List<String> groups = new ArrayList<String>();
    for (MenuItemModel group : menu) {
      groups.add(group.getIdentifier());
    }
    assertEquals("[workflow, publications, import, administration]", groups.toString());
    assertEquals("Aufgaben", menu.get(0).getMenus().get(0).getTranslation());
    // The workflow icon path is appended as the img parameter of the Globals link built from
    // MODULE_URL.
    assertEquals("http://127.0.0.1:8080/PriintSuite/PubServerKernel/Globals?img=/images/acordion/workflow.png",
        menu.get(0).getIcon());
    assertTrue(identifiers(menu.get(3).getMenus()).contains("accessrights"));
  }

  @Test
  public void menuDefinitionKeepsAccessRightsForTheAdminOnly() throws Exception {
    // The editor still gets the administration group with users in it, but accessrights is left
    // out of that group.
    List<MenuItemModel> menu = login.getMenuDefinition(s.login("editor", "editor"), MODULE_URL);
    List<String> admin = identifiers(menu.get(3).getMenus());
    assertTrue(admin.contains("users"));
    assertFalse(admin.contains("accessrights"));
  }

  @Test
  public void menuDefinitionRefusesAnUnknownSession() {
    try {
      // Unlike session sign-in, the menu call throws for an unknown session; fail() makes the test
      // break if nothing is thrown, and 76 is the error code expected.
      login.getMenuDefinition("no-such-session", MODULE_URL);
      fail();
    } catch (GWTException e) {
      assertEquals(76, e.getErrorCode());
    }
  }

  @Test
  public void contextMenuHoldsTheItemsOfTheUsersRoles() throws Exception {
    // The admin gets two items, the first with the German text "PDF exportieren" and two ranges,
    // of which the first allows multiple selection; the editor gets only pdfexport, so the items
    // differ by user.
    List<ContextMenuItemModel> admin = login.getContextMenuForPublicationTree(s.login("admin", "admin"), MODULE_URL);
    assertEquals(2, admin.size());
    assertEquals("PDF exportieren", admin.get(0).getTranslation());
    assertEquals(2, admin.get(0).getRanges().size());
    assertTrue(admin.get(0).getRanges().get(0).isMulti());
    List<ContextMenuItemModel> editor = login.getContextMenuForPublicationTree(s.login("editor", "editor"),
        MODULE_URL);
    assertEquals(1, editor.size());
    assertEquals("pdfexport", editor.get(0).getIdentifier());
  }

  @Test
  public void translationsComeInGermanAndEnglish() {
    // Translations are fetched by language code without a session; the key menu_tasks maps to the
    // German and the English text.
    assertEquals("Aufgaben", login.getMapOfTranslations("de").get("menu_tasks"));
    assertEquals("Tasks", login.getMapOfTranslations("en").get("menu_tasks"));
  }

  @Test
  public void sessionCheckTellsValidFromUnknownAndExpired() throws Exception {
    String sid = s.login("admin", "admin");
    // The check answers with strings, "OK" or "INVALID_SESSION_EXCEPTION", instead of throwing.
    assertEquals("OK", login.checkIfSessionIsValid(sid));
    assertEquals("INVALID_SESSION_EXCEPTION", login.checkIfSessionIsValid("no-such-session"));
    // Sets the last use 31 * 60 * 1000 = 1,860,000 ms in the past; the session then counts as
    // expired, so its timeout is at most 31 minutes, and the check also drops it from the map.
    SessionInfo.getSessions().get(sid).setLastUse(System.currentTimeMillis() - 31 * 60 * 1000);
    assertEquals("INVALID_SESSION_EXCEPTION", login.checkIfSessionIsValid(sid));
    assertNull(SessionInfo.getSessions().get(sid));
  }

  @Test
  public void inDesignIsAvailableWithTheSeedsActiveInstance() throws Exception {
    // A valid session gives a value of the string "true"; an unknown one throws, and the message
    // names the given id.
    assertEquals("true", login.isIndesignAvailable(s.login("admin", "admin")).getValue());
    try {
      login.isIndesignAvailable("no-such-session");
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("no-such-session"));
    }
  }

  /**
   * Collects sub-menu identifiers in list order so that membership can be checked with contains.
   */
  private static List<String> identifiers(List<SubMenuItemModel> menus) {
    List<String> result = new ArrayList<String>();
    for (SubMenuItemModel menu : menus) {
      result.add(menu.getIdentifier());
    }
    return result;
  }
}
