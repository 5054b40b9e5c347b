/*
 * Drives the plugin-facing calls of the publication and administrator services through a StandIn,
 * which supplies servlets and logins. Plugin methods are listed per type and language, and each
 * method's mapped name is then used to fetch the parameters of its dialog. A context-menu method
 * runs on a list of selected tree items. A session that cannot be resolved comes back as a
 * GWTException with error code -1. A last check asks the administrator service whether a given
 * plugin class is installed.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.GuiParameterModel;
import com.velmedex.publication.client.model.GuiParametersMethodModel;
import com.velmedex.publication.client.model.PublicationTreeSelectionModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.server.AdministratorServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Plugin panels, the dynamic dialog of the context menu and the planner frame. */
public class PluginPanelsTest {

  /**
   * JUnit creates a fresh instance for each test, so every test gets its own StandIn and
   * publication servlet.
   */
  private final StandIn s = new StandIn();
  private final PublicationServiceImpl publications = s.servlet(PublicationServiceImpl.class);

  @Test
  public void pluginsPanelListsTheMethodsOfATypeAndTheirParameters() throws Exception {
    String sid = s.login("editor", "editor");
    List<GuiParametersMethodModel> methods = publications.getPluginMethodsByType(sid, "documentName", "de");
    assertEquals(1, methods.size());
    // The mapped name of the single documentName method is the key for its parameters, and the
    // first parameter is expected to be NAME.
    List<GuiParameterModel> parameters = publications.getGuiParameters(sid, methods.get(0).getMappedName(),
        new HashMap<String, Object>());
    assertEquals("NAME", parameters.get(0).getIdentifier());
    // The export tab's methods, the role combo of the rights export, the download dialog's method
    List<String> exports = new ArrayList<String>();
    for (GuiParametersMethodModel m : publications.getPluginMethodsByType(sid, "pubPlannerExport", "de")) {
      exports.add(m.getMappedName());
    }
    assertEquals(Arrays.asList("WorkflowExport", "RightsExport"), exports);
    // The first RightsExport parameter is expected to offer a value list whose second entry has
    // the identifier editors.
    assertEquals("editors", publications.getGuiParameters(sid, "RightsExport", new HashMap<String, Object>()).get(0)
        .getlovValues().get(1).getIdentifier());
    assertEquals(1, publications.getPluginMethodsByType(sid, "pubPlannerDownload", "de").size());
  }

  @Test
  public void contextMenuPluginRunsOnTheSelection() throws Exception {
    Map<String, Object> params = new HashMap<String, Object>();
    // The method to call is passed under methodName in the parameter map as well as in the call's
    // own argument.
    params.put("methodName", "exec");
    List<PublicationTreeSelectionModel> selection = new ArrayList<PublicationTreeSelectionModel>();
    for (String id : new String[] {"11", "12"}) {
      PublicationTreeSelectionModel item = new PublicationTreeSelectionModel();
      item.setId(id);
      item.setType("document");
      selection.add(item);
    }
    // Run as editor on two document items, PdfExport is expected to return an empty result.
    assertTrue(publications.execPluginMethodWithGUIResult(s.login("editor", "editor"), "PdfExport", "exec",
        params, selection).isEmpty());
    try {
      publications.execPluginMethodWithGUIResult("no-such-session", "PdfExport", "exec", params, selection);
      fail();
    } catch (GWTException e) {
      // -1 is the error code expected when the session id cannot be resolved.
      assertEquals(-1, e.getErrorCode());
    }
  }

  @Test
  public void plannerFrameShowsForAnInstalledPluginOnly() throws Exception {
    AdministratorServiceImpl admin = s.servlet(AdministratorServiceImpl.class);
    String sid = s.login("admin", "admin");
    assertTrue(admin.pluginExist(sid, "com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin"));
    // An unknown class name yields false rather than an exception.
    assertFalse(admin.pluginExist(sid, "com.example.NoSuchPlugin"));
  }
}
