/*
 * Checks that getSuiteModules returns a single entry, SUITE-VERSION mapped to Constants.RELEASE,
 * when no cometserver.lic exists in the working directory.
 */
package com.velmedex.priintsuite.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velmedex.StandIn;
import com.velmedex.cas.server.Constants;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The start asks for the licensed modules. */
public class SuiteAdminServiceImplTest {

  @Test
  public void withoutLicenceFileOnlyTheSuiteVersionComesBack() {
    // Stops with this message if a licence file is present, since the expected map then would not
    // hold.
    assertFalse("no licence file is made or shipped", new File("cometserver.lic").exists());
    Map<String, String> modules = new StandIn().servlet(SuiteAdminServiceImpl.class).getSuiteModules();
    assertEquals(Collections.singletonMap("SUITE-VERSION", Constants.RELEASE), modules);
  }
}
