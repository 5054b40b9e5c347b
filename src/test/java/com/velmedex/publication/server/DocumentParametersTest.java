/*
 * Defines a parameter Colour through svc, sets its values on two of three documents and checks
 * that the detail search finds documents by that value, both before and after a mass change of the
 * value.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;

import com.velmedex.publication.client.model.DetailSearchDocumentsFilter;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PublicationTypeXParamModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Parameter values of documents, set, mass changed, and found by the detail search. */
public class DocumentParametersTest extends PublicationsFixture {

  /**
   * Builds one value row for a parameter and a document; name, group, identifier and sort repeat
   * those of the Colour parameter, and only the document and the value vary.
   */
  private PucDocumentParamModel value(Integer param, String documentID, String value) {
    PucDocumentParamModel m = new PucDocumentParamModel();
    m.setParamID(param);
    m.setDocumentID(documentID);
    m.setName("Colour");
    m.setGroupname("Look");
    m.setIdentifier("colour");
    m.setSort(1);
    m.setValue(value);
    return m;
  }

  @Test
  public void valuesAreSetChangedAndSearched() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    String inside = document(spring, "Inside");
    String back = document(spring, "Back");
    ParamModel colour = new ParamModel();
    colour.setName("Colour");
    colour.setIdentifier("colour");
    colour.setGroupName("Look");
    colour.setType(1);
    // Saves the parameter with an empty list of publication-type links; the ID of the returned
    // model is what the value rows and the filter refer to.
    Integer param = svc.insertUpdateParam(sid, colour, new ArrayList<PublicationTypeXParamModel>(), false).getID();
    svc.insertUpdatePucParamDocument(sid, Arrays.asList(value(param, cover, "red"), value(param, inside, "blue")));
    DetailSearchDocumentsFilter filter = new DetailSearchDocumentsFilter();
    // Filters on parameter slot 1 for the value blue, so before the change only Inside matches.
    filter.setParam1(String.valueOf(param));
    filter.setParam1Value1("blue");
    assertEquals(Arrays.asList("Inside"), names(svc.getDetailSearchDocuments(sid,
        Collections.singletonList(spring), Collections.<String>emptyList(), filter)));
    // The mass change is asked for on cover and back but returns a single entry; afterwards cover
    // matches blue while back, which had no value, still does not.
    assertEquals(1, svc.setParamValueOfDocuments(sid, Arrays.asList(cover, back), String.valueOf(param), "blue",
        "", "", true, false, false, "", "", "").size());
    assertEquals(Arrays.asList("Cover", "Inside"), names(svc.getDetailSearchDocuments(sid,
        Collections.singletonList(spring), Collections.<String>emptyList(), filter)));
  }
}
