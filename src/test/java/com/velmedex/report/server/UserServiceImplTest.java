/*
 * Tests UserServiceImpl through a StandIn, which builds the servlets and logs users in. Each
 * service call takes the session id that s.login returns, and each test checks the result or the
 * GWTException thrown for an unknown session.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.priintsuite.client.model.SubMenuItemModelDefSelection;
import com.velmedex.priintsuite.server.LoginServiceImpl;
import com.velmedex.report.client.utils.GWTException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Rights per submenu, logout, change password. */
public class UserServiceImplTest {

  /**
   * JUnit 4 builds a new instance for each test, so both fields are new every time and a password
   * changed in one test does not carry into another.
   */
  private final StandIn s = new StandIn();
  private final UserServiceImpl users = s.servlet(UserServiceImpl.class);

  @Test
  public void submenusAreBlackWhereTheUserMayReadAndRedElsewhere() throws Exception {
    List<SubMenuItemModelDefSelection> items = users.getSubmenuItems(s.login("editor", "editor"), "editor",
        "http://127.0.0.1:8080/PriintSuite/PriintSuite/");
    // The colours are keyed by submenu identifier, so if an identifier came twice, only its last
    // colour would be kept.
    Map<String, String> colours = new HashMap<String, String>();
    for (SubMenuItemModelDefSelection item : items) {
      colours.put(item.getIdentifier(), item.getColor());
    }
    assertEquals("000000", colours.get("publications"));
    assertEquals("000000", colours.get("workflow"));
    assertEquals("ff0000", colours.get("users"));
    assertEquals("ff0000", colours.get("dtd"));
  }

  @Test(expected = GWTException.class)
  public void submenusNeedASession() throws Exception {
    users.getSubmenuItems("no-such-session", "editor", "http://127.0.0.1:8080/PriintSuite/PriintSuite/");
  }

  @Test
  public void logoutEndsTheSessionOnce() throws Exception {
    String sid = s.login("editor", "editor");
    // The first logout answers TRUE, and a second one with the same id answers FALSE instead of
    // throwing.
    assertEquals(Boolean.TRUE, users.connectionLogout(sid, "2"));
    // LoginServiceImpl reports the ended session as the string "INVALID_SESSION_EXCEPTION" rather
    // than throwing.
    assertEquals("INVALID_SESSION_EXCEPTION", s.servlet(LoginServiceImpl.class).checkIfSessionIsValid(sid));
    assertEquals(Boolean.FALSE, users.connectionLogout(sid, "2"));
  }

  @Test
  public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
    users.resetPassword(s.login("editor", "editor"), "editor", "s3cret");
    s.login("editor", "s3cret");
    // fail() throws an AssertionError, which is not an Exception, so the catch below cannot
    // swallow it when the old password still works.
    try {
      s.login("editor", "editor");
      fail();
    } catch (Exception e) {
      assertEquals("Wrong login or password", e.getMessage());
    }
  }

  @Test(expected = GWTException.class)
  public void passwordChangeNeedsASession() throws Exception {
    users.resetPassword("no-such-session", "editor", "s3cret");
  }
}
