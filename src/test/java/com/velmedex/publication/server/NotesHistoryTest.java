/*
 * Checks how the publication service reads document notes and placeholder history that the tests
 * place straight into collections of the facade, reached through facadeField. Notes are keyed by
 * document id in a map of vectors, while history rows go into one shared list. The tests then
 * compare several counts: all notes against notes filtered as assigned, placeholders grouped per
 * placeholder id, rows per placeholder, and the total per publication. One test also checks that
 * deleting a grouped entry removes its rows.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.publication.client.model.NoteModel;
import com.velmedex.publication.client.model.PlaceholderHistoryModel;
import com.velmedex.publication.client.model.PublicationHistoryModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.xml.note.Comment;
import com.velmedex.server.ejb.xml.note.Note;
import com.velmedex.server.entities.cometStandard.CometPlaceholderHistory;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.Test;

/** Notes of documents and the placeholder history (both written by InDesign, read here). */
public class NotesHistoryTest extends PublicationsFixture {

  private static Note note(String id, String responsible) {
    Note n = new Note();
    n.setId(id);
    n.setType("todo");
    n.setTitle("Note " + id);
    Note.Stamp changed = new Note.Stamp();
    changed.setState("todo");
    n.setChanged(changed);
    Note.Stamp who = new Note.Stamp();
    who.setUser(responsible);
    n.setResponsible(who);
    n.setCreated(who);
    Note.ParentIDs on = new Note.ParentIDs();
    on.setPage("1");
    on.setSpread("1");
    n.setParentIDs(on);
    Comment c = new Comment();
    c.setPlain("Check price " + id);
    c.setUser(responsible);
    n.setComments(Arrays.asList(c));
    return n;
  }

  /**
   * Builds one change row of a placeholder. The new value doubles as the row id, so the rows
   * within one test need distinct values.
   */
  private static CometPlaceholderHistory change(String documentID, int placeholder, String value) {
    CometPlaceholderHistory h = new CometPlaceholderHistory();
    h.setId(value);
    h.setDocumentId(documentID);
    h.setPlaceholderId(placeholder);
    h.setNewValue(value);
    return h;
  }

  @Test
  public void notesOfADocument() throws Exception {
    String cover = document(publication("Spring", "0"), "Cover");
    this.<Map<String, Vector<Note>>>facadeField("notes").put(cover,
        new Vector<Note>(Arrays.asList(note("1", "admin"), note("2", "editor"))));
    assertEquals(2, svc.getNotes(sid, "document", cover, "", "", "").size());
    // The assigned filter keeps only note 1, whose responsible user is admin; note 2 belongs to
    // editor.
    List<NoteModel> mine = svc.getNotes(sid, "document", cover, "", "", "assigned");
    assertEquals(1, mine.size());
    assertEquals("Note 1", mine.get(0).getTitle());
    try {
      svc.getNotes("no-session", "document", cover, "", "", "");
      fail("unknown session");
    } catch (GWTException expected) {
      // The call with an unknown session must not disturb the stored notes, so the details of note
      // 2 are still found for the document.
      assertEquals(1, svc.getNoteDetails(sid, cover, "2").size());
    }
  }

  @Test
  public void placeholderHistoryIsListedAndDeleted() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    // Three rows touch two placeholders: 7 twice and 8 once. That gives two grouped entries, and
    // the first entry has the two detail rows that only placeholder 7 has.
    this.<List<CometPlaceholderHistory>>facadeField("placeholderHistory").addAll(
        Arrays.asList(change(cover, 7, "12.90"), change(cover, 7, "13.90"), change(cover, 8, "Chair")));
    List<PlaceholderHistoryModel> placeholders = svc.getPlaceholderHistory(sid, "document", cover, cover);
    assertEquals(2, placeholders.size());
    assertEquals(2, svc.getPlaceholderHistoryDetail(sid, placeholders.get(0), false, "document", cover).size());
    List<PublicationHistoryModel> counts = svc.getPublicationPlaceholderHIstory(sid, spring, true);
    // The publication count adds up all three rows of its single document.
    assertEquals(Integer.valueOf(3), counts.get(0).getCount());
    // Deleting the first grouped entry removes that placeholder's rows and leaves one grouped
    // entry.
    assertTrue(svc.deletePlaceholderHistory(sid, placeholders.subList(0, 1), cover, ""));
    assertEquals(1, svc.getPlaceholderHistory(sid, "document", cover, cover).size());
  }
}
