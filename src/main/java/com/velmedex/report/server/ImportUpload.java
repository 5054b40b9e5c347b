/*
 * Accepts multipart POST uploads and writes each item to an importFiles folder under the
 * configured upload directory, using the item's base file name. The folder is created when
 * missing, and an existing file with the same name is overwritten. Any failure while parsing or
 * writing is logged and rethrown as a ServletException; no response body is written.
 */
package com.velmedex.report.server;

import com.velmedex.server.ejb.indesignserver.InDesignServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service servlet for uploading files.
 */
public class ImportUpload extends HttpServlet {
    /**The serial version id. */
    private static final long serialVersionUID = -792389938644085558L;
    /**Logger for this class.*/
    private static final Logger LOGGER = LoggerFactory.getLogger(ImportUpload.class);

    @EJB
    private InDesignServerSettings indesignServerSettings;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        FileOutputStream fileOutputStream = null;
        try {
            // A request that is not multipart makes parseRequest throw, which ends in the catch
            // below.
            List<FileItem> fileItems = upload.parseRequest(request);
            for (FileItem fileItem : fileItems) {
                File folder = new File(indesignServerSettings.getUploadDirectory() + File.separator + "importFiles");
                if (!folder.exists() || !folder.isDirectory()) {
                    folder.mkdirs();
                }
                // only the plain file name, so the upload stays inside the folder
                fileOutputStream = new FileOutputStream(new File(folder, FilenameUtils.getName(fileItem.getName())));
                try (InputStream in = fileItem.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int length;
                    // read returns -1 only at the end of the stream, so the loop copies until then
                    // in 4096-byte chunks.
                    while ((length = in.read(buffer)) > -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            LOGGER.error("Could not parse http request for file upload", e);
            throw new ServletException(e);
        } finally {
            // Each stream is already closed after its item; this closes the one left open when an
            // error struck mid-copy, and closing an already closed FileOutputStream does nothing.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LOGGER.error("Could not close fileOutputStream", e);
                }
            }
        }
    }
}
