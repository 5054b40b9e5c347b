/*
 * Tests the publication tree through the fixture's helpers. Levels are read one at a time, roots
 * first, and checks cover renames, sort numbers, moves, copies with their documents, the bin, and
 * who may see a publication. Each test starts from the fixture's admin session; the rights test
 * also signs in as editor to compare what the two users see.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.publication.client.model.InheritModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.GWTException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** The publication tree level by level, insert, edit, move, copy, delete, unfold pre-check, rights. */
public class PublicationTreeTest extends PublicationsFixture {

  @Test
  public void insertedPublicationsAreListedLevelByLevel() throws Exception {
    // Parent "0" makes a root publication.
    String spring = publication("Spring", "0");
    publication("Autumn", "0");
    String week = publication("Week 1", spring);
    // Roots come back in insertion order, and a node found among them lists its children.
    List<PubTreeGridItemModel> roots = level(sid, null);
    assertEquals(Arrays.asList("Spring", "Autumn"), names(roots));
    assertEquals(Arrays.asList("Week 1"), names(level(sid, find(roots, spring))));
    // Returns true and renames the child while it stays under spring.
    assertTrue(svc.setPublicationNameAndTypeAndStatus(sid, week, "Week one", "", "2", "1", spring, "", ""));
    assertEquals(Arrays.asList("Week one"), names(level(sid, find(roots, spring))));
    Integer last = svc.getLastPublicationSort(sid, spring);
    // Inserting with the current last sort as its sort raises the last sort by one, e.g. from n to
    // n + 1.
    svc.insertUpdatePucPublication(sid, "-1", "Week 2", "", "", "", "0", last, 1, 0, "0", spring, new InheritModel(false));
    assertEquals(Integer.valueOf(last + 1), svc.getLastPublicationSort(sid, spring));
    try {
      // An empty label is refused with a message.
      publication("", "0");
      fail("a publication without name");
    } catch (GWTException expected) {
      assertNotNull(expected.getMessage());
    }
  }

  @Test
  public void moveCopyDeleteAndRestore() throws Exception {
    String spring = publication("Spring", "0");
    String autumn = publication("Autumn", "0");
    String week = publication("Week 1", spring);
    document(week, "Cover");
    // The first call answers "0" and the second "1".
    assertEquals("0", svc.moveTreeElement(sid, "publication", spring, week));
    assertEquals("1", svc.moveTreeElement(sid, "publication", week, autumn));
    // Duplicating under spring with the name Copy also copies the Cover document, which the copy
    // lists as its child.
    assertEquals("1", svc.duplicateTreeElement(sid, "publication", week, spring, "", "Copy",
        new HashMap<String, Object>()));
    PubTreeGridItemModel copy = level(sid, find(level(sid, null), spring)).get(0);
    assertEquals("Copy", copy.getName());
    assertEquals(Arrays.asList("Cover"), names(level(sid, copy)));

    // Marking spring deleted hides it from the roots and leaves one row in the bin; restoring that
    // row brings spring back first again.
    assertEquals("1", svc.markDeleteTreeElements(sid, Collections.singletonList(find(level(sid, null), spring))));
    assertEquals(Arrays.asList("Autumn"), names(level(sid, null)));
    List<DeletedPubModel> bin = svc.getDeletedTreeData(sid, null);
    assertEquals(1, bin.size());
    assertTrue(svc.restoreElements(sid, bin));
    assertEquals(Arrays.asList("Spring", "Autumn"), names(level(sid, null)));
  }

  @Test
  public void rightsDecideWhoSeesAPublication() throws Exception {
    String spring = publication("Spring", "0");
    publication("Week 1", spring);
    String editor = standIn.login("editor", "editor");
    // Editor sees no roots before any right is granted.
    assertTrue(level(editor, null).isEmpty());
    AccessModel read = new AccessModel("2", "", true, false, false, false, false);
    read.setId("2");
    read.setWorkflow(false);
    // After the right is set, editor sees Spring, and getPersons reports two people with read set.
    assertTrue(svc.setRightForPub(sid, spring, read, true, true));
    assertEquals(Arrays.asList("Spring"), names(level(editor, null)));
    int readers = 0;
    for (AccessModel person : svc.getPersons(sid, spring)) {
      readers += person.getRead() ? 1 : 0;
    }
    assertEquals(2, readers);
    assertEquals("OK", svc.foldPublicationPreCheck(sid, spring));
  }
}
