/*
 * Tests parameters and dropdowns through PublicationServiceImpl, using a fresh admin session for
 * each test. PublicationExtrasTypesTest.param creates each parameter, so every parameter is a text
 * in group Print, its identifier is its name in lower case, and its default text is the name plus
 * " default". The first test covers identifier uniqueness, order within a group, the defaults a
 * publication gets from its type's parameters, and deletion. The second saves a dropdown with
 * sorted values and a German language value, then deletes the dropdown once a parameter uses it.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.publication.client.model.PucParamDdLanguageValueModel;
import com.velmedex.publication.client.model.PucParamDropdownModel;
import com.velmedex.publication.client.model.PucParamDropdownValueModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Parameters, parameter groups, dropdowns with values and language values. */
public class PublicationExtrasParametersTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);
  /**
   * Passed to the list calls as they require; the test never fills it.
   */
  private final Map<String, String> names = new HashMap<String, String>();
  private String sid;

  @Before
  public void login() throws Exception {
    // Runs before each test, so every test works with its own session id.
    sid = s.login("admin", "admin");
  }

  /**
   * Id and sort go in as -1 for a new value; two values saved together come back with sorts 0 and
   * 10, as the second test asserts.
   */
  private static PucParamDropdownValueModel value(Integer dropDown, String text) {
    PucParamDropdownValueModel m = new PucParamDropdownValueModel();
    m.setId(-1);
    m.setIParamDropDownID(dropDown);
    m.setIValue(text);
    m.setSort(-1);
    return m;
  }

  @Test
  public void parametersGroupsAndPublications() throws Exception {
    ParamModel width = PublicationExtrasTypesTest.param(svc, sid, "Width");
    ParamModel color = PublicationExtrasTypesTest.param(svc, sid, "Color");
    // Checked against id -1 the taken identifier answers false; checked against the owning
    // parameter's own ID it answers true.
    assertFalse(svc.checkParamIdentifier(sid, "width", -1));
    assertTrue(svc.checkParamIdentifier(sid, "width", width.getID()));
    try {
      // The helper lowercases the name, so "width" repeats Width's identifier; the failed insert
      // must leave exactly the two parameters.
      PublicationExtrasTypesTest.param(svc, sid, "width");
      fail("identifier used twice");
    } catch (GWTException expected) {
      assertEquals(2, svc.getAllParams(sid, names, "", false, false).size());
    }
    // Print is the group the param helper always sets.
    assertEquals("Print", svc.getParameterGroups(sid).get(0).getName());
    // Storing the order Width then Color makes getParamtersByGroup return the group in that order.
    svc.setParamterSort(sid, Arrays.asList(width, color));
    List<ParamModel> group = svc.getParamtersByGroup(sid, "Print", names);
    assertEquals(Arrays.asList("Width", "Color"), Arrays.asList(group.get(0).getName(), group.get(1).getName()));
    // a publication of a type with both parameters gets them with their defaults
    svc.insertUpdatePublicationType(sid, new PublicationTypeModel("-1", "Poster"));
    String type = PublicationExtrasTypesTest.type(svc, sid, "Poster").getId();
    // Linking both parameters to the type and then updating the publication's list is what gives
    // the publication its own parameter rows.
    svc.insertUpdatePucParamXPucPublication(sid, type, Arrays.asList(width, color));
    String pub = PublicationExtrasLibrariesTest.publication(s, sid, "Spring", "0", type);
    svc.updateParamListForPublication(sid, pub, false);
    // The first entry returned holds the models, each with the default text copied from its
    // parameter.
    List<ParamForPubModel> params = svc.getParamsForPublication(sid, pub).get(0).getModels();
    assertEquals(Arrays.asList("Width default", "Color default"), Arrays.asList(params.get(0).getDEFAULTTextValue(),
        params.get(1).getDEFAULTTextValue()));
    assertFalse(svc.paramXPubCheck(sid, width.getID()));
    assertFalse(svc.delParamPreCheck(sid, Arrays.asList(width.getID())));
    // a deleted parameter is only listed with the deleted ones
    svc.deleteParam(sid, Arrays.asList(color.getID()));
    // The last flag of getAllParams adds deleted parameters: one without it, two with it.
    assertEquals(1, svc.getAllParams(sid, names, "", false, false).size());
    assertEquals(2, svc.getAllParams(sid, names, "", false, true).size());
  }

  @Test
  public void dropDownsWithValuesAndLanguageValues() throws Exception {
    PucParamDropdownModel colors = new PucParamDropdownModel();
    colors.setId(-1);
    colors.setName("Colors");
    // The returned model replaces the local one, so colors.getId() is the saved id from here on.
    colors = svc.insertUpdatePucParamDropdownModel(sid, colors);
    List<PucParamDropdownValueModel> values = svc.insertUpdatePucParamDropdownValueModels(sid,
        Arrays.asList(value(colors.getId(), "red"), value(colors.getId(), "blue")));
    // Sorts are handed out in list order, in steps of 10 from 0.
    assertEquals(Arrays.asList(0, 10), Arrays.asList(values.get(0).getSort(), values.get(1).getSort()));
    // Passing blue before red puts blue first when the values are listed with true.
    svc.setSortForDDvalue(sid, values.get(1), values.get(0));
    assertEquals("blue", svc.getAllDropDownDefValue(sid, colors.getId(), true).get(0).getIValue());
    PucParamDdLanguageValueModel rot = new PucParamDdLanguageValueModel();
    rot.setId(-1);
    rot.setValue("rot");
    // The language value belongs to red (the first saved value), with language "de" and an empty
    // country, the same pair used in the lookup.
    rot.setParamDropDownValueID(values.get(0).getId());
    rot.setLanguageID("de");
    rot.setCountryID("");
    svc.insertUpdatePucParamDdLanguageValueModels(sid, Arrays.asList(rot));
    assertEquals("rot", svc.getDropDownValueLanguage(sid, values.get(0).getId(), "de", "").get(0).getValue());
    try {
      // Dropdown id 999 was never created here; the rejected save must leave the dropdown's two
      // values.
      svc.insertUpdatePucParamDropdownValueModels(sid, Arrays.asList(value(999, "green")));
      fail("value of an unknown dropdown saved");
    } catch (GWTException expected) {
      assertEquals(2, svc.getAllDropDownDefValue(sid, colors.getId(), false).size());
    }
    // a dropdown in use by a parameter is not deleted; otherwise it goes with its values
    ParamModel paper = PublicationExtrasTypesTest.param(svc, sid, "Paper");
    // The parameter is saved again with the dropdown's id so that the dropdown is in use.
    paper.setPucparamdropdownID(colors.getId());
    svc.insertUpdateParam(sid, paper, null, false);
    assertFalse(svc.deleteDropDownsPreCheck(sid, Arrays.asList(colors)));
    svc.deletePucParamDropdownModels(sid, Arrays.asList(colors));
    assertEquals(0, svc.getAllDropDown(sid).size());
    // Listing values for the deleted dropdown's id gives an empty list rather than an error.
    assertEquals(0, svc.getAllDropDownDefValue(sid, colors.getId(), false).size());
  }
}
