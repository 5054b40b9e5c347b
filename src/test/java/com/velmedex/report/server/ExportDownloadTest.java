/*
 * Drives the export download servlet's doGet with proxy request and response objects, then checks
 * the status it reports and the bytes it writes. The request proxy answers only getParameter, from
 * a map that holds the file name and the session id. The response proxy stores the code passed to
 * sendError in status and hands out a stream that copies every byte into body. Each call to
 * response() resets both, so the assertions after a doGet see only that call's outcome. A status
 * that is still 200 means sendError was not called.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmedex.StandIn;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** The download of exported files ("exportdownload?file=...&PubServSessID=..."). */
public class ExportDownloadTest {

  /**
   * Collects what the servlet writes through the response stream; response() empties it before
   * each request.
   */
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();
  /**
   * Changes only when sendError is called, so a successful send leaves it at 200.
   */
  private int status = 200;

  /** An exported file of the session's export folder is sent; names outside it and unknown sessions are refused. */
  @Test
  public void servesOnlyExportedFiles() throws Exception {
    StandIn s = new StandIn();
    String sid = s.login("admin", "admin");
    // The file goes into the exportFiles subfolder of the session's upload directory, the folder
    // the download is checked against.
    Path folder = Paths.get(s.bean(PublishingPlannerFacadeLocal.class).getUploadDirectory(sid), "exportFiles");
    Files.createDirectories(folder);
    Files.write(folder.resolve("workflow_1.xml"), "<workflow/>".getBytes("UTF-8"));
    ExportDownload servlet = s.servlet(ExportDownload.class);
    servlet.doGet(request("workflow_1.xml", sid), response());
    assertEquals(200, status);
    assertEquals("<workflow/>", body.toString("UTF-8"));
    // This name resolves to workflow_1.xml in the upload directory, outside exportFiles, and is
    // refused with 400; the final exists check shows the file in exportFiles is left in place.
    servlet.doGet(request("../exportFiles/../workflow_1.xml", sid), response());
    assertEquals(400, status);
    servlet.doGet(request("missing.xml", sid), response());
    assertEquals(404, status);
    // An unknown session id gets 403 even for a file that exists.
    servlet.doGet(request("workflow_1.xml", "unknown"), response());
    assertEquals(403, status);
    assertTrue(Files.exists(folder.resolve("workflow_1.xml")));
  }

  private HttpServletRequest request(String file, String session) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("file", file);
    params.put("PubServSessID", session);
    // Every method other than getParameter returns null, and an unknown parameter name also gives
    // null.
    return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletRequest.class},
        (proxy, m, args) -> "getParameter".equals(m.getName()) ? params.get(args[0]) : null);
  }

  private HttpServletResponse response() {
    status = 200;
    body.reset();
    final ServletOutputStream out = new ServletOutputStream() {
      @Override
      public void write(int b) {
        body.write(b);
      }

      @Override
      public boolean isReady() {
        return true;
      }

      @Override
      public void setWriteListener(WriteListener listener) {
      }
    };
    // The first argument of sendError is the status code; every other method returns null, except
    // getOutputStream, which returns the collecting stream.
    return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
          if ("sendError".equals(m.getName())) {
            status = (Integer) args[0];
          }
          return "getOutputStream".equals(m.getName()) ? out : null;
        });
  }
}
