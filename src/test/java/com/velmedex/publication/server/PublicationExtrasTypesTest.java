/*
 * Tests publication types and the parameters linked to them, and provides two static helpers that
 * other publication tests share. param saves a text parameter in group Print, and type looks a
 * type up by label among all types. The test inserts and renames types, links parameters in order,
 * and deletes a link. It then checks that a type with a publication passes neither the delete
 * pre-check nor the delete itself, while an unused type is removed.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.ParamXPubTypeModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Publication types and their parameters through PublicationServiceImpl. */
public class PublicationExtrasTypesTest {

  private final StandIn s = new StandIn();
  private final PublicationServiceImpl svc = s.servlet(PublicationServiceImpl.class);

  /** A new parameter of group "Print" (type 1, a text). */
  static ParamModel param(PublicationServiceImpl svc, String sid, String name) throws GWTException {
    ParamModel m = new ParamModel();
    m.setID(-1);
    m.setName(name);
    m.setGroupName("Print");
    // The lowercased name becomes the identifier, so two names differing only in case clash.
    m.setIdentifier(name.toLowerCase());
    m.setType(1);
    m.setDEFAULTTextValue(name + " default");
    m.setDEFAULTcheckbox(0);
    m.setPucparamDEFAULTddValueID(0);
    m.setPucparamdropdownID(0);
    // Returns the model as saved, whose ID later calls pass back to the service.
    return svc.insertUpdateParam(sid, m, null, false);
  }

  static PublicationTypeModel type(PublicationServiceImpl svc, String sid, String label) throws GWTException {
    // The empty filters list every type; the first exact label match wins, and null comes back
    // when none matches.
    for (PublicationTypeModel t : svc.getPucPublicationTypes(sid, "", "", "")) {
      if (t.getLabel().equals(label)) {
        return t;
      }
    }
    return null;
  }

  @Test
  public void typesAndTheirParameters() throws Exception {
    String sid = s.login("admin", "admin");
    svc.insertUpdatePublicationType(sid, new PublicationTypeModel("-1", "Magazine"));
    svc.insertUpdatePublicationType(sid, new PublicationTypeModel("-1", "Brochure"));
    // Four types after two inserts means two types existed already.
    assertEquals(4, svc.getPucPublicationTypes(sid, "", "", "").size());
    PublicationTypeModel magazine = type(svc, sid, "Magazine");
    magazine.setLabel("Journal");
    // Saving the model with its id renames the type in place, and the creator stays "admin".
    svc.insertUpdatePublicationType(sid, magazine);
    assertEquals("admin", type(svc, sid, "Journal").getCreatedBy());
    try {
      // A label of only a space is refused, and the type count stays at four.
      svc.insertUpdatePublicationType(sid, new PublicationTypeModel("-1", " "));
      fail("type without label saved");
    } catch (GWTException expected) {
      assertEquals(4, svc.getPucPublicationTypes(sid, "", "", "").size());
    }
    ParamModel width = param(svc, sid, "Width");
    ParamModel color = param(svc, sid, "Color");
    // The id read before the rename still identifies the renamed type.
    svc.insertUpdatePucParamXPucPublication(sid, magazine.getId(), Arrays.asList(width, color));
    List<ParamXPubTypeModel> links = svc.getParamsForPubType(sid, magazine.getId(), new HashMap<String, String>());
    assertEquals(Arrays.asList("Width", "Color"), Arrays.asList(links.get(0).getParamName(),
        links.get(1).getParamName()));
    // Links get sorts 0 and 10 in the order the parameters were given.
    assertEquals(Arrays.asList(0, 10), Arrays.asList(links.get(0).getSort(), links.get(1).getSort()));
    // Removing Width's link by its link id leaves Color as the first parameter.
    svc.deletePucParamXPucPublication(sid, Arrays.asList(links.get(0).getId()));
    assertEquals("Color", svc.getParamsForPubType(sid, magazine.getId(), new HashMap<String, String>()).get(0)
        .getParamName());
    // a type in use by a publication is kept
    PublicationExtrasLibrariesTest.publication(s, sid, "Issue 1", "0", magazine.getId());
    // The pre-check answers false for the type now used by a publication and true for the unused
    // Brochure.
    assertFalse(svc.publicationTypeDeletePrecheck(sid, magazine.getId()));
    assertTrue(svc.publicationTypeDeletePrecheck(sid, type(svc, sid, "Brochure").getId()));
    svc.deletePublicationType(sid, Arrays.asList(type(svc, sid, "Brochure")));
    assertEquals(3, svc.getPucPublicationTypes(sid, "", "", "").size());
    try {
      // The delete itself fails for the type in use, and the count stays at three.
      svc.deletePublicationType(sid, Arrays.asList(magazine));
      fail("type in use deleted");
    } catch (GWTException expected) {
      assertEquals(3, svc.getPucPublicationTypes(sid, "", "", "").size());
    }
  }
}
