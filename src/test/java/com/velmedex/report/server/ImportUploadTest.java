/*
 * Exercises the import upload servlet with hand-built multipart POST bodies, then the
 * administrator, workflow, user and publication services that act on the uploaded files. post()
 * builds a proxy request that answers the method, content type, length and input stream from a
 * byte array, so the servlet parses exactly the given body. The files land in importFiles under
 * the upload directory from InDesignServerSettings, next to exportFiles. The tests then list,
 * import or delete them through the services, using a session from the admin login. File names
 * include System.nanoTime() so that repeated runs pick fresh names in the shared folder.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.publication.server.PublicationServiceImpl;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.indesignserver.InDesignServerSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** Upload import files (multipart), import rights from one, delete them again. */
public class ImportUploadTest {

  /**
   * JUnit creates a new instance for each test method, so each test gets its own StandIn.
   */
  private final StandIn s = new StandIn();

  private static HttpServletRequest post(final String contentType, final byte[] body) {
    final ByteArrayInputStream in = new ByteArrayInputStream(body);
    final ServletInputStream stream = new ServletInputStream() {
      @Override
      public int read() {
        return in.read();
      }

      @Override
      public boolean isFinished() {
        // Reports finished once every byte has been read, since available() on a byte array stream
        // is the number of unread bytes.
        return in.available() == 0;
      }

      @Override
      public boolean isReady() {
        return true;
      }

      @Override
      public void setReadListener(ReadListener listener) {
      }
    };
    // The body length is offered as an int, as a long and as the Content-length header, so it is
    // found whichever way the parser asks; all other methods return null.
    return (HttpServletRequest) Proxy.newProxyInstance(ImportUploadTest.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getMethod":
              return "POST";
            case "getContentType":
              return contentType;
            case "getInputStream":
              return stream;
            case "getContentLength":
              return body.length;
            case "getContentLengthLong":
              return (long) body.length;
            case "getHeader":
              // The header name is compared ignoring case, because HTTP header names are
              // case-insensitive.
              return "Content-length".equalsIgnoreCase((String) args[0]) ? String.valueOf(body.length) : null;
            default:
              return null;
          }
        });
  }

  @Test
  public void uploadedFilesLandInTheImportFolderAndAreDeletedThere() throws Exception {
    String a = "rights-" + System.nanoTime() + ".xml";
    String b = "workflow-" + System.nanoTime() + ".xml";
    StringBuilder body = new StringBuilder();
    // The first name carries a Windows path, yet the assertions find the file under the bare name
    // a, so only the part after the last backslash is used for the stored file.
    for (String name : new String[] {"C:\\import\\" + a, b}) {
      // Each part ends with CRLF before the next --XyZ delimiter, and the body closes with
      // --XyZ--, matching the boundary given in the content type.
      body.append("--XyZ\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"").append(name)
          .append("\"\r\nContent-Type: text/xml\r\n\r\n<import/>\r\n");
    }
    body.append("--XyZ--\r\n");
    // No response object is passed; the upload is checked only through the files it writes.
    s.servlet(ImportUpload.class).doPost(post("multipart/form-data; boundary=XyZ", body.toString().getBytes("UTF-8")), null);
    File folder = new File(s.bean(InDesignServerSettings.class).getUploadDirectory(), "importFiles");
    assertEquals("<import/>", new String(Files.readAllBytes(new File(folder, a).toPath()), "UTF-8"));
    assertTrue(new File(folder, b).isFile());

    AdministratorServiceImpl admin = s.servlet(AdministratorServiceImpl.class);
    String sid = s.login("admin", "admin");
    assertTrue(admin.deleteImportFiles(sid, Arrays.asList(a, b)));
    assertFalse(new File(folder, a).exists() || new File(folder, b).exists());
    // Deleting files that are already gone reports false.
    assertFalse(admin.deleteImportFiles(sid, Arrays.asList(a)));
  }

  @Test
  public void uploadedRightsFileGivesItsRoleTheRightsAfterABackupOfTheOldOnes() throws Exception {
    String file = "rights-" + System.nanoTime() + ".xml";
    String body = "--XyZ\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"" + file
        + "\"\r\nContent-Type: text/xml\r\n\r\n<rights role=\"editors\" label=\"Editors\"><right key=\"SubMenu_Users\" ranges=\"RU\"/>"
        + "<right key=\"EXPORT_PDF\" ranges=\"RE\"/></rights>\r\n--XyZ--\r\n";
    s.servlet(ImportUpload.class).doPost(post("multipart/form-data; boundary=XyZ", body.getBytes("UTF-8")), null);
    String sid = s.login("admin", "admin");
    SimpleModel upload = null;
    for (SimpleModel m : s.servlet(WorkflowServiceImpl.class).getUploadedFiles(sid)) {
      // Keeps the listed model whose name matches the upload; upload stays null if it is not
      // listed, and then the next assertion throws.
      upload = file.equals(m.getName()) ? m : upload;
    }
    // The upload is classed as type RIGHTS, and its processName is the role attribute of the file.
    assertEquals(Arrays.asList("RIGHTS", "editors"), Arrays.asList(upload.getType(), (String) upload.get("processName")));
    AdministratorServiceImpl admin = s.servlet(AdministratorServiceImpl.class);
    assertTrue(admin.existsUserRole(sid, "editors"));
    // With true, the old rights are backed up first; the result is the session id, a # and a
    // backup file name starting with rights_editors_, which lies in exportFiles.
    String backup = admin.importRights(sid, file, true);
    assertTrue(backup.startsWith(sid + "#rights_editors_"));
    String exports = s.bean(InDesignServerSettings.class).getUploadDirectory() + File.separator + "exportFiles";
    // Removes the backup and the upload so the shared folders keep no files from this test.
    assertTrue(new File(exports, backup.split("#")[1]).delete() && admin.deleteImportFiles(sid, Arrays.asList(file)));
    // A TreeMap keyed by right name makes the key order below alphabetical, whatever order the
    // service returns.
    Map<String, AccessModel> rights = new TreeMap<String, AccessModel>();
    for (AccessModel m : s.servlet(UserServiceImpl.class).getFilterdAccessRights(sid, "editors", null, false, true, "", "", "0")) {
      rights.put(m.getKeyname(), m);
    }
    assertEquals("[EXPORT_PDF, SubMenu_Users]", rights.keySet().toString());
    // From the uploaded ranges, RU on SubMenu_Users gives update true, and RE on EXPORT_PDF gives
    // exec true but update false.
    assertEquals(Arrays.asList(true, false, true), Arrays.asList(rights.get("SubMenu_Users").getUpdate(),
        rights.get("EXPORT_PDF").getUpdate(), rights.get("EXPORT_PDF").getExec()));
    // The export tab's rights export writes the role's rights as a rights file, which imports back
    Map<String, Object> export = new TreeMap<String, Object>();
    export.put("comboboxUserroleID", "editors");
    // The plugin result is split at # like the backup name, and its second part names the written
    // file in exportFiles.
    File exported = new File(exports, s.servlet(PublicationServiceImpl.class).execPluginMethod(sid, "RightsExport", "exec",
        export).split("#")[1]);
    // Moving the file into the sibling importFiles folder lets importRights find it by name alone.
    File imported = new File(new File(exports).getParentFile(), "importFiles/" + exported.getName());
    assertTrue(exported.renameTo(imported));
    // Without a backup, the result is a count message: the two rights set above come back as two.
    assertEquals("2 rights of role editors imported", admin.importRights(sid, imported.getName(), false));
    assertTrue(admin.deleteImportFiles(sid, Arrays.asList(imported.getName())));
    try {
      // A name with no file behind it raises a GWTException whose message says no rights file.
      admin.importRights(sid, "no-such-file.xml", false);
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("No rights file"));
    }
  }

  /** An uploaded entity-data file is listed, so that its import can be started. */
  @Test
  public void uploadedEntityDataFileIsListed() throws Exception {
    String file = "entity-" + System.nanoTime() + ".xml";
    String body = "--XyZ\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"" + file
        + "\"\r\nContent-Type: text/xml\r\n\r\n<pushData/>\r\n--XyZ--\r\n";
    s.servlet(ImportUpload.class).doPost(post("multipart/form-data; boundary=XyZ", body.getBytes("UTF-8")), null);
    String sid = s.login("admin", "admin");
    boolean listed = false;
    for (SimpleModel m : s.servlet(WorkflowServiceImpl.class).getUploadedFiles(sid)) {
      // ORed over every listed model, so listed is true if any name matches.
      listed |= file.equals(m.getName());
    }
    assertTrue(listed && s.servlet(AdministratorServiceImpl.class).deleteImportFiles(sid, Arrays.asList(file)));
  }

  @Test(expected = ServletException.class)
  public void aRequestThatIsNoUploadIsRefused() throws Exception {
    // A text/plain POST is not multipart, and the servlet rejects it with a ServletException.
    s.servlet(ImportUpload.class).doPost(post("text/plain", "x".getBytes("UTF-8")), null);
  }
}
