// Stand-in for the publishing server: its download endpoint CometServer/FileDownload (a document's file; no previews).
package com.velmedex.server.cometserver;

import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.exception.ServerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.ejb.EJB;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * operationName=getDocument answers the stored file of documentID under its file name. 403 for an
 * unknown session; 404 for an unknown document, a document without file and every preview
 * (getSpreadPreview, getTemplatePreview, ...): the stand-in has no preview images.
 */
@WebServlet("/CometServer/FileDownload")
public class FileDownload extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @EJB
    private PublishingPlannerFacadeLocal facade;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String sessionID = request.getParameter("sessionID");
        String documentID = request.getParameter("documentID");
        PucFile[] files = new PucFile[0];
        try {
            if (!"OK".equals(facade.checkIfSessionIsValid(sessionID))) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            if ("getDocument".equals(request.getParameter("operationName")) && documentID != null && !documentID.isEmpty()) {
                files = facade.getPucFiles(sessionID, "", "", documentID);
            }
        } catch (ServerException e) {
            files = new PucFile[0];
        }
        File file = files.length > 0 ? new File(files[0].getFilepath(), files[0].getFilename()) : null;
        if (file == null || !file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        response.getOutputStream().write(Files.readAllBytes(file.toPath()));
    }
}
