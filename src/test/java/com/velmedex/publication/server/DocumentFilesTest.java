/*
 * Follows a document's file through svc and the StandIn servlets. It covers write locks for
 * check-out and their release, and mail recipients on the first to-do of the shipped document
 * workflow. It also covers registering a file, a refused rebuild, physical deletion, and upload
 * and download through FileUpload and FileDownload driven by query strings. Each download writes
 * into a StandIn.Answer whose response is handed to the servlet and whose body and status are read
 * afterwards.
 */
package com.velmedex.publication.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.client.model.CheckInDocModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.report.server.MailServiceImpl;
import com.velmedex.report.server.WorkflowServiceImpl;
import com.velmedex.server.cometserver.FileDownload;
import com.velmedex.server.cometserver.FileUpload;
import java.io.File;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** A document's file, check-out and check-in, synchronization, reconstruction, physical delete. */
public class DocumentFilesTest extends PublicationsFixture {

  @Test
  public void checkOutAndCheckIn() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    String inside = document(spring, "Inside");
    // The admin session sid locks both documents, so a second session of the editor is refused the
    // cover.
    assertTrue(svc.requestWriteAccess(sid, cover));
    assertTrue(svc.requestWriteAccess(sid, inside));
    String editor = standIn.login("editor", "editor");
    assertFalse(svc.requestWriteAccess(editor, cover));
    // getDocumentList for sid lists the two checked-out documents, with the admin as the one who
    // opened them.
    List<CheckInDocModel> out = svc.getDocumentList(sid);
    assertEquals(2, out.size());
    assertEquals("admin", out.get(0).getOpendBy());
    // Unlocking the cover leaves one entry and frees the cover, so the editor's request now
    // succeeds.
    assertTrue(svc.unLockDocument(sid, cover));
    assertEquals(1, svc.getDocumentList(sid).size());
    assertTrue(svc.requestWriteAccess(editor, cover));
  }

  /** UploadDocumentDialog with the shipped document workflow: its first todo has recipients, so the upload runs. */
  @Test
  public void shippedDocumentWorkflowStartsWithRecipients() throws Exception {
    WorkflowServiceImpl workflow = standIn.servlet(WorkflowServiceImpl.class);
    // Takes the first document process and its first to-do, whose recipient list must not be
    // empty.
    String process = workflow.getAllProcess(sid, "document").get(0).getId();
    String todo = workflow.getFirstTodosByProcess(sid, process).getId();
    assertFalse(standIn.servlet(MailServiceImpl.class).getMailRecipientsForToDo(sid, todo).isEmpty());
  }

  @Test
  public void fileIsSynchronizedRebuiltAndDeleted() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    // Finds the cover by descending the tree: the top level with a null parent, then the spring
    // publication, then its children.
    PubTreeGridItemModel doc = find(level(sid, find(level(sid, null), spring)), cover);
    // The new document already has a non-empty file at the stored path and name.
    assertTrue(new File(doc.getFilePath(), doc.getFileName()).length() > 0);
    assertTrue(svc.registerInDB(sid, cover, spring, "", "", "", "", cover));
    try {
      // relinkDocument must throw for a document without a master document; the delete sits in the
      // catch block, so it runs only once the rebuild has been refused.
      svc.relinkDocument(sid, cover, "0");
      fail("a document without master document cannot be rebuilt");
    } catch (GWTException expected) {
      assertTrue(svc.physicallDeleteDocument(sid, Collections.singletonList(doc)));
    }
    // The file is then gone from disk and the node, still found in the tree, reports that its file
    // no longer exists.
    assertFalse(new File(doc.getFilePath(), doc.getFileName()).exists());
    assertFalse(find(level(sid, find(level(sid, null), spring)), cover).getExist());
  }

  /** A file uploaded as UploadDocumentDialog posts it is a new document of the publication, downloaded again. */
  @Test
  public void uploadedFileIsANewDocumentAndDownloadedAgain() throws Exception {
    String spring = publication("Spring", "0");
    byte[] content = "layout of the cover".getBytes("UTF-8");
    // The query carries the session, parent -1, registerInDB true, the publication and the
    // alternative name Cover, which the new document takes instead of the uploaded file name
    // cover.indd; the upload's own answer is not read.
    standIn.servlet(FileUpload.class).doPost(StandIn.request("sessionID=" + sid + "&parentID=-1&registerInDB=true"
        + "&publicationID=" + spring + "&fileName=temp.indd&documentDescription=&documentAlterName=Cover", "cover.indd",
        content), new StandIn.Answer().response);
    // The publication had no documents before, so its first child is the uploaded one.
    PubTreeGridItemModel doc = level(sid, find(level(sid, null), spring)).get(0);
    assertEquals("Cover", doc.getName());
    StandIn.Answer download = new StandIn.Answer();
    standIn.servlet(FileDownload.class).doGet(StandIn.request("operationName=getDocument&sessionID=" + sid
        + "&documentID=" + doc.getId(), null, null), download.response);
    // The download returns exactly the uploaded bytes, while the unknown document id 999 gets
    // status 404.
    assertArrayEquals(content, download.body.toByteArray());
    StandIn.Answer unknown = new StandIn.Answer();
    standIn.servlet(FileDownload.class).doGet(StandIn.request("operationName=getDocument&sessionID=" + sid
        + "&documentID=999", null, null), unknown.response);
    assertEquals(404, unknown.status);
  }

  /** A new document named after another document's stored file leaves that file alone. */
  @Test
  public void uploadNamedLikeAStoredFileKeepsThatFile() throws Exception {
    String spring = publication("Spring", "0");
    String cover = document(spring, "Cover");
    StandIn.Answer before = new StandIn.Answer();
    // Keeps the cover's bytes from before the upload for comparison.
    standIn.servlet(FileDownload.class).doGet(StandIn.request("operationName=getDocument&sessionID=" + sid
        + "&documentID=" + cover, null, null), before.response);
    // The upload names its document after the cover's id plus .indd; afterwards the cover still
    // downloads with status 200 and the same bytes as before.
    standIn.servlet(FileUpload.class).doPost(StandIn.request("sessionID=" + sid + "&publicationID=" + spring
        + "&documentAlterName=" + cover + ".indd", "other.indd", "other".getBytes("UTF-8")),
        new StandIn.Answer().response);
    StandIn.Answer after = new StandIn.Answer();
    standIn.servlet(FileDownload.class).doGet(StandIn.request("operationName=getDocument&sessionID=" + sid
        + "&documentID=" + cover, null, null), after.response);
    assertEquals(200, after.status);
    assertArrayEquals(before.body.toByteArray(), after.body.toByteArray());
  }
}
