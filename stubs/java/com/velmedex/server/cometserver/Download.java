// Stand-in for the publishing server: its download endpoint CometServer/Download (the log of an import set as CSV).
package com.velmedex.server.cometserver;

import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.stagingarea.result.ImportLogFromFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ejb.EJB;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * forImport=true answers the log of the import set id as CSV (with base64=true both values come
 * Base64-encoded). 404 for an unknown import set and for the finished download files of the download
 * plugin (user, id), which the stand-in does not write.
 */
@WebServlet("/CometServer/Download")
public class Download extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @EJB
    private PublishingPlannerFacadeLocal facade;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        boolean base64 = "true".equals(request.getParameter("base64"));
        String forImport = value(request.getParameter("forImport"), base64);
        String id = value(request.getParameter("id"), base64);
        ImportLogFromFile[] log = "true".equals(forImport) ? facade.getImportLog(id) : null;
        if (log == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        StringBuilder csv = new StringBuilder("index;date;type;message\r\n");
        for (ImportLogFromFile line : log) {
            csv.append(line.getIndex()).append(';').append(line.getCreatedOn()).append(';').append(line.getLogType())
                    .append(";\"").append(line.getLogData().replace("\"", "\"\"")).append("\"\r\n");
        }
        response.setContentType("text/csv;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"import_" + id + "_log.csv\"");
        response.getOutputStream().write(csv.toString().getBytes("UTF-8"));
    }

    private static String value(String text, boolean base64) {
        try {
            return text != null && base64 ? new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8) : text;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
