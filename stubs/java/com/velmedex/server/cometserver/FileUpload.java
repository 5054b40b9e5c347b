// Stand-in for the publishing server: its upload endpoint CometServer/FileUpload (document files, master documents, import files).
package com.velmedex.server.cometserver;

import com.velmedex.server.ejb.facade.FacadePublicationArea;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.exception.ServerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Takes the file of a multipart POST. With importSetID it is attached to that import set, whose run
 * reads it. Otherwise it is a document's file: with documentID it replaces that document's file (a
 * re-upload), else it becomes the new document documentAlterName of publicationID ("0": a master
 * document, isMaster) as registerInDB registers it, with documentDescription and, with addWorkflow,
 * the workflow processId. Answers the document id; 403 for an unknown session, 404 for an unknown
 * import set, publication or document, 400 without a file.
 */
@WebServlet("/CometServer/FileUpload")
@MultipartConfig
public class FileUpload extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @EJB
    private PublishingPlannerFacadeLocal facade;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String sessionID = request.getParameter("sessionID");
        Part file = null;
        String type = request.getContentType();
        boolean multipart = type != null && type.startsWith("multipart/");
        for (Part part : multipart ? request.getParts() : Collections.<Part>emptyList()) {
            boolean chosen = part.getSubmittedFileName() != null && !part.getSubmittedFileName().isEmpty();
            file = file == null && chosen ? part : file;
        }
        try {
            if (!"OK".equals(facade.checkIfSessionIsValid(sessionID))) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            if (file == null) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            byte[] content;
            try (InputStream in = file.getInputStream()) {
                content = IOUtils.toByteArray(in);
            }
            if (request.getParameter("importSetID") != null) {
                facade.attachImportFile(sessionID, request.getParameter("importSetID"),
                        FilenameUtils.getName(file.getSubmittedFileName()), content);
                return;
            }
            String documentID = request.getParameter("documentID");
            String name = request.getParameter("documentAlterName");
            name = FilenameUtils.getName(name == null || name.isEmpty() ? file.getSubmittedFileName() : name);
            File target = new File(FacadePublicationArea.uploadFolder(), name);
            if (documentID != null) {
                PucFile[] files = facade.getPucFiles(sessionID, "", "", documentID);
                if (documentID.isEmpty() || files.length == 0) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                target = new File(files[0].getFilepath(), files[0].getFilename());
            }
            Files.write(target.toPath(), content);
            String id = facade.registerInPublicationsDatabase(sessionID, documentID != null ? documentID : name,
                    request.getParameter("publicationID"), "", request.getParameter("isMaster"), "", "", "", "", "");
            if (documentID == null) {
                // registration has copied the file to the document's own
                target.delete();
                String description = request.getParameter("documentDescription");
                if (description != null && !description.isEmpty()) {
                    facade.updatePucDocument(sessionID, id, "description", description, null);
                }
                if ("true".equals(request.getParameter("addWorkflow"))) {
                    facade.setWorkflowProcessForDocument(sessionID, id, request.getParameter("processId"),
                            request.getParameter("url"));
                }
            }
            response.setContentType("text/plain");
            response.getOutputStream().write(id.getBytes("UTF-8"));
        } catch (ServerException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        }
    }
}
