// Stand-in for the publishing server: the file repository; lists the documents opened on InDesign servers (none run here).
package com.velmedex.server.ejb.repository;

import com.velmedex.server.ejb.document.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Singleton;

@Singleton
@Local(RepositoryLocal.class)
public class RepositoryBean implements RepositoryLocal {

    /** The documents open on an InDesign server. */
    private final List<DocumentInfo> openedDocuments = new ArrayList<DocumentInfo>();

    @Override
    public DocumentInfo[] getOpenedDocuments() {
        return openedDocuments.toArray(new DocumentInfo[openedDocuments.size()]);
    }
}
