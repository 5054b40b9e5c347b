/*
 * Sends one exported file as an attachment download. The session id in the request resolves the
 * upload folder through the facade. The file name must point directly into that folder's
 * exportFiles subfolder, and the bytes are then copied unchanged to the response.
 */
package com.velmedex.report.server;

import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.exception.ServerException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.ejb.EJB;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service servlet for downloading an exported file ("exportdownload?file=...&PubServSessID=...").
 * Only plain file names of the session's export folder are served.
 */
public class ExportDownload extends HttpServlet {
    /**The serial version id. */
    private static final long serialVersionUID = 4311830176624711093L;
    /**Logger for this class.*/
    private static final Logger LOGGER = LoggerFactory.getLogger(ExportDownload.class);

    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String name = request.getParameter("file");
        Path folder;
        try {
            // Any ServerException from the facade is logged and answered with 403 before the file
            // name is looked at.
            folder = Paths.get(pubPlannerFacade.getUploadDirectory(request.getParameter("PubServSessID")), "exportFiles")
                    .toAbsolutePath().normalize();
        } catch (ServerException e) {
            LOGGER.error("Export download refused: " + e.getMessage());
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // only a plain name of a file directly in the export folder
        Path file = name == null ? null : folder.resolve(name).normalize();
        // Normalizing first resolves "..". "report.pdf" has the folder as its parent and passes,
        // while "../x" and "sub/report.pdf" have another parent, so they and a missing name get
        // 400.
        if (file == null || !folder.equals(file.getParent())) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        // Missing files and directories get 404.
        if (!Files.isRegularFile(file)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getFileName() + "\"");
        // The content length is set from the file size before the bytes are copied to the output
        // stream.
        response.setContentLength((int) Files.size(file));
        Files.copy(file, response.getOutputStream());
    }
}
